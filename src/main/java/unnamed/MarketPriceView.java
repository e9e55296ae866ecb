/*
 * Shows a paged price grid: a SortableHeaderView of column titles above a PriceTableView, one row
 * per entry in names and one data column per field code in values after the fixed columns.
 * initTables must run first, since it creates both tables and sizes the page; setData or
 * refreshData then installs names and codes and asks the host for a page. Incoming data from
 * setItems and accept, table setup, clearing and scroll sync are posted to this view as
 * CodedPayload messages and applied in onResult, which finds each row by name and each column by
 * field code. selectColumn drives sorting through host.startLoad, guarded by the busy flag.
 */
package unnamed;

import java.util.Vector;

public class MarketPriceView extends ViewNode implements VectorSink, ResultCallback, Context2 {
	
	public static final int CODED_INIT = 1;
	public static final int CODED_CLEAR = 2;
	
	public static final int CODED_ITEM_COLOR = 3;	
	public static final int CODED_ITEM_DATA = 4;
	
	public static final int CODED_INIT_DONE = 5;
	
	public static final int CODED_REFRESH_DONE = 6;
	
	public static final int CODED_TABLE_ENABLE = 7;
	public static final int CODED_TABLE_DISABLE = 8;
	public static final int CODED_TABLE_SCROLLED = 9;
	
	
	/**
	 * Both are -1 while nothing is selected.
	 */
	public int selectedRow;
	public int selectedCol;
	
	
	
	public int startCol;
	/**
	 * 0 after a fixed column is chosen, otherwise 1 or 2 for a data column, switched on each
	 * repeat click in selectColumn; it is passed to host.requestPage.
	 */
	public int colMode;
	private boolean enabled;
	/**
	 * Set while a column selection is loading; selectColumn ignores clicks until setData,
	 * refreshData or an out-of-range column clears it.
	 */
	public boolean busy;
	
	
	private boolean started;
	
	
	public final int firstRow = 0;
	public final int firstCol = 0;
	
	
	public final int columnWidth = 100;
	
	public final int rowHeight = 35;
	
	
	public int currentPage;	
	
	
	public String[] titles;
	
	
	public int[] values;

	public Vector names;
	public int fixedCols;
	public int fixedRows;
	public int visibleCols;

	public int rowCount;
	public int colCount;

	
	/**
	 * Rows per page; initTables replaces this default of 16 with a value derived from the view
	 * height.
	 */
	public int pageSize;
	

	/**
	 * Names sent with the previous request, passed along with the new page's names by
	 * requestNames.
	 */
	private String[] lastNames;
	

	

	/**
	 * Index in names of the first row of the current page; currentNames and currentCodes slice
	 * from here, and CODED_CLEAR resets it to 0.
	 */
	public int pageOffset;
	

	private Vector pageCache;
	
	

	private SearchListScreen host;
	

	private SortableHeaderView headerTable;
	
	

	private PriceTableView dataTable;
	
	
	private MarketPriceCallback cellListener;
	
	
	
	
	private SectorMapScreen popup;

	public Vector codes;
	

	
	
	public MarketPriceView(SearchListScreen host) {
		
		selectedRow = -1;
		selectedCol = -1;
		
		
		
		
		
		startCol = 1;
		colMode = 1;
		
		enabled = true;
		busy = false;		
		
		started = false;		
				
		
		currentPage = 0;

		
		titles = null;

		
		values = null;	
		names = null;		
		codes = null;

		
		fixedCols = 2;
		fixedRows = 2;		
		visibleCols = 6;		
		rowCount = 0;
		colCount = 0;		

		
		pageSize = 16;
		
		

		lastNames = null;
		
		
		
		pageOffset = 0;
		
		

		pageCache = null;

		
		
		this.host = null;
		headerTable = null;
		dataTable = null;
		cellListener = null;
		popup = null;
		
		
		this.host = host;
	}
	

