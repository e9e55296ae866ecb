/*
 * Search screen for picking a stock: a text field on top and a table of stocks below, first filled
 * from the stored history. Search replies arrive in write and replace the list contents. addStock
 * hands a code and name to the owning WatchlistScreen and pops this screen. The keyboard is shown
 * when the screen becomes active and hidden when the screen is hidden.
 */
package unnamed;

import java.util.Vector;

/**
 * 股票列表显示对话框
 */
public class StockListScreen extends BaseScreen implements DataSink {

	private EditTextField toolbar;
	private TableView stockList;
	private ArticleListPanel listAdapter;
	private RowClickHandler listListener;
	private ImageView2 searchButton;
	private BitmapHolder searchIcon;
	private SearchResultHandler searchAction;
	private int headerHeight = 35;
	private int rowHeight = 40;
	private RectF2 bounds;
	private Vector stocks;
	private WatchlistScreen parent2;
	
	public StockListScreen(RectF2 preferredSize, WatchlistScreen parent) {
		// Back button on, refresh item off.
		super(parent, true, false);
		bounds = preferredSize;
		// The history list is read at construction and given to the adapter in buildLayout.
		stocks = StockHistory.getInstance().getHistory();
		parent2 = parent;
	}

	void addStock(String code, String name)
	{
		parent2.addItem(code, name);
		getContainer().pop(true);
	}

	@Override
	public void write(byte[] content, int type) {
		// Only type-0 replies with content are used. A null or empty parse keeps the current rows.
		if (content != null && type == 0) {
			Vector result = ResponseParser3.parseStockList(content);
			if (result != null && result.size() != 0){ 
				listAdapter.setItems(result);
			}
		}
	}

	public TableView getStockList() {
		return stockList;
	}

	@Override
	protected void dispose(boolean shouldDispose) {
		if (shouldDispose) {
			// Listeners are detached from the field and the table before being disposed.
			toolbar.setListener((DefaultEditListener)null);
			Disposer.dispose(toolbar);
			stockList.setListener((DefaultHandler)null);
			Disposer.dispose(stockList);
			Disposer.dispose(listAdapter);
			Disposer.dispose(listListener);
			Disposer.dispose(searchButton);
			Disposer.dispose(searchIcon);
			Disposer.dispose(searchAction);
			toolbar = null;
			stockList = null;
			listAdapter = null;
			listListener = null;
			searchButton = null;
			searchIcon = null;
			searchAction = null;
			stocks = null;
			parent2 = null;
		}
		super.dispose(shouldDispose);
	}

	/**
	 * Two panes are set in turn: the search field at the top, headerHeight high, and the table
	 * below it for the rest of the height. For example, a 300-high area gives a 265-high table
	 * starting at y 35.
	 */
	public void buildLayout() {
		setTitle(StringTable.getInstance().getString(129));
		toolbar = new EditTextField();
		
		searchIcon = BitmapLoader.fromPath("stock_search.png");
		searchButton = new ImageView2(searchIcon);
		toolbar.setLeadingIcon(searchButton);
		toolbar.setAccent(OverflowMode.ALWAYS);
		toolbar.setDecoration(OverflowMode.ALWAYS);
		toolbar.setCapitalization(KeyboardMode.ALL_CHARACTERS);
		toolbar.setImeAction(Choice.CHOICE_G);
		searchAction = new SearchResultHandler(this);
		toolbar.setListener(searchAction);
		toolbar.setBounds(new RectF2(0, 0, bounds.getWidth(), headerHeight));
        toolbar.setHint(StringTable.getInstance().getString(24));
        toolbar.setEventKind(PressKind.press);
        toolbar.setFont(TextStyle.ofBoldSize(16));
        toolbar.setTextColor(Color.getBlack());
        setPane(toolbar);
        
		stockList = new TableView(new RectF2(0, headerHeight, bounds.getWidth(), bounds.getHeight() - headerHeight),
                FlagKind.PLAIN);
        stockList.setCellHeight(rowHeight);
        stockList.setCellWidth(rowHeight);
    	stockList.setBackground(Color.getWhite());
    	stockList.setSelectionMode(ShapeKind.SINGLE);
    	listAdapter = new ArticleListPanel(stocks, this);
    	stockList.setAdapter(listAdapter);
    	// Rows are laid out with the full screen bounds and rowHeight after the adapter is
    	// attached.
    	listAdapter.layoutRows(bounds, rowHeight);
    	listListener = new RowClickHandler(this);
    	stockList.setListener(listListener);
    	setPane(stockList);
	}

	@Override
	public void setActive(boolean active) {
		// toolbar is null until createPane has run, so the checks here and in setHidden avoid
		// touching it early.
		super.setActive(active);
		if (toolbar != null)
			toolbar.toggleKeyboard(true);
	}

	public ArticleListPanel getAdapter() {
		return listAdapter;
	}

	@Override
	public void setHidden(boolean hidden) {
		super.setHidden(hidden);
		if (toolbar != null)
			toolbar.toggleKeyboard(false);
	}

	@Override
	public void createPane() {
		// buildLayout runs after the base class has set up its back button.
		super.createPane();
		buildLayout();
	}
}
