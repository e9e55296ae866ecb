/*
 * Listener that ButtonBar calls with itself and the tapped entry's id.
 */
package unnamed;

public interface IndexChangeListener {

    void onIndexChange(Object source, int index);
}