	/**
	 * Returns -1 at the first null element, as well as when the name is absent or null.
	 */
	public int indexOfName(String name) {
		if (name != null) {
			for (int nindex = 0; nindex < names.size(); nindex++) {
				if (names.elementAt(nindex) == null) return -1;
				if (((String)names.elementAt(nindex)).equals(name)) {
					return nindex;
				}
			}
			return -1;
		} else return -1;
	}
	
	
	/**
	 * Paints every column of the chosen row blue and every column of the previous row transparent,
	 * then records the row. A repeat of the selected row, or a row at or past rowCount, is
	 * ignored. The new row is mapped into the page with row % pageSize, e.g. row 20 with pageSize
	 * 16 paints table row 4.
	 */
	public void selectRow(int row) {		
		
		if (row == selectedRow || row >= rowCount) return;
		
		int index = row % pageSize;
		for (int col = 0; col < colCount; col++) {
			if (index > -1 && index < pageSize) {
				dataTable.getCell(index,col).setBackground(Colors.blue);
			}
			if (selectedRow > -1 && selectedRow < rowCount) {
				dataTable.getCell(selectedRow,col).setBackground(Color.getTransparent());
			}
		}		
		selectedRow = row;
	}
	
	
	/**
	 * Shows "--" in a data cell. Only rows below rowCount and columns from fixedCols up to
	 * colCount are touched, the label is left alone while resetPending is set, and resetDone is
	 * cleared either way.
	 */
	public void clearCell(int row, int col) {
		if (row >= 0 && row < rowCount && col >= fixedCols && col < colCount) {					
			if (dataTable != null && dataTable.resetPending == false) {
				NumberLabel label = dataTable.getCell(row, col);
				if (label != null) label.setText("--");
			}
			dataTable.resetDone = false;	
		}
	}
	
	
	
	/**
	 * Same checks as clearCell, but writes value through setNumber; callers in onResult pass the
	 * DataUtils.getCodeAlias result for the item's code as decimalDigits.
	 */
	public void setCellValue(int row, int col, float value, int decimalDigits) {
		if (row >= 0 && row < rowCount && col >= fixedCols && col < colCount) {
			if (dataTable != null && dataTable.resetPending == false) {				
				NumberLabel label = dataTable.getCell(row, col);
				if (label != null) {
					label.setNumber(value, decimalDigits);					
				}
			}
			dataTable.resetDone = false;
		}
	}	
	
	@Override
	public void onDismiss(Refreshable owner) {
		
		// Only the sector map popup is closed here.
		Disposer.dispose(popup);
		popup = null;
		
	}	
	
