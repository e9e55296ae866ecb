/*
 * Holds four public label strings, all null until assigned.
 */
package unnamed;

public class LabelSet {
   public String first;
   public String second;
   public String third;
   public String fourth;
}
