/*
 * Holds one option's name, minimum, step, divisor, enabled flag and choices.
 */
package unnamed;

import java.util.Vector;

public class ConfigOptions {
   public String name = null;
   public int minimum = 0;
   public int step = 1;
   public int divisor = 1;
   public boolean enabled = true;
   public Vector choices = null;
}