	@Override
	public void onResult(Object token) {
		
		// Every code handled here comes from MessageUtil.post on this view; the payload type depends on
		// the code.
		CodedPayload cp = (CodedPayload)token;
		
		switch (cp.getCode()) {
		// Lays out both tables, fills them, then asks for quotes of the current page.
		case CODED_INIT:                           
			headerTable.relayout();
			dataTable.updateLayout();
			dataTable.fillData();
			
			requestNames();
			break;
			
		// Runs once: the started flag keeps a later setData from initialising the table again or
		// registering the scroll listener on its row pane twice.
		case CODED_INIT_DONE:
			if (started == false) {
				dataTable.initView();		
				
				
								
				if (dataTable.getRowPane() != null) dataTable.getRowPane().setListener(cellListener);				
				started = true;
			}
			break;
			
		// Back to the first page; in colMode 0 the header highlight and both selections are
		// dropped before the table is reset.
		case CODED_CLEAR:
			pageOffset = 0;
			if (colMode == 0) {
				if (selectedCol >= fixedCols  && selectedCol < colCount ) {
					headerTable.getHeaderCell(selectedCol).setSelected(false);
				}						
				selectedCol = -1;
				selectedRow = -1;				
			}
			
			
			if (dataTable != null) dataTable.resetTable();			
			
			break;
			
		case CODED_REFRESH_DONE:
			headerTable.relayout();
			dataTable.updateLayout();
			break;
			
		// Field codes 136 and 133 are skipped. A name not in names gives row -1, and a field code
		// not in values gives column fixedCols-1 (e.g. 1 when fixedCols is 2); the range checks in
		// setCellValue and clearCell reject both. Items of size 'S' with field code 59 are blanked
		// rather than written.
		case CODED_ITEM_COLOR:
			Vector vec = (Vector)cp.getPayload();
			for (int vecindex = 0; vecindex < vec.size(); vecindex++) {	
				StockData info = (StockData)vec.elementAt(vecindex);
				
				int row = indexOfName(info.code);
				int scode = DataUtils.getCodeAlias(info.code);
				for (int index = 0; index < info.colors.length; index++) {
					if (136 == info.colors[index] || 133 == info.colors[index]) continue;
					int col = findColumn(info.colors[index]);
					// A failure in one field is printed, and the loop goes on with the next field.
					try {

						if (info.size == 'S' && info.colors[index] == 59) {
							clearCell(row,col+fixedCols);
						}
						else {
							setCellValue(row,col+fixedCols,info.values[index], scode);
						}
					} 
					catch (Exception e) {e.printStackTrace();}
				}
			}
			break;
			
		// Same mapping as CODED_ITEM_COLOR, except that no field code is skipped and exceptions
		// are not caught here.
		case CODED_ITEM_DATA:
			Vector vec2 = (Vector)cp.getPayload();
			for (int vec2index = 0; vec2index < vec2.size(); vec2index++) {	
				StockData rec = (StockData)vec2.elementAt(vec2index);
				
				int row = indexOfName(rec.code);
				int scode = DataUtils.getCodeAlias(rec.code);
				for (int index = 0; index < rec.colors.length; index++) {
					int col = findColumn(rec.colors[index]);
					if (rec.size == 'S' && rec.colors[index] == 59) {
						clearCell(row,col+fixedCols);
					}
					else {
						setCellValue(row,col+fixedCols,rec.values[index], scode);
					}
				}
			}			
			break;
			
		case CODED_TABLE_ENABLE:
			if (host != null && host instanceof IndexPage) ((IndexPage)host).getChart().setEnabled(true);
			if (headerTable != null) headerTable.setEnabled(true);
			break;
		
		case CODED_TABLE_DISABLE:
			if (host != null && host instanceof IndexPage) ((IndexPage)host).getChart().setEnabled(false);
			if (headerTable != null) headerTable.setEnabled(false);
			break;
			
		// Copies the horizontal offset of the scrolled pane to both the header and the row pane,
		// so titles and cells stay aligned; the vertical offset is set to 0.
		case CODED_TABLE_SCROLLED: {
			float scrollPos = ((ScrollContainer)cp.getPayload()).getScrollOffset().getX();
			if (headerTable.getContentPane() != null) headerTable.getContentPane().scrollTo2(new PointF(scrollPos, 0));
			if (dataTable.getRowPane() != null) dataTable.getRowPane().scrollTo2(new PointF(scrollPos, 0));			
		} break;
		
		}
			
		
	}	
	
	
	@Override
	public void setItems(Vector items) {
		
		// Items are not written here; they are posted and applied in onResult as CODED_ITEM_DATA.
		MessageUtil.post(this, new CodedPayload(CODED_ITEM_DATA, items));
		
	}	
	
	public void setData(Vector n, Vector c, int flag) {
		// Returns early once the host is disposed.
		if (Disposer.isDisposed(host)) return;
						
		// CODED_INIT_DONE is posted before CODED_INIT and before names is replaced.
		MessageUtil.post(this, new CodedPayload(CODED_INIT_DONE,null));
		
		
		names = n;
		codes = c;
		// rowCount keeps its old value unless both vectors are given.
		if (names != null && codes != null) {
			rowCount = names.size();
		}
				
		MessageUtil.post(this, new CodedPayload(CODED_INIT,null));
		
		
		// Asks the host for its next page while one remains; otherwise busy is released so
		// selectColumn accepts clicks again.
		if (host.pageIndex < host.pageCount) {
			
			host.requestPage(host.pageIndex, startCol, colMode, flag);
		}
		else {
			
			busy = false;
			
		}
		
	}
	
	

	/**
	 * Sorting mode sets resetPending so cell writes are skipped, and posts a message that disables
	 * the header and any IndexPage chart; turning it off does the reverse.
	 */
	public void setSortable(boolean canSort) {
		if (canSort) {			
			dataTable.resetPending = true;
		}
		else {
			dataTable.resetPending = false;				
		} 
		
		
		sendVisibility(!canSort); 
	}
	
