/*
 * Four identity-compared shape constants, DEFAULT, SINGLE, GROUPED and SHAPE_D; the private
 * constructor fixes the set.
 */
package unnamed;

public class ShapeKind {
    private ShapeKind() {}
    
    public static final ShapeKind DEFAULT = new ShapeKind();
    public static final ShapeKind SINGLE = new ShapeKind();
    public static final ShapeKind GROUPED = new ShapeKind();
    public static final ShapeKind SHAPE_D = new ShapeKind();
}
