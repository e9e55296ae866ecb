/*
 * Both callbacks take a pair of floats, x then y.
 */
package unnamed;

/**
 * Receives position and scale updates as x and y floats.
 */
public interface GestureListener {

    void onMove(float x, float y);

    void onScale(float x, float y);
}
