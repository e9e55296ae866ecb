/*
 * Market price list for one sector at a time. Sectors come from the theme attribute SECTOR_LIST,
 * and the current one is held in a static field, so it outlives each instance. refreshQuotes asks
 * WebDataManager for the sector's data, onLoad stores the rows, and buildStockList passes codes
 * and names to the MarketPriceView. The SearchBar's two buttons open either a centred watchlist
 * editor over a dimmed overlay or a trade source popup anchored to the bar. selectSector switches
 * the sector and refetches.
 */
package unnamed;

import java.util.Vector;

public class SectorListScreen extends SearchListScreen
        implements Context2, DataListener,
        DataCallback, EventHandler, PairCallback {
    /**
     * Set to the first SECTOR_LIST entry on first construction, which needs that list to be
     * non-empty.
     */
    public static CodeKey currentSector;
    private TradeSourceListPanel sectorPanel;
    private CellLayout layout;
    private WatchlistScreen watchlistScreen;
    private NavController navController;
    private TradeScreen tradeScreen;
    private SearchBar searchBar;
    private ViewNode overlayNode;

    /**
     * Stored as the SearchBar buttons' z-order and compared in handleEvent.
     */
    final int watchlistMenuId = 100;
    final int tradeMenuId = 101;
    private int popupHeight = 400;
    private int popupWidth = 400;
    /**
     * onPick flips this when the current sector is picked again. refreshQuotes sends its negation,
     * and setHidden uses it to refetch and reset.
     */
    boolean toggled = false;
    private Vector sectorList;
    private Vector pendingItems;

    public SectorListScreen(Context2 context) {
        super(context);
        this.nameArray = new String[]
                {
                        StringTable.getInstance().getString(120),
                        StringTable.getInstance().getString(119),
                        StringTable.getInstance().getString(55),
                        StringTable.getInstance().getString(56),
                        StringTable.getInstance().getString(57),
                        StringTable.getInstance().getString(59),
                        StringTable.getInstance().getString(121),
                        StringTable.getInstance().getString(122),
                        StringTable.getInstance().getString(123),
                        StringTable.getInstance().getString(124),
                        StringTable.getInstance().getString(62),
                        StringTable.getInstance().getString(63),
                };
        // Paired position by position with nameArray; both hold 12 entries.
        this.columnIndexes = new int[]{3, 81, 80, 8, 188, 187, 205, 5, 6, 7, 136, 133};
        this.loading = true;
        this.sectorList = (Vector) this.theme.getAttribute("SECTOR_LIST");
        if (SectorListScreen.currentSector == null) {
            SectorListScreen.currentSector = (CodeKey) this.sectorList.elementAt(0);
        }
        this.searchText = SectorListScreen.currentSector.rawKey;
        this.pendingItems = new Vector();
        WebDataManager.getInstance().addListener(this);
    }

    private void refreshQuotes() {
        WebDataManager.getInstance().requestData(SectorListScreen.currentSector.code, SectorListScreen.currentSector.marketId, !toggled, this);
    }

    /**
     * Widens listView.currentPage to fit the longest name, and the value only grows. A name 250
     * pixels wide needs 250 − 100 + 10 = 160. A negative value is clamped to 0.
     */
    private void buildStockList() {
        this.names = new Vector();
        this.values = new Vector();
        for (int i = 0; i < pendingItems.size(); i++) {
            CodePair item = (CodePair) this.pendingItems.elementAt(i);
            this.names.addElement(item.code);
            this.values.addElement(item.name);
            int width = UiUtils.measureText(UiTheme.boldFont16, item.name);
            if (width > listView.currentPage + 100 - 10) {
                listView.currentPage = width - 100 + 10;
            }
        }
        if (this.listView.currentPage < 0) {
            listView.currentPage = 0;
        }
        listView.setData(names, this.values, this.requestId);
    }

    /**
     * Ignores its argument and disposes the trade popup objects.
     */
    public void onDismiss(Refreshable refreshable) {
        Disposer.dispose((Refreshable) this.tradeScreen);
        Disposer.dispose((Refreshable) this.sectorPanel);
        this.tradeScreen = null;
        this.sectorPanel = null;
    }

    public void handleEvent(Object view, GestureEvent event) {
        int vid = ((ViewNode) view).getZOrder();
        if (vid == watchlistMenuId) {//menu
            // With a 1024×768 context and the default 400×400 size, the popup sits at (312, 184).
            // createPane may have lowered popupHeight.
            RectF2 popupBounds = new RectF2(
                    (int) (this.theme.getContext().getWidth() - popupWidth) / 2,
                    (int) ((this.theme.getContext().getHeight() - popupHeight) / 2f),
                    this.popupWidth,
                    this.popupHeight);
            watchlistScreen = new WatchlistScreen(this.names, this.values, popupBounds, this);
            watchlistScreen.setListener((PairCallback) this);
            navController = new DefaultNavController(new RectF2(0, 0, popupWidth, 40), 40);
            navController.push(watchlistScreen, true);
            navController.getPane().setBounds(popupBounds);
            this.theme.setBusy(false);
            overlayNode = new ViewNode(this.getPane().getLocalBounds());
            overlayNode.setBackground(UiUtils.createSpecRect(0, 0, 0, 80));
            overlayNode.addChild(navController.getPane());
            this.setPane(overlayNode);
            // The buttons stay disabled until onPairsLoaded closes the overlay.
            searchBar.setButtonsEnabled(false);
        } else if (vid == tradeMenuId) {//trade
            // The search button's bounds are converted into pane coordinates to anchor the 300×200
            // popup.
            RectF2 bounds = this.getPane().transformBounds(searchBar.searchField.getBounds(), this.getPane());
            tradeScreen = new TradeScreen(sectorList, SectorListScreen.currentSector);
            sectorPanel = new TradeSourceListPanel(tradeScreen, this);
            sectorPanel.setSizer(new Gesture(300, 200));
            tradeScreen.setCallback(sectorPanel);
            sectorPanel.show(bounds, searchBar, PopupAnchor.ANCHOR_TOP, true);
        }
    }

    /**
     * Previous rows are always dropped. A null list still triggers a rebuild, which gives an empty
     * list; the error flag is not read.
     */
    public void onLoad(String tabId, Vector items, boolean error) {
        pendingItems.removeAllElements();
        if (items != null) {
            pendingItems.addAll(items);
        }
        buildStockList();
    }

    /**
     * Sends a subscription update and calls setHidden(true) only when either list is non-empty.
     * The overlay, editor and nav controller are torn down and the buttons re-enabled in every
     * case.
     */
    public void onPairsLoaded(Vector list1, Vector list2) {
        this.theme.setBusy(true);
        if (list1.size() != 0 || list2.size() != 0) {
            WebDataManager.getInstance().updateSubscription(SectorListScreen.currentSector, list1, list2, false);
            this.setHidden(true);
        }
        overlayNode.removeFromParent();
        overlayNode.dispose();
        overlayNode = null;
        watchlistScreen.dispose();
        watchlistScreen = null;
        navController.dispose();
        navController = null;
        searchBar.setButtonsEnabled(true);
    }

    /**
     * Picking the current sector again only flips toggled; any other sector changes nothing here.
     */
    public void onPick(CodeKey sector) {
        if (sector.matches(SectorListScreen.currentSector)) {
            toggled = !toggled;
        }
    }

    /**
     * Clears the row selection, reapplies the sort mode and column, stores the new sector and its
     * raw key, refetches, then closes the trade popup.
     */
    public void selectSector(CodeKey sector) {
        listView.selectRow(-1);
        listView.initView();

        listView.colMode = sortMode;
        int id = listView.findColumn(keyword) + columnOffset;
        listView.switchSelectedCol(id);

        searchBar.setKeyword(sector.code);
        SectorListScreen.currentSector = sector;
        this.searchText = SectorListScreen.currentSector.rawKey;
        refreshQuotes();

        this.onDismiss(this.tradeScreen);
    }

    protected void dispose(boolean disposing) {
        if (disposing) {
            WebDataManager.getInstance().removeListener(this);
            this.getState().setView((ViewNode) null);
            Disposer.dispose((Refreshable) this.searchBar);
            Disposer.dispose((Refreshable) this.overlayNode);
            Disposer.dispose((Refreshable) this.sectorPanel);
            Disposer.dispose((Refreshable) this.layout);
            Disposer.dispose((Refreshable) this.watchlistScreen);
            Disposer.dispose((Refreshable) this.navController);
            Disposer.dispose((Refreshable) this.tradeScreen);
            this.sectorList = null;
            this.pendingItems.clear();
            this.searchBar = null;
            this.overlayNode = null;
            this.sectorPanel = null;
            this.layout = null;
            this.watchlistScreen = null;
            this.navController = null;
            this.tradeScreen = null;
        }
        super.dispose(disposing);
    }

    /**
     * While toggled, the call refetches and clears the flag instead of passing the value to the
     * base class.
     */
    public void setHidden(boolean visible) {
        if (this.toggled) {
            this.listView.initView();
            refreshQuotes();
            this.toggled = !this.toggled;
        } else {
            super.setHidden(visible);
        }
    }

    /**
     * The SearchBar goes into the state view and the list into a CellLayout. popupHeight is then
     * capped at the layout height minus 10: a 350-high layout gives 340.
     */
    public void createPane() {
        super.createPane();
        this.searchBar = new SearchBar(new RectF2(0, 0, 230, 30), SectorListScreen.currentSector.code, this);
        this.getState().setView(this.searchBar);
        this.layout = new CellLayout(this.getPane().getBounds(), 0);
        this.listView = new MarketPriceView(this);
        this.layout.addChild(this.listView);
        this.listView.initTables(nameArray, columnIndexes, columnOffset);
        this.setPane(this.layout);
        refreshQuotes();
        if (popupHeight > this.layout.getBounds().getHeight()) {
            popupHeight = (int) this.layout.getBounds().getHeight() - 10;
        }
    }

}