	public void initTables(String[] data_headers, int[] data_colors, int num_fixed_cols) {
		
		// Rows that fit, times 3/2, rounded up to even: a height of 350 fits 10 rows, giving 15,
		// then 16; a height of 400 fits 11 rows, giving 16.
		pageSize = ((int)getBounds().getHeight() / rowHeight) * 3/2;
		if (pageSize % 2 != 0) pageSize++;
		
		pageCache = new Vector();
		
		titles = data_headers;		
		values = data_colors;
		fixedCols = num_fixed_cols;
		

		// With fixedCols 2 this equals values.length; e.g. 8 field codes and 3 fixed columns give
		// 9 columns.
		colCount = values.length + fixedCols - 2;	
		
		
		// The same listener goes to the header's content pane here and to the data table's row
		// pane in CODED_INIT_DONE.
		cellListener = new MarketPriceCallback(this);
		
		headerTable = new SortableHeaderView(new RectF2(0,0,getBounds().getWidth(),getBounds().getHeight()), this);
		headerTable.setEnabled(true);
		
		if (headerTable.getContentPane() != null) {
			headerTable.getContentPane().setListener(cellListener);			
		}		
		addChild(headerTable);	
	
		
		// The data table sits below one header row of rowHeight.
		dataTable = new PriceTableView(new RectF2(0,rowHeight,getBounds().getWidth(),getBounds().getHeight()-rowHeight), this);		
		addChild(dataTable);	
	}
	
	
	@Override
	public boolean accept(Object data, int qid) {
		
		boolean result = false;
		// Only this query type is taken: its data is posted as CODED_ITEM_COLOR and true is
		// returned, while any other type returns false and is left untouched.
		if (qid == ProtocolConstants.typeTwentyFour) {
			
			MessageUtil.post(this, new CodedPayload(CODED_ITEM_COLOR,data));
			result = true;
		}
		
		
		return result;
		
	}
	
	public void initView() {
		
		// Sends a Packet with the current page's names and the field codes, then posts CODED_CLEAR
		// to reset the table.
		AppController.getInstance().add(new Packet(currentNames(), null, values, this));
		
		
		MessageUtil.post(this, new CodedPayload(CODED_CLEAR,null));
		
	}	
	

	public void selectColumn(int col) {
		// Clicks are ignored while disabled or while an earlier selection is still loading.
		if (!enabled || busy) return;
		
		busy = true;
				
		// The previous column, used to tell a repeat click from a new column.
		int colKey = selectedCol;
		int colSort;
		
		if (switchSelectedCol(col)) {
			
			int colAscend;
			// A fixed column has no entry in values, so the first field code is used.
			if (selectedCol-fixedCols < 0) colAscend = values[0];
			else colAscend = values[selectedCol-fixedCols];
			
			
			// Trace with fixedCols 2: a first click on column 3 gives sort 1 and field values[1];
			// clicking it again gives 2, then 1 again; clicking column 0 gives 0.
			if (selectedCol >= fixedCols ) {
				if (selectedCol == colKey) {
					if (colMode == 1) {
						colSort = 2;
					}
					else {
						colSort = 1;
					}
				}
				else {
					colSort = 1;
				}
			}
			else {
				colSort = 0;
			}
			colMode = colSort;

			
			if (selectedCol >= fixedCols && selectedCol < colCount) headerTable.getHeaderCell(selectedCol).setSelected(true);
			
			
			// busy is not cleared here; only setData, refreshData and switchSelectedCol release
			// it.
			host.startLoad(colAscend, colSort);
		}		
	}
	
	
	
	/**
	 * Like setData but without the disposed check and CODED_INIT: names and codes are replaced,
	 * and only a relayout is posted.
	 */
	public void refreshData(Vector n, Vector c, int nflag) {
		
		names = n;
		codes = c;
		if (names != null && codes != null) {
			rowCount = names.size();
		}
		
		
		
		MessageUtil.post(this,new CodedPayload(CODED_REFRESH_DONE,null));
		
		
		if (host.pageIndex < host.pageCount) {
			
			host.requestPage(host.pageIndex, startCol, colMode, nflag);
		}
		else {
			
			busy = false;
			
		}
	}	
	
	@Override
	protected void dispose(boolean finalized) {
		
		if (finalized) {

			// The shared scroll listener is detached from the header pane before the tables and
			// the listener are disposed.
			if (headerTable.getContentPane() != null) {
				headerTable.getContentPane().setListener((ScrollListener)null);
			}		
			
			Disposer.dispose(headerTable);
			Disposer.dispose(dataTable);
			
			Disposer.dispose(cellListener);			
			
			Disposer.dispose(popup);			
			
			if (pageCache != null) pageCache.clear();
			pageCache = null;
			
			host = null;
			
			headerTable = null;
			
			dataTable = null;			
			
			cellListener = null;
			
			popup = null;
		}
		
		super.dispose(finalized);
	}

	
	/**
	 * Swaps the titles, the field codes and the fixed column count, then re-initialises only the
	 * header table.
	 */
	public void updateData(String[] data_headers, int[] data_colors, int num_fixed_cols) {

		titles = data_headers;		
		values = data_colors;
		fixedCols = num_fixed_cols;		
		
		headerTable.initView();		
	}
	
