package unnamed;

/**
 * Closed set of shape values compared by identity; no other instances can exist.
 */
public class ShapeKind {
    private ShapeKind() {}
    
    public static final ShapeKind SHAPE_A = new ShapeKind();
    public static final ShapeKind SHAPE_B = new ShapeKind();
    public static final ShapeKind SHAPE_C = new ShapeKind();
    public static final ShapeKind SHAPE_D = new ShapeKind();
}
