/*
 * Contract for an element with position, width, height, a settable level and a parent element.
 */
package unnamed;

public interface Geometry {
    float getX();
    void setX(float x);
    void setLevel(int level);
    float getY();
    void setY(float y);
    float getWidth();
    void setWidth(float width);
    Geometry getParent();
    float getHeight();
}
