/*
 * Item list that can be reset, positioned, and queried for float values over an index range.
 */
package unnamed;

public interface SegmentModel extends ItemList {
    void reset();
    int getCount();
    void setPosition(int index);
    float[] getRangeValues(int start, int end);
}
