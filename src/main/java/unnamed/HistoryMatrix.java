/*
 * Collects one batch of HistoryItems into a string matrix with one row per item, filling the first
 * seven columns from the item's fields. It also records each item in the shared ResponseCache by
 * code. setColumns must give at least seven columns before the first add. count tracks the next
 * row and wraps to 0 after the last one, so isComplete is true between batches.
 */
package unnamed;

import java.lang.reflect.Array;

public class HistoryMatrix {

    private ResponseCache cache;
    private HistoryItem[] items;
    private String[][] keys;
    private int columns;
    private int count = 0;

    /**
     * items is null until the first add of a batch allocates it.
     */
    public HistoryItem get(int i) {
        return this.items[i];
    }

    public void reset() {
        this.count = 0;
        this.keys = (String[][]) null;
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    public void add(HistoryItem item) {
        this.cache = ResponseCache.getInstance();
        // The first row of a batch allocates a fresh matrix sized by the item's row count
        if (this.count == 0) {
            this.keys = (String[][]) Array.newInstance(String.class, item.rowCount, this.columns);
            this.items = new HistoryItem[item.rowCount];
            this.cache.clear();
        }
        // An empty reply (row count 0) leaves an empty matrix and a complete batch.
        if (item.rowCount == 0) {
            return;
        }
        this.cache.putIfAbsent(item.code, item);
        this.items[this.count] = item;
        this.keys[this.count][0] = item.firstColumn;
        this.keys[this.count][1] = String.valueOf(item.secondColumn);
        this.keys[this.count][2] = String.valueOf(item.thirdColumn);
        this.keys[this.count][3] = String.valueOf(item.fourthColumn);
        this.keys[this.count][4] = String.valueOf(item.fifthColumn);
        this.keys[this.count][5] = String.valueOf(item.sixthColumn);
        this.keys[this.count][6] = String.valueOf(item.seventhColumn);
        this.count++;
        // With rowCount 3, adds fill rows 0, 1 and 2; the third add makes count 3, which wraps it
        // back to 0.
        if (this.count == item.rowCount) {
            this.count = 0;
        }
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public String[][] getMatrix() {
        return this.keys;
    }

    public boolean isComplete() {
        return this.count == 0;
    }
}
