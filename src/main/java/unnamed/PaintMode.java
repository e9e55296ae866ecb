/*
 * Four identity-compared paint positions, NONE, TOP, MIDDLE and BOTTOM; the private constructor
 * prevents any others.
 */
package unnamed;

public class PaintMode {
    private PaintMode() {}
    
    public static final PaintMode NONE = new PaintMode();
    public static final PaintMode TOP = new PaintMode();
    public static final PaintMode MIDDLE = new PaintMode();
    public static final PaintMode BOTTOM = new PaintMode();
}