	public void sendVisibility(boolean isVisible) {
		
		MessageUtil.post(this,new CodedPayload((isVisible)?CODED_TABLE_ENABLE:CODED_TABLE_DISABLE,null));
	}	
	
	
	/**
	 * A column within 0..colCount-1 is stored in selectedCol and true is returned; the header
	 * highlight moves from the previous data column to the new one. Any other value is still
	 * stored, but busy is released and false is returned. An exception is printed and reported as
	 * true.
	 */
	public boolean switchSelectedCol(int col) {
		
		
		try {

			if (col >= 0 && col < colCount) {

				if (selectedCol != col && selectedCol >= fixedCols  && selectedCol < colCount ) {
					headerTable.getHeaderCell(selectedCol).setSelected(false);
				}
				
				if (col >= fixedCols && col < colCount) {
					headerTable.getHeaderCell(col).setSelected(true);
				}			
				
				selectedCol = col;
				return true;
			}
			
			selectedCol = col;
			busy = false;
		} catch (Exception e) { e.printStackTrace(); System.out.println("MarketPriceView.switchSelectedCol(" +col+")"+", exception"); return true;}
		
		return false;
	}
	
	
	
	/**
	 * Position of the first matching field code in values, or -1.
	 */
	public int findColumn(int code) {
		
		for (int index=0; index<values.length; index++) {
			if (code == values[index]) return (int)index;
		}
				
		return -1;
	}
	
	
	
	/**
	 * Names of the current page, up to pageSize entries from pageOffset. With 20 names and
	 * pageSize 16 at offset 0 it returns 16; with 10 names it returns all 10; with no names it
	 * returns null.
	 */
	public String[] currentNames() {
		String[] result;
		if (names == null || names.size() < 1) {
			result = null;
		}
		else {
			int count = pageSize;
			if (pageOffset + pageSize > names.size()-1) {
				count = names.size() - pageOffset;
			}
			result = new String[count];
			for (int index = 0; index < count; index++) {
				result[index] = (String)names.elementAt(pageOffset + index);
			}
		}
		return result;
	}	
	
	
	
	
	/**
	 * Pairs the names and codes of the current page, up to the shorter list, and opens them in a
	 * new SectorMapScreen on the host's container. The index counts rows in names and is made
	 * page-relative by subtracting pageOffset. Nothing opens when either list is missing.
	 */
	public void showPopup(int index) {
		final String[] cnames = currentNames();
		final String[] ccodes = currentCodes();
		if (cnames == null || ccodes == null) return;
		int length = Math.min(cnames.length, ccodes.length);
		if (length < 1) return;
		Vector stocks = new Vector();
		for (int i = 0; i < length; ++i) {
			stocks.addElement(new CodePair(cnames[i], ccodes[i]));
		}
		Disposer.dispose(popup);		 
		
		
		popup = new SectorMapScreen(this); 
		popup.setSectors(stocks);
		popup.selectSector(index-pageOffset);
		
		
		host.getContainer().push(popup,true);   
	}
	
	/**
	 * Sends the previous and current page names with the field codes, then keeps the current names
	 * for the next call. Nothing is sent before names is set, when values is null, or when both
	 * name lists are null; exceptions are printed.
	 */
	public void requestNames() { 
		try {
			if (names != null) {
				String[] cnames = currentNames();
				if ((lastNames == null && cnames == null) || values == null) {
					return;
				}		
				
				AppController.getInstance().add(new Packet(lastNames, cnames, values, this));
				
				lastNames = cnames;
			}
		} catch (Exception e) { 
			System.out.println("MarketPriceView.doTcpRequestEvent() Exception");
			e.printStackTrace();
		}

	}	
	
	/**
	 * Same slicing as currentNames, applied to codes.
	 */
	public String[] currentCodes() {
		String[] result;
		if (codes == null || codes.size() < 1) {
			result = null;
		}
		else {
			int count = pageSize;
			if (pageOffset + pageSize > codes.size()-1) {
				count = codes.size() - pageOffset;
			}
			result = new String[count];
			for (int index = 0; index < count; index++) {
				result[index] = (String)codes.elementAt(pageOffset + index);
			}
		}
		return result;
	}	
	
}
