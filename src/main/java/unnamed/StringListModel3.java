/*
 * Adapts a Vector of strings to a single-column WheelPicker: the strings are copied into an array
 * once, the column exists only when that array is non-empty, rows are 35 px high, and the last
 * valid row the picker selects is kept for getSelectedItem.
 */
package unnamed;

import java.util.Vector;

class StringListModel3 extends WheelAdapter {

    private String[] items = null;
    private int selectedIndex;

    StringListModel3(Vector values) {
        items = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            items[i] = (String) values.elementAt(i);
        }
        // selectedIndex is already 0 by default, so an empty Vector leaves it at 0 too;
        // getSelectedItem therefore needs at least one item.
        if (values != null && values.size() > 0) {
            selectedIndex = 0;
        }
    }

    @Override
    public int getColumnCount(WheelPicker picker) {
        // 1 when there is at least one item, otherwise 0, which sends every other column query
        // into its out-of-range branch.
        return ((items != null ? 1 : 0) & (items.length > 0 ? 1 : 0)) != 0 ? 1 : 0;
    }

    @Override
    public int getItemCount(WheelPicker picker, int column) {
        return column >= getColumnCount(picker) ? 0 : column == 0 ? items.length : 0;
    }

    public String getSelectedItem() {
        return items[selectedIndex];
    }

    @Override
    public String getItemText(WheelPicker picker, int row, int column) {
        // Columns beyond the count give null, while out-of-range rows in column 0 give an empty
        // string.
        return column >= getColumnCount(picker) ? null : column == 0 && row >= 0 && row < items.length ? items[row]
                : "";
    }

    @Override
    public float getItemHeight(WheelPicker picker, int index) {
        return 35.f;
    }

    @Override
    public void onItemSelected(WheelPicker picker, int row, int column) {
        // only the single column is selectable
        if (column >= getColumnCount(picker)) {
        } else if (column == 0 && row >= 0 && row < items.length) {
            selectedIndex = row;
        }
    }

    @Override
    public float getColumnWidth(WheelPicker picker, int column) {
        float width = picker.getBounds().getWidth() / getColumnCount(picker);
        switch (column) {
        case 0:
            // Column 0 always takes the full picker width.
            width = picker.getBounds().getWidth();
            break;
        }
        return width;
    }
}
