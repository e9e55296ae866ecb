package unnamed;

/**
 * Has no members beyond Geometry; it only marks types.
 */
public interface MotionBase extends Geometry {
    // Marker interface
}
