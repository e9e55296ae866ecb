package unnamed;

/**
 * Default data source for WheelPicker: one column with one empty item, 30-pixel rows and equal
 * column widths. Subclasses override these methods to supply data and receive selections.
 */
public class WheelAdapter extends Component {
	private final int defaultHeight = 30;

	public int getColumnCount(WheelPicker picker) {
		return 1;
	}

	public int getItemCount(WheelPicker picker, int columnIndex) {
		return 1;
	}

	public String getItemText(WheelPicker picker, int index, int columnIndex) {
		return null;
	}

	public float getItemHeight(WheelPicker picker, int columnIndex) {
		return defaultHeight;
	}

	public void onItemSelected(WheelPicker picker, int index, int columnIndex) {
	}

	public float getColumnWidth(WheelPicker picker, int columnIndex) {
		// For example, a 300-wide picker with 3 columns gives each column 100 pixels.
		return picker.getBounds().getWidth() / getColumnCount(picker);
	}

}
