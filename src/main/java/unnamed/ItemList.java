/*
 * Contract for a list backed by a Vector of items, with size, total, index and visibility.
 */
package unnamed;

import java.util.Vector;

public interface ItemList {
    int getSize();
    void setItems(Vector items);
    int getTotal();
    Vector getItems();
    int getItemHeight(int itemIndex);
    int getIndex();
    boolean isVisible();
}
