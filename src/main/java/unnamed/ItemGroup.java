/*
 * Pairs a growable item list with an independent count field.
 */
package unnamed;

import java.util.Vector;

public class ItemGroup {
   public Vector items = new Vector();
   public int count;

   public ItemGroup() {
   }
}
