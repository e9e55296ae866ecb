/*
 * Holds two final floats set once by the constructor, so a size can be shared without copying.
 */
package unnamed;

/**
 * An immutable width/height size (not a gesture): bitmap sizes, popup and content sizes.
 */
public final class Gesture {

    private final float width;
    private final float height;

    public Gesture(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
