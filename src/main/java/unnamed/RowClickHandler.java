/*
 * Turns a tapped list row back into a code and name and passes them to the owning screen's
 * addStock.
 */
package unnamed;

class RowClickHandler extends PlaceholderPanel {
    private StockListScreen parent;
	public RowClickHandler(StockListScreen pa) {
		this.parent = pa;
	}

	@Override
	public void onInteract(TableView list, RowLocation item) {
		TexturePanel layout = parent.getAdapter().createPart(list, item);
		TextLabel label = layout.getGeometry();
		String text = label.getText();
		// rows read "code    name"; the placeholder row is skipped
		if (text != null && text.length() != 0
				&& text.indexOf(StringTable.getInstance().getString(130)) == -1) {
			// The split is at the first four-space run, so "AB    CD" gives code "AB" and name
			// "CD"; text without that run is ignored.
			int index = text.indexOf("    ");
			if (index >= 0) {
				String code = text.substring(0, index);
				String name = text.substring(index + "    ".length());
				parent.addStock(code, name);
			}
		}

	}

	@Override
	protected void dispose(boolean expire) {
		parent = null;
		super.dispose(expire);
	}
}
