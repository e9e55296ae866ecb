/*
 * An immutable row and section pair made through of(), which builds a new object on every call.
 */
package unnamed;

/**
 * A table index path: the row within its section. Compared by reference; toString is unique
 * per (section, row) and keys the table's cell cache.
 */
public final class RowLocation {

    public final int row;
    public final int section;

    private RowLocation(int row, int section) {
        this.row = row;
        this.section = section;
    }

    public static RowLocation of(int row, int section) {
        return new RowLocation(row, section);
    }

    /**
     * Section 2, row 5 gives "2:5"; the colon keeps (1, 23) and (12, 3) apart.
     */
    public String toString() {
        return section + ":" + row;
    }
}
