package unnamed;

/**
 * Closed set of paint modes compared by identity; no other instances can exist.
 */
public class PaintMode {
    private PaintMode() {}
    
    public static final PaintMode PAINT_A = new PaintMode();
    public static final PaintMode PAINT_B = new PaintMode();
    public static final PaintMode PAINT_C = new PaintMode();
    public static final PaintMode PAINT_D = new PaintMode();
}
