package unnamed;

/**
 * Receives position and scale updates as x and y floats.
 */
public interface MoveListener {

    void onMove(float x, float y);

    void onScale(float x, float y);
}
