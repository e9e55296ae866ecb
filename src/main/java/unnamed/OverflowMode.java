/*
 * Four identity-compared overflow modes; the private constructor fixes the set, and
 * EditTextField's accent and decoration setters accept them.
 */
package unnamed;

public class OverflowMode {
    private OverflowMode() {}
    
    public static final OverflowMode DEFAULT = new OverflowMode();
    public static final OverflowMode CLIP = new OverflowMode();
    public static final OverflowMode ELLIPSIS = new OverflowMode();
    public static final OverflowMode ALWAYS = new OverflowMode();
}
