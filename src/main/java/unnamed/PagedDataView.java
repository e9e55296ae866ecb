/*
 * Shows one or more columns of list items as sections of a table and fetches them page by page.
 * Each ConfigOptions entry carries a column's key (minimum), its next page number (divisor), its
 * last page (step) and whether it has data (enabled), and fetched items are cached by key.
 * loadPage asks for a page with this view as sink. write parses the reply, advances the page
 * counters, appends the items to the cache and posts Message2 messages to itself, which onResult
 * turns into scrolling, redraws and refresh notifications. MarketTableListener handles row taps.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class PagedDataView extends TableView implements DataSink, ResultCallback, CellSelectionListener {
	
	private RefreshListener refreshListener;
	
	/**
	 * One flag per column; reloadPages fetches only the flagged columns, so this array must be
	 * sized to the columns before that runs.
	 */
	public boolean[] pending = null;

	private boolean listening = false;
	
	private boolean hasMore = true;
	
	private RowLocation currentRow = null;
	
	protected ConfigOptions[] columns = null;
	
	private PageListAdapter pageAdapter;

	private MarketTableListener tableListener;
	
	/**
	 * 0 and 2 give 55-wide cells on the disabled colour, 1 gives 35-wide cells on the placeholder
	 * colour, and other values keep the defaults.
	 */
	private int kind;
	protected int pageSize;
	public String keyword;
	
	private Hashtable cache;
	
	
	/**
	 * Builds a single column whose key is colKey and whose name is colName.
	 */
	public PagedDataView(int kind, String colName, int colKey, int pageSize, String keyword) {
		
		this.kind = kind;
		if (this.kind == 0 || this.kind == 2) {
			setBackground(UiTheme.disabledColor);
			setCellWidth(55);

		}
		else if (this.kind == 1) {
			setBackground(UiTheme.placeholderColor);
			setCellWidth(35);
		}
		
		ConfigOptions newCol = new ConfigOptions();		
		columns = new ConfigOptions[]{newCol};
		
		
		newCol.name = colName;
		newCol.minimum = colKey;

		
		this.pageSize = pageSize;
		this.keyword = keyword;
		pageAdapter = new PageListAdapter(this);	
		setAdapter(pageAdapter);
		tableListener = new MarketTableListener(this);
		setListener(tableListener);
		setCellHeight(35.0F);		
		

		cache = new Hashtable();
	}
	
	/**
	 * Takes a caller-built column array as it is; any exception during setup is printed and the
	 * view is left partly built.
	 */
	public PagedDataView(int kind, ConfigOptions[] newCols, int pageSize, String keyword) { try {
		this.kind = kind;
		if (this.kind == 0 || this.kind == 2) {
			setBackground(UiTheme.disabledColor);
			setCellWidth(55);

		}
		else if (this.kind == 1) {
			setBackground(UiTheme.placeholderColor);
			setCellWidth(35);
		}
		
		
		
		
		columns = newCols;
		
		
		
		this.pageSize = pageSize;
		this.keyword = keyword;
		pageAdapter = new PageListAdapter(this);	
		setAdapter(pageAdapter);
		tableListener = new MarketTableListener(this);
		setListener(tableListener);
		setCellHeight(35.0F);				

		cache = new Hashtable();
	} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * A key that matches no column maps to column 0, as does an empty or null array.
	 */
	private int columnIndex(int qid) {
		int colIndex = 0;
		while (columns != null && colIndex < columns.length) {
			if (columns[colIndex].minimum == qid) {
				return colIndex;
			}
			colIndex++;
		}
		return 0;		
		
	}
	
	/**
	 * The screens' refresh (on show and each minute) reloads the lists from page 1.
	 */
	@Override
	public void refresh() {
		reloadPages();
	}

	public int getPageSize() {
		return pageSize;
	}
	
	
	/**
	 * Starts every column again at page 1 with an empty cache, and requests page 1 of each pending
	 * column.
	 */
	public void reloadPages() {
		if (columns != null) {
			cache = new Hashtable();
			for (int index = 0; index < columns.length; index++) {
				
				columns[index].divisor = 1;
				if (pending[index]) loadPage(index);
			}
		}			
	}
	
	
	public int getPage(int col) {
		return columns[col].divisor;
	}
	
	
	public void setPage(int page, int col) {
		columns[col].divisor = page;
	}		
	
	
	public int getStep(int col) {
		return columns[col].step;
	}
	
	
	public void setStep(int step, int col) {
		columns[col].step = step;
	}
	
	
	@Override
	public void onResult(Object data) {
		Message2 msg = (Message2)data;
		switch (msg.getKind()) {
		case Message2.VIEW_SCROLLER: scrollTo2((PointF)msg.getPayload());break;
		case Message2.SCROLL_TO: 
			redraw();
			// The Integer is the column index from write; column 2 is redrawn without notifying
			// the refresh listener.
			if (refreshListener != null && ((Integer)msg.getPayload()).intValue()!= 2) {
				refreshListener.onRefresh();
			}
			break;		
		}
	}

	/**
	 * A null list is ignored; otherwise the list replaces the column's cache entry and the column
	 * is marked as having data.
	 */
	public void storeItems(Vector list, int i) {
		if (list != null) {
			StringUtil.put(cache,columns[i].minimum, list);
			columns[i].enabled = true;
		}
	}
	
	@Override
	public void onCellEvent(RowLocation row, boolean active, PaintMode mode) {
		super.onCellEvent(row, active, mode);
		// currentRow is set before the listener runs, and the listener sets it again.
		currentRow = row;

		if (tableListener != null) tableListener.onInteract(this, row);
	}
	
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}	
	public void setRowListener(PagedViewListener rowListener) {
		tableListener.setRowListener(rowListener);
	}

	@Override
	public void onChange(TitledPanel setting, int value) {
		pageAdapter.toggleExpanded(value);
		redraw();
	}
	
	@Override
	public void write(byte[] data, int key2) {		
		
		// Handles the reply for the column whose key is key2. On the first page the view keeps its
		// horizontal offset and scrolls back to the top, and a missing reply marks the column
		// empty.
		int index = columnIndex(key2);
		if (columns[index].divisor == 1) {			
			MessageUtil.post(this, new Message2(Message2.VIEW_SCROLLER, new PointF(getScrollOffset().getX(),0)));
			
			if (data == null) {
				columns[index].enabled = false;
				UiUtils.invalidateView(this);
			}
		}
		
		if (data != null) {

			ItemGroup rep = ResponseParser3.parseReport(data);
			// A short page means it was the last, so step becomes the current page; otherwise step
			// takes the count from the reply. With pageSize 20, a first page of 8 items gives step
			// 1 and then divisor 2, so hasMorePages returns false.
			if (rep.items.size() < pageSize) {
				columns[index].step = columns[index].divisor;
			}
			else {
				columns[index].step = rep.count;
			}
			
			columns[index].divisor++;
			
			
			// Later pages are appended to the vector already cached under the same key.
			if ((Vector)StringUtil.get(cache,key2) == null) {
				StringUtil.put(cache,key2, rep.items);
			}
			else {
				((Vector)StringUtil.get(cache,key2)).addAll(rep.items);
			}
			
			columns[index].enabled = true;
			UiUtils.invalidateView(this);
		}

		
		// Posted for every reply, with or without data, so onResult redraws after each one.
		MessageUtil.post(this, new Message2(Message2.SCROLL_TO, new Integer(index)));
	}
	
	@Override
	protected void dispose(boolean f) {		
		if (f) {
			AppController.getInstance().sendRequest((DataSink)this);
			Disposer.dispose(pageAdapter);
			setListener((DefaultHandler)null);
			Disposer.dispose(tableListener);
			cache.clear();
			Disposer.dispose(currentRow);
			
			currentRow = null;			
			cache = null;			
			columns = null;			
			refreshListener = null;
			tableListener = null;
			pageAdapter = null;
		}
		super.dispose(f);
	}

	public void setListening(boolean listening) {
		this.listening = listening;
		if (this.listening) {
			tableListener.setListener(this);
		}
	}
	
	public boolean hasMorePages(int i) {
		
		// True while step is known and the next page number has not passed it; a step of 0 reports
		// no more pages.
		return (columns[i].step > 0 && columns[i].divisor <= columns[i].step);
	}
	public boolean isEnabled(int i) {
		return columns[i].enabled;
	}
	public Vector getItems(int i) {
		Object obj = StringUtil.get(cache,columns[i].minimum);
		// Returns a new empty vector when nothing is cached for the column, so callers get a
		// vector rather than null.
		if (obj == null) return new Vector();
		return (Vector)obj;
	}

	/**
	 * Requests page divisor of column i with pageSize; the key goes in the newstype parameter and
	 * the keyword, or an empty string, in wc. The key is also the request key, and write finds the
	 * column by that key.
	 */
	public void loadPage(int i) { 
		AppController.getInstance().add(new MenuEntry("/WBBWebService/DataGetor" +
				".aspx?type=51000020&newstype=" + columns[i].minimum + "&wc=" + ((keyword==null)?"":keyword) + "&pagesize=" 
				+ pageSize + "&pageno=" + (columns[i].divisor), columns[i].minimum, this));
		
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public RowLocation getCurrentRow() {
		return currentRow;
	}
	public void setCurrentRow(RowLocation currentRow) {
		this.currentRow = currentRow;
	}

	/**
	 * Drops the pooled row panels and marks the view for redraw.
	 */
	public void resetView() {
		tableListener.reset();
		UiUtils.invalidateView(this);
	}

	public boolean hasMore() {
		return hasMore;
	}

	public int getKind() {
		return kind;
	}

	public ConfigOptions[] getColumns() {
		return columns;
	}


	
	
}
