/*
 * Shared text styles created once when the class loads, with sizes 9, 12 and 14.
 */
package unnamed;

public class FontConstants {
    public static final TextStyle fontNormal = TextStyle.ofSize(12.0F);
    public static final TextStyle fontSmall  = TextStyle.ofSize(9.0F);
    public static final TextStyle fontLarge  = TextStyle.ofSize(14.0F);
}
