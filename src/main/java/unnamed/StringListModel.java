/*
 * Single-column wheel picker adapter over a list of strings that tracks which one was picked.
 * Column 0 holds all items and any other column is treated as absent, so an empty list has no
 * columns at all.
 */
package unnamed;

import java.util.Vector;

class StringListModel extends WheelAdapter {

    private String[] items = null;
    private int selectedIndex;

    StringListModel(Vector items) {
        // Copies the strings into an array; each element must be a String.
        this.items = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            this.items[i] = (String) items.elementAt(i);
        }
        if (items != null && items.size() > 0) {
            selectedIndex = 0;
        }
    }

    @Override
    public int getColumnCount(WheelPicker contentPicker) {
        int columnCount = 0;
        // One column when there is at least one item, otherwise zero.
        columnCount = ((items != null) & (items.length > 0)) ? (columnCount + 1) : columnCount;
        return columnCount;
    }

    @Override
    public int getItemCount(WheelPicker contentPicker, int column) {
        int itemCount = 0;
        loop1:
        {
            // Columns past the column count report no items.
            if (column >= this.getColumnCount(contentPicker)) {
                itemCount = 0;
                break loop1;
            }
            if (column == 0) {
                itemCount = items.length;
            }
        }
        return itemCount;
    }

    public String getSelected() {
        return (String) items[this.selectedIndex];
    }

    @Override
    public String getItemText(WheelPicker contentPicker, int row, int column) {
        String selectorView = null;
        using:
        {
            // An out-of-range column gives null, while an out-of-range row in column 0 gives an
            // empty string.
            if (column >= getColumnCount(contentPicker)) {
                selectorView = null;
                break using;
            }
            if (column == 0 && row >= 0 && row < items.length) {
                selectorView = (String) items[row];
            } else {
                selectorView = "";
            }
        }
        return selectorView;
    }

    @Override
    public float getItemHeight(WheelPicker contentPicker, int column) {
        return 35f;
    }

    @Override
    public void onItemSelected(WheelPicker contentPicker, int selectedRow, int column) {
        // Selections outside column 0 or outside the item range leave the previous index in place.
        if (column < this.getColumnCount(contentPicker)) {
            if (column == 0
                    && selectedRow >= 0 && selectedRow < items.length) {
                selectedIndex = selectedRow;
            }
        }
    }

    @Override
    public float getColumnWidth(WheelPicker contentPicker, int column) {
        float columnWidth = 0;
        // Column 0 takes the full picker width; any other column gets the width divided by the
        // column count.
        columnWidth = contentPicker.getBounds().getWidth() / this.getColumnCount(contentPicker);
        switch (column) {
            case 0:
                columnWidth = contentPicker.getBounds().getWidth();
                break;
        }
        return columnWidth;
    }

}
