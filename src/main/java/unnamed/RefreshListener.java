/*
 * Single-method callback whose onRefresh takes no arguments and returns nothing.
 */
package unnamed;

public interface RefreshListener {

    void onRefresh();
}
