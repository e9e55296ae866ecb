/*
 * Holds a table's adapter, listener, cell sizes, selection and cell cache, and builds its native
 * view when attached. It builds a HeaderTable when custom rendering is on and the adapter accepts
 * it, and otherwise a TableContent that is built at once. The setters only store values, so they
 * take effect at attachment or on refresh. The scroll offset overrides cast the view to
 * TableContent and move only its vertical scroller.
 */
package unnamed;

import java.util.Hashtable;

public class TableView extends ScrollContainer {
	
	private boolean customRender = false;
	
	boolean singleSelection;
	BaseBehavior adapter;
	DefaultHandler listener;
	private final int DEFAULT_CELL_WIDTH = 50;
	private final int DEFAULT_CELL_HEIGHT = 20;
	/**
	 * TableContent uses cellWidth as each item's height when it sums section heights, and
	 * cellHeight for header slots.
	 */
	float cellWidth = DEFAULT_CELL_WIDTH;
	float cellHeight = DEFAULT_CELL_HEIGHT;
	RowLocation selected = null;
	/**
	 * Keyed by RowLocation.toString(); emptied only when disposed with true.
	 */
	Hashtable cellCache = new Hashtable();
	boolean scrolling2;
	Color color;

	public TableView() {
		singleSelection = true;
		setFocusable(true);
	}
	
	public TableView(RectF2 bounds, FlagKind flags) {
		singleSelection = true;
		setBounds(bounds);
		setFocusable(true);
	}
	
	private void buildContent() {
		if (customRender && adapter.canHandle(this, null)) {
			view = new HeaderTable(this, MainActivity.getInstance());
		} else {
			view = new TableContent(this, MainActivity.getInstance());
			((TableContent)view).onBuild();
		}
	}

	public TexturePanel getCell(RowLocation index) {
		return ((TableContent)view).getCellAt(index);
	}
	
	final void setScrolling(boolean scrolling) {
		scrolling2 = scrolling;
	}
	
	@Override
	protected void dispose(boolean dispose) {
		if (dispose) {
			cellCache.clear();
		}
		
		super.dispose(dispose);
	}
	
	public final void setBackgroundColor(Color color) {
		this.color = color;
	}
	
	public final void setSelectionMode(ShapeKind mode) {
		singleSelection = mode == ShapeKind.SINGLE;
	}
	
	public final void setAdapter(BaseBehavior adapter) {
		this.adapter = adapter;
	}
	
	public final void setListener(DefaultHandler listener) {
		this.listener = listener;
	}
	
	// Callbacks
	public void onCellEvent(RowLocation position, boolean value, PaintMode state) {
		
	}
	
	@Override
	public final PointF getScrollOffset() {
		return new PointF(((TableContent)view).getScroller().getScrollX(), ((TableContent)view).getScroller().getScrollY());
	}
	
	@Override
	public final void scrollTo2(PointF point) {
		((TableContent)view).getScroller().scrollTo(0, (int)point.getY());
	}
	
	public final void setCellHeight(float cellHeight) {
		this.cellHeight = cellHeight;
	}
	
	public final void setCellWidth(float cellWidth) {
		this.cellWidth = cellWidth;
	}
	
	public final void setCustomRender(boolean customRender) {
		this.customRender = customRender;
	}
	
	public final boolean isCustomRender() {
		return customRender;
	}
	
	public final float getCellHeight() {
		return cellHeight;
	}
	
	public final float getCellWidth() {
		return cellWidth;
	}

	/**
	 * Builds first, because TableContent.setBackgroundColor needs the layout and scroller that the
	 * build creates.
	 */
	@Override
	protected void onAttached() {
		buildContent();
		if (getBackground() != null) {
			view.setBackgroundColor(getBackground().getArgb());
		}
	}
	
	public void refresh() {
		redraw();
	}
	
	/**
	 * Rebuilds a TableContent; before attachment the view is null and nothing happens.
	 */
	public void redraw() {
		if (view != null) {
			((TableContent)view).onRefresh();
		}
	}
	
	public final DefaultHandler getListener() {
		return listener;
	}
}
