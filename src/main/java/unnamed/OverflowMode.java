package unnamed;

/**
 * Closed set of overflow modes compared by identity; the field setters taking one ignore it.
 */
public class OverflowMode {
    private OverflowMode() {}
    
    public static final OverflowMode OVERFLOW_A = new OverflowMode();
    public static final OverflowMode OVERFLOW_B = new OverflowMode();
    public static final OverflowMode OVERFLOW_C = new OverflowMode();
    public static final OverflowMode OVERFLOW_D = new OverflowMode();
}
