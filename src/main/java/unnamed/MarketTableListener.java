/*
 * Tracks the selected row of a PagedDataView. onInteract restores the colours of the panel at the
 * view's current row, highlights the panel of the given row, records that row as current and then
 * notifies the row listener.
 */
package unnamed;

class MarketTableListener extends ViewPool {

	private PagedViewListener rowListener;
	
	private PagedDataView pagedView;
	
	public MarketTableListener(PagedDataView pagedView) {
		super(pagedView.getColumns());
		this.pagedView = pagedView;
	}
	
	/**
	 * Disposes the pooled panels and allocates an empty array with one slot per column of the
	 * paged view.
	 */
	public void reset() {

		Disposer.dispose(views);
		views = new TitledPanel[pagedView.getColumns().length];	
	}
	
	public void setRowListener(PagedViewListener rowListener) {
		this.rowListener = rowListener;
	}

	@Override
	public void onInteract(TableView sender, RowLocation row) {

		
		try{
			if (pagedView.getCurrentRow() != null) {
				NewsRowPanel cp = (NewsRowPanel)pagedView.getCell(pagedView.getCurrentRow());
				if (cp != null) {
					cp.setTextColor(UiTheme.secondaryColor);

					cp.setBackground(Color.getTransparent());
				}
			}
			
			NewsRowPanel cp = (NewsRowPanel)pagedView.getCell(row);
			if (cp != null) {
				cp.setTextColor(UiTheme.linkColor);

				cp.setBackground(UiTheme.selectionColor);
			}
			
			pagedView.setCurrentRow(row);
			
			
			
			// The listener is called only for a section that is enabled and holds at least one
			// cached item; any exception in this handler is swallowed.
			if (rowListener != null && pagedView.isEnabled(row.section) && pagedView.getItems(row.section).size() > 0) {
				rowListener.onEvent(pagedView, row); 
			}
			
		} catch (Exception e) {}
	}
	
	
	@Override
	protected void dispose(boolean f) {
		
		pagedView = null;
		rowListener = null;
		super.dispose(f);
	}	
	
	
}
