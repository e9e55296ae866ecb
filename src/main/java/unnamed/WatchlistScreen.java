/*
 * Screen that edits a watchlist. It shows a table of stocks built from the given codes and names,
 * an add button that opens StockListScreen, and a button that reports the changes. addItem and
 * removeItem track CodePairs against the starting list: watchList holds codes added, and
 * pendingList holds codes removed. An add cancels a pending removal, and a removal cancels an
 * earlier add. The report hands both lists to the PairCallback, so setListener has to be called
 * before that button is tapped.
 */
package unnamed;

import java.util.Vector;

/**
 * 投资列表界面
 */
public class WatchlistScreen extends BaseScreen implements Context2, EventHandler {

    private PairCallback listener;

    private TableView list;

    private StockListAdapter adapter;

    private StockHeaderProvider headerProvider;

    private ButtonModel addButton;

    private ButtonModel refreshButton;

    private CallbackHolder buttonListener;

    /**
     * Codes removed in this session that were not added in it.
     */
    private Vector pendingList;

    /**
     * Codes added in this session that were not pending removal.
     */
    private Vector watchList;
    
    private StockListScreen editor;

    private RectF2 bounds;

    private Vector codes;
    
    private Vector names;
    
    private int rowHeight = 40;

    public WatchlistScreen(Vector codes, Vector names, RectF2 parent, Context2 context) {
        
        // No back or refresh item comes from BaseScreen; buildButtons places its own.
        super(context, false, false);
        this.codes = codes;
        this.names = names;
        bounds = parent;
        watchList = new Vector();
        pendingList = new Vector();
        buttonListener = new CallbackHolder(this);
    }
    
    @Override
    public void onDismiss(Refreshable dialog) {
    	Disposer.dispose(editor);
    	editor = null;
    }

    @Override
    public void handleEvent(Object sender, GestureEvent args) {
        // Buttons are told apart by the index set in buildButtons: 1 reports the lists and 0 opens
        // the search screen. The cast expects every sender to be a ButtonModel.
        int buttonID = ((ButtonModel) sender).getIndex();
        if (buttonID == 1) {
            listener.onPairsLoaded(watchList, pendingList);
        } else if (buttonID == 0) {
        	// The editor gets this screen so its addStock can call addItem; onDismiss releases it.
        	editor = new StockListScreen(bounds, this);
            getContainer().push(editor, true);
        }
    }

    public void addItem(String code, String name)
    {
    	// Only a code new to the table changes the lists. Example: remove code A, then add it
    	// back. The add finds A in pendingList and drops it there, and watchList stays unchanged.
    	if (adapter.addRow(code, name))
    	{
	        CodePair pair = new CodePair(code,
	                name);
	        boolean add = true;
	        for (int i = 0; i < pendingList.size(); i++) {
	            if (pair.sameCode((CodePair) pendingList
	                    .elementAt(i))) {
	                add = false;
	                pendingList.removeElementAt(i);
	                break;
	            }
	        }
	        if (add) {
	            watchList.add(pair);
	        }
    	}
    	// The table is redrawn even when nothing changed.
    	UiUtils.invalidateView(list);
    }
    
    public void setListener(PairCallback listener) {
        this.listener = listener;
    }

    public void buildButtons() {

        // The add button gets index 0 and the right slot; the report button gets index 1 and the
        // back slot.
        addButton = new ButtonModel(BitmapLoader.fromPath("stock_add.png"), ButtonMode.STANDARD,
                buttonListener);
        addButton.setIndex(0);
        refreshButton = new ButtonModel(StringTable.getInstance().getString(77),
                ButtonMode.DISABLED, buttonListener);
        refreshButton.setIndex(1);
        getState().setRightItem(addButton);
        getState().setBackItem(refreshButton);

        setTitle(StringTable.getInstance().getString(76));
    }

    public void removeItem(String code, String name)
    {
    	// Mirror of addItem. Removing a code added earlier in this session just drops it from
    	// watchList; otherwise it is recorded in pendingList.
    	if (adapter.removeRow(code, name))
    	{
	    	CodePair pair = new CodePair(code, name);
	    	boolean remove = true;
	    	for(int i = 0; i < watchList.size(); i++)
	    	{
	    		if (pair.sameCode((CodePair)watchList.elementAt(i)))
	    		{
	    			remove = false;
	    			watchList.removeElementAt(i);
	    			break;
	    		}
	    	}
	    	if(remove)
	    	{
	    		pendingList.add(pair);
	    	}
    	}
    	UiUtils.invalidateView(list);
    }
    
    @Override
    protected void dispose(boolean shouldDispose) {
        if (shouldDispose) {
            Disposer.dispose(list);
            Disposer.dispose(adapter);
            Disposer.dispose(headerProvider);
            Disposer.dispose(addButton);
            Disposer.dispose(refreshButton);
            Disposer.dispose(buttonListener);
            Disposer.dispose(editor);
            listener = null;
            list = null;
            adapter = null;
            headerProvider = null;
            addButton = null;
            refreshButton = null;
            buttonListener = null;
            editor = null;
            
            // The lists are emptied in place, so a callback still holding them sees them empty
            // afterwards.
            watchList.clear();
            pendingList.clear();
        }
        super.dispose(shouldDispose);
    }

    public void buildList() {
        // The table leaves rowHeight free at the bottom: a 400-high area gives a 360-high table.
        list = new TableView(new RectF2(0, 0, bounds.getWidth(), bounds.getHeight()
                        - rowHeight), FlagKind.PLAIN);
        list.setCellHeight(rowHeight);
        list.setCellWidth(rowHeight);
        list.setBackground(Color.getWhite());
        list.setCustomRender(true);
        list.setSelectionMode(ShapeKind.SINGLE);
        list.setBackgroundColor(Color.getDarkGray());
        adapter = new StockListAdapter(this, codes, names);
        list.setAdapter(adapter);
        headerProvider = new StockHeaderProvider(this);
        list.setListener(headerProvider);
        // Rows get the table's local bounds and the cell width, which setCellWidth made equal to
        // rowHeight.
        adapter.setLayout(list.getLocalBounds(), (int) list
                .getCellWidth());
        setPane(list);
    }

    @Override
    public void createPane() {
        super.createPane();
        buildList();
        buildButtons();
    }
}
