/*
 * Shows a table of four market indexes, read through a RowGrid with the six listed field codes, in
 * 35-unit rows on a black background. load lays the rows out within the view's local bounds before
 * refreshing, and expandRows and collapseRows pass straight to the grid.
 */
package unnamed;

public class MarketTabView extends TableView implements Loadable {
	
	
	private String[] indexCodes = {"000001.SH", "399001.SZ", "HSI.HI", "DJI.GI"};
	
	private int[] fieldCodes = new int[]{3, 131, 136, 
			81, 133, 136};
	
	private BaseScreen screen;
	
	private RowGrid rowGrid;

	public MarketTabView(BaseScreen screen) {
		this.screen = screen;
		rowGrid = new RowGrid(this, indexCodes, fieldCodes);
		setCellHeight(35.0F);
		setAdapter(rowGrid);
		setListener(new ItemPicker(this));
		setBackground(Color.getBlack());
	}
	
	
	@Override
	protected void dispose(boolean f) {
		// The ItemPicker set in the constructor is disposed and replaced by null, along with the
		// grid.
		if (f) {
			Disposer.dispose(rowGrid);
			Disposer.dispose(getListener());
			setListener((DefaultHandler)null);
			screen = null;
			rowGrid = null;
		}
		super.dispose(f);
	}

	
	public void load() {
		RectF2 bounds = getLocalBounds();
		rowGrid.layoutRows(bounds, this);
		refresh();
	}
	
	
	public void expandRows() {
		rowGrid.expandRows();
	}
	
	
	public void collapseRows() {
		rowGrid.collapseRows();
	}

	
	public BaseScreen getScreen() {
		return screen;
	}

	public RowGrid getRowGrid() {
		return rowGrid;
	}


}
