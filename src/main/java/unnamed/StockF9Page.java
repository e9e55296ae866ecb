/*
 * Shows a security's research pages in an embedded web pane under a strip of tab buttons. The
 * constructor builds the URL templates and sends a data request for the code. onResult picks a tab
 * set from the code's id and calls showTab, which rebuilds the root panel, highlight bar, button
 * row and web pane, then lays out the buttons and loads the set's first page. Tapping a button
 * loads the template at the same index in that set, after filling in the placeholders, and starts
 * a timer whose ticks slide the pane into place.
 */
package unnamed;

import java.util.Vector;

public class StockF9Page extends BaseScreen implements VectorSink, ResultCallback, TickCallback, DialogScreen, EventHandler {

    private String stockCode;
    private int selectedTab;
    private Vector tabLabels;
    /**
     * This field list is sent with every request for the code; accept checks that a reply carries
     * the same number of values.
     */
    private int[] fields;
    private String[] stockTabNames;
    private String[] companyTabNames;
    private String[] indexTabNames;
    private String[] pageUrls;
    private String[] companyUrls;
    private String[] indexUrls;
    private CellLayout tabBar;
    private ViewNode rootPanel;
    private ViewNode contentPanel;
    private WebPane scrollPanel;
    private WebListener pageView;
    private ResearchTabPanel highlight;
    private SlotTouchView[] tabButtons;
    /**
     * This is the button left of the previous selection, whose right-side image was dropped; the
     * next tap restores it.
     */
    private SlotTouchView lastTab;
    private TimerHandle scrollTimer;
    /**
     * True when the context is the AppController; it decides back handling and whether the right
     * header item is cleared.
     */
    private boolean inSessionMode;
    /**
     * Selects the tab set (0 stock, 1 company, 2 index); showTab sets it and getTabType returns
     * it.
     */
    private int tabIndex;
    private CallbackHolder listener;
    private Holding pageSource;
    private Request subscription;
    /**
     * This is the last template passed to loadUrl; onClose loads it again.
     */
    private String pendingUrl;
    private ErrorResponseListener cacheStore;

    public StockF9Page(String stockcode, Context2 h) {
        super(h);
        this.tabIndex = 0;
        this.fields = new int[] { 0x85 };
        this.tabLabels = new Vector();
        this.stockTabNames = new String[] {
                "\u80a1\u7968\u901f\u89c8",
                "\u76c8\u5229\u9884\u6d4b",
                "\u6295\u8d44\u8bc4\u7ea7",
                "\u7814\u7a76\u62a5\u544a",
                "\u884c\u4e1a\u6bd4\u8f83",
                "\u516c\u53f8\u516c\u544a",
                "\u516c\u53f8\u65b0\u95fb" };
        this.companyTabNames = new String[] {
                "\u901f\u89c8",
                "\u516c\u53f8\u8d44\u6599",
                "\u8463\u4e8b\u4f1a\u53ca\u9ad8\u7ba1",
                "\u8d22\u52a1\u6458\u8981",
                "\u76c8\u5229\u9884\u6d4b\u7814\u62a5",
                "\u884c\u4e1a\u6bd4\u8f83",
                "\u516c\u53f8\u516c\u544a",
                "\u516c\u53f8\u65b0\u95fb" };
        this.indexTabNames = new String[] {
                "\u6307\u6570\u6982\u51b5",
                "\u56de\u62a5\u7edf\u8ba1",
                "\u98ce\u9669\u5206\u6790",
                "\u5206\u7c7b\u56de\u62a5\u4e0e\u6392\u884c",
                "\u76c8\u5229\u9884\u6d4b",
                "\u5386\u53f2PE/PB",
                "\u73b0\u91d1\u5206\u7ea2\u7edf\u8ba1" };
        this.stockCode = "600000.SH";
        this.selectedTab = 0;
        this.inSessionMode = false;
        // An empty code keeps the default set just above.
        if (!StringUtil.isEqual(stockcode, "")) {
            this.stockCode = stockcode;
        }

        this.inSessionMode = (h instanceof AppController);
        this.listener = new CallbackHolder(this);
        // buildUrls also queues the first Packet, so constructing the page already sends a
        // request.
        this.buildUrls();
    }

    private void showTab(int index) {
        this.tabIndex = index;
        // The previous root is detached and disposed, so each call builds a fresh tree inside the
        // tab bar.
        if (this.rootPanel != null) {
            this.rootPanel.removeFromParent();
            this.rootPanel.dispose();
        }

        this.rootPanel = new ViewNode();
        this.tabBar.addChild(this.rootPanel);
        this.tabLabels.clear();
        // Any other index leaves tabLabels empty, and layoutTabs then returns without making
        // buttons.
        switch (index) {
        case 0:
            for (int i = 0; i < this.stockTabNames.length; ++i) {
                this.tabLabels.add(this.stockTabNames[i]);
            }
            break;
        case 1:
            for (int i = 0; i < this.companyTabNames.length; ++i) {
                this.tabLabels.add(this.companyTabNames[i]);
            }
            break;
        case 2:
            for (int i = 0; i < this.indexTabNames.length; ++i) {
                this.tabLabels.add(this.indexTabNames[i]);
            }
            break;
        default:
            break;
        }

        Disposer.dispose((Refreshable) this.highlight);
        // The highlight bar sits just below the 37-pixel button row, is 29 tall, and always starts
        // on its first tab.
        this.highlight = new ResearchTabPanel(new RectF2(0.0F, 37.0F,
                this.rootPanel.getBounds().getWidth(), 29.0F), index);
        this.highlight.setPainter(BitmapLoader.fromPath("bar_02.png"));
        this.highlight.setSelectionListener(this);
        this.highlight.selectTab(0);
        Disposer.dispose((Refreshable) this.contentPanel);
        this.contentPanel = new ViewNode();
        // contentPanel covers the button row only, from y=0 to 37; layoutTabs divides its width.
        this.contentPanel.setBounds(new RectF2(0.0F, 0.0F,
                this.rootPanel.getBounds().getWidth(), 37.0F));
        if (this.scrollPanel != null) {
            this.scrollPanel.setListener((WebListener) null);
        }

        Disposer.dispose((Refreshable) this.scrollPanel);
        this.scrollPanel = new WebPane();

        // The pane fills the rest: its top is 37 plus the bar height, which is 66 with a 29-pixel
        // bar. On a root 480 high its height is 480 - 66 = 414.
        this.scrollPanel.setBounds(new RectF2(0.0F, 37.0F + this.highlight
                .getBounds().getHeight(), this.rootPanel.getBounds()
                .getWidth(), this.rootPanel.getBounds().getHeight()
                - 37.0F - this.highlight.getBounds().getHeight()));
        this.rootPanel.addChild(this.highlight);
        this.rootPanel.addChild(this.contentPanel);
        this.rootPanel.addChild(this.scrollPanel);
        // layoutTabs needs contentPanel's width, and loadUrl copies scrollPanel's bounds into the
        // root, so both calls must follow the setup above.
        this.layoutTabs();
        this.loadCurrentUrl();
    }

    private void buildUrls() {
        String windinBase = "http://" + HostConfig.getInstance().pickHost("Windin");
        String webServiceBase = "http://"
                + HostConfig.getInstance().pickHost("wbbWebService");
        String f9Base1 = "http://"
                + HostConfig.getInstance().pickHost("F9Domain1");
        String f9Base2 = "http://"
                + HostConfig.getInstance().pickHost("F9Domain2");
        this.pageUrls = new String[] {
                windinBase + "/home/stock/html_wind/#WINDCODE#.shtml",
                webServiceBase
                        + "/WUDS/web/F9/Stock/WEST/EPS/EarningsForecast.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
                webServiceBase
                        + "/WUDS/web/F9/Stock/WEST/rating/DealerRating.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#",
                webServiceBase
                        + "/windrchost/default.aspx?tabid=1&col=1020106&type=stock&stockcode=#WINDCODENOEXTENSION#&wind.sessionid=#SESSION#",
                "#",
                f9Base1
                        + "/F9BulletinNews/Bulletin.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base1
                        + "/F9BulletinNews/News.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#" };
        this.companyUrls = new String[] {
                f9Base1 + "/WindNET/SecInfo/osstock/stockDES/#WINDCODE#.htm",
                f9Base2
                        + "/WindNET/osf9service/Model/CompanyInfo.aspx?stockcode=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base2
                        + "/WindNET/osf9service/Model/KeyEmployee.aspx?stockcode=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base2
                        + "/WindNET/osf9service/model/FinancialAbstract.aspx?stockcode=#WINDCODE#&wind.sessionid=#SESSION#",
                "#", "#",
                f9Base1
                        + "/WindHkBulletinNews_ForF9/hkBulletin.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base1
                        + "/WindHkBulletinNews_ForF9/hkAuthNews.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#" };
        this.indexUrls = new String[] {
                f9Base2
                        + "/indexF9/IndexInfo.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base2
                        + "/indexF9/IndexReturnRate.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base2
                        + "/indexF9/IndexRiskAnalysis.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base2
                        + "/indexF9/IndexReturnSort.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base2
                        + "/indexF9/IndexEstimate.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base2
                        + "/indexF9/IndexPEPB.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#",
                f9Base2
                        + "/indexF9/IndexCashDividend.aspx?indexId=#WINDCODE#&wind.sessionid=#SESSION#" };
        // The reply to this request reaches accept.
        AppController.getInstance().add(new Packet(null,
                new String[] { this.stockCode }, this.fields, this));
    }

    private void layoutTabs() {

        int count = this.tabLabels.size();
        if (count == 0)
            return;
        this.lastTab = null;
        Disposer.dispose(this.tabButtons);
        this.tabButtons = new SlotTouchView[count];

        float itemWidth = this.contentPanel.getBounds().getWidth()
                / ((float) count);

        // x is an int, so each step drops the fraction. With a 320-wide panel and 7 tabs, each
        // button is about 45.71 wide and starts at 0, 45, 90, 135, 180, 225, 270. The last button
        // then widens to 320 - 270 = 50.
        int x = 0;

        for (int i = 0; i < count; ++i) {
            // the last button takes up whatever width is left
            if (i == count - 1 && x + itemWidth < this.contentPanel.getBounds().getWidth()) {
                itemWidth = this.contentPanel.getBounds().getWidth() - x;
            }

            this.tabButtons[i] = new SlotTouchView(new RectF2(
                    (float) x, 0.0F, itemWidth, 37.0F));
            // The z-order holds the button's index; handleEvent reads it back to choose the
            // highlight tab.
            this.tabButtons[i].setZOrder(i);
            this.tabButtons[i].setText(this.tabLabels.elementAt(i)
                    .toString());

            // Every button except the last gets a third image on its right side; the quaternary
            // slot holds the selected look.
            if (i == count - 1) {
                this.tabButtons[i].setImages(null,
                        BitmapLoader.fromPath("bar_01.png"),
                        null, SlotKind.primary);
            } else {
                this.tabButtons[i].setImages(null,
                        BitmapLoader.fromPath("bar_01.png"),
                        BitmapLoader.fromPath("bar_01lib.png"),
                        SlotKind.primary);
            }

            this.tabButtons[i].setImages(null,
                    BitmapLoader.fromPath("bar_01l.png"),
                    null, SlotKind.quaternary);
            this.tabButtons[i].attach(this.listener,
                    GestureType.down);
            this.rootPanel.addChild(this.tabButtons[i]);
            x = (int) ((float) x + itemWidth);
        }

        // The button at selectedTab starts in the selected look.
        this.tabButtons[this.selectedTab]
                .setActiveSlot(SlotKind.quaternary);
    }

    private void loadCurrentUrl() {
        // Always loads the first template of the current tab set.
        switch (this.getTabType(this.stockCode)) {
        case 0:
            this.loadUrl(this.pageUrls[0]);
            break;
        case 1:
            this.loadUrl(this.companyUrls[0]);
            break;
        case 2:
            this.loadUrl(this.indexUrls[0]);
        }

    }

    @Override
    public void onResult(Object result) {
        // The code's id picks the set: codes FutureCodes.isFuturesCode accepts get set 2, id 1
        // gets set 0 and id 2 gets set 1. Any other id builds no tabs.
        int i = DataUtils.getIdByKey(this.stockCode);
        if (FutureCodes.isFuturesCode(i)) {
            this.showTab(2);
        } else if (i == 1) {
            this.showTab(0);
        } else if (i == 2) {
            this.showTab(1);
        }
    }

    @Override
    public void handleEvent(Object kind, GestureEvent event) {
        // The pane keeps its current top and width and only its height is reset, so the timer
        // slides it from where it is now.
        float top = this.scrollPanel.getBounds().getTop();
        float width = this.scrollPanel.getBounds().getWidth();
        // kind must be one of the tab buttons; its z-order is its index.
        int index = ((SlotTouchView) kind).getZOrder();
        this.highlight.selectTab(index);
        this.scrollPanel.setBounds(new RectF2(0.0F, top, width, this.rootPanel
                .getBounds().getHeight() - 37.0F - this.highlight.getBounds()
                .getHeight()));

        // The button that lost its right-side image on the previous tap gets it back first.
        if (this.lastTab != null) {
            this.lastTab.setImages(null, BitmapLoader
                    .fromPath("bar_01.png"), BitmapLoader
                    .fromPath("bar_01lib.png"), SlotKind.primary);
            UiUtils.invalidateView(this.lastTab);
        }

        for (int i = 0; i < this.tabButtons.length; ++i) {
            if (kind == this.tabButtons[i]) {
                switch (this.getTabType(this.stockCode)) {
                case 0:
                    this.loadUrl(this.pageUrls[i]);
                    break;
                case 1:
                    this.loadUrl(this.companyUrls[i]);
                    break;
                case 2:
                    this.loadUrl(this.indexUrls[i]);
                }

                // The button left of the tapped one loses its right-side image and is stored in
                // lastTab, so the next tap restores it.
                if (i > 0) {
                    this.tabButtons[i - 1].setImages(null,
                            BitmapLoader.fromPath("bar_01.png"),
                            null, SlotKind.primary);
                    UiUtils.invalidateView(this.tabButtons[i - 1]);
                    this.lastTab = this.tabButtons[i - 1];
                }

                // The old selection goes back to the primary slot before the new one switches to
                // quaternary. When the same button is tapped again, both calls hit it and it ends
                // up selected.
                this.tabButtons[this.selectedTab]
                        .setActiveSlot(SlotKind.primary);
                this.tabButtons[i].setActiveSlot(SlotKind.quaternary);
                this.selectedTab = i;
                break;
            }
        }

        // Any running slide timer is released before a new repeating one starts; each tick moves
        // the pane one pixel.
        Disposer.dispose((Refreshable) this.scrollTimer);
        this.scrollTimer = TimerHandle.create(5L, this, true);
    }

    @Override
    public void setItems(Vector items) {
    }

    @Override
    public boolean accept(Object items, int msg) {
        // Only typeTwentyFour messages are consumed, including an empty vector. A reply for
        // another code, or with a different number of values, is consumed but posts nothing. Other
        // types return false.
        if (msg == ProtocolConstants.typeTwentyFour) {
            if (((Vector) items).size() <= 0) {
                return true;
            }
            StockData data = (StockData) ((Vector) items)
                    .elementAt(0);
            if (this.stockCode != null
                    && StringUtil.isEqual(data.code, this.stockCode)
                    && data.values.length == this.fields.length) {
                MessageUtil.post(this, "");
            }
            return true;
        }
        return false;
    }

    public void setStockCode(String code) {
        // An empty code keeps the current one. In both cases the selection resets to the first
        // button and a fresh request is queued, whose reply goes through accept.
        if (!StringUtil.isEqual(code, "")) {
            this.stockCode = code;
        }

        this.selectedTab = 0;
        AppController.getInstance().add(new Packet(null,
                new String[] { this.stockCode }, this.fields, this));
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            Disposer.dispose((Refreshable) this.tabBar);
            Disposer.dispose((Refreshable) this.rootPanel);
            Disposer.dispose((Refreshable) this.contentPanel);
            if (this.scrollPanel != null) {
                this.scrollPanel.stopLoading();
                this.scrollPanel.setListener((WebListener) null);
            }

            Disposer.dispose((Refreshable) this.scrollPanel);
            Disposer.dispose((Refreshable) this.pageView);
            Disposer.dispose((Refreshable) this.highlight);
            this.tabLabels.clear();
            Disposer.dispose(this.tabButtons);
            Disposer.dispose((Refreshable) this.scrollTimer);
            Disposer.dispose(this.listener);
            Disposer.dispose((Refreshable) this.pageSource);
            Disposer.dispose((Refreshable) this.subscription);
            this.pageSource = null;
            this.cacheStore = null;
            this.subscription = null;
            this.tabBar = null;
            this.rootPanel = null;
            this.contentPanel = null;
            this.scrollPanel = null;
            this.pageView = null;
            this.highlight = null;
            this.tabLabels = null;
            this.tabButtons = null;
            this.lastTab = null;
            this.scrollTimer = null;
            this.listener = null;
            this.stockTabNames = null;
            this.companyTabNames = null;
            this.indexTabNames = null;
            this.pageUrls = null;
            this.companyUrls = null;
            this.indexUrls = null;
        }

        super.dispose(disposing);
    }

    public boolean isSessionMode() {
        return this.inSessionMode;
    }

    @Override
    protected boolean handleAction(Object action, GestureEvent event) {
        // Back first steps through the web pane's history and returns false. Once there is no
        // history left, it returns true only outside session mode.
        if (this.scrollPanel.canGoBack()) {
            this.scrollPanel.goBack();
            return false;
        } else {
            return !this.inSessionMode;
        }
    }

    public int getTabType(String code) {
        // Returns the tab set chosen by the last showTab call.
        return this.tabIndex;
    }

    public void loadUrl(String url) {
        // "#" marks a tab without a page
        if (!url.equals("#")) {
            // The raw template is kept so onClose can load it again.
            this.pendingUrl = url;
            AppController ctx = AppController.getInstance();
            String sessionId = ctx.getAttribute("SESSION")
                    .toString();
            // The code must contain a dot: "600000.SH" gives "600000", and a code without one
            // makes substring throw. A SESSION attribute must also be present in the controller.
            String extCode = this.stockCode.substring(0, this.stockCode
                    .indexOf("."));
            String newUrl = StringUtil.replace(url, "#WINDCODE#",
                    this.stockCode);
            newUrl = StringUtil.replace(newUrl, "#SESSION#",
                    sessionId);
            newUrl = StringUtil.replace(newUrl, "#WINDCODENOEXTENSION#",
                    extCode);
            // The old pane is not reused. Its bounds move to a new zoomable WebPane, and the old
            // one is detached, unhooked and disposed before the new one joins the root.
            RectF2 bounds = this.scrollPanel.getBounds();
            this.scrollPanel.removeFromParent();
            this.scrollPanel.setListener((WebListener) null);
            Disposer.dispose((Refreshable) this.scrollPanel);
            this.scrollPanel = new WebPane(bounds);
            this.scrollPanel.setZoomEnabled(true);
            this.rootPanel.addChild(this.scrollPanel);
            if (this.inSessionMode) {
                // In session mode the right header item is cleared for each load.
                this.getState().setRightItemAndRefresh(null, true);
            }

            this.scrollPanel.setListener(this.pageView);
            // The previous Holding and Request are released before a new pair is opened for the
            // new URL. cacheStore is created once and shared by every request.
            Disposer.dispose((Refreshable) this.pageSource);
            Disposer.dispose((Refreshable) this.subscription);
            this.pageSource = null;
            this.subscription = null;
            this.pageSource = new Holding(new Market(newUrl));
            if (this.cacheStore == null) {
                this.cacheStore = new ErrorResponseListener();
            }

            this.subscription = Request.open(this.pageSource,
                    this.cacheStore);
            this.scrollPanel.loadRequest(this.pageSource);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // F9ING is set to "" while active and to "true" when hidden. The Packet here passes the
        // code in the first array, where buildUrls and setStockCode pass it in the second.
        AppController.getInstance().putAttribute("F9ING", "");
        AppController.getInstance().add(new Packet(new String[] { this.stockCode },
                null, this.fields, this));
    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
        AppController.getInstance().putAttribute("F9ING", "true");
    }

    @Override
    public void createPane() {
        super.createPane();
        this.setTitle("\u6df1\u5ea6\u8d44\u6599");
        this.getState().getLeftItem().setStyle(ButtonMode.STANDARD);
        // pageView wraps the header's left item and becomes the listener of each new pane in
        // loadUrl; it exists only once createPane has run.
        this.pageView = new ListenerAdapter(this.getState().getLeftItem(),
                this);
        // tabBar fills the pane, and showTab adds each new root panel to it.
        this.tabBar = new CellLayout(this.getPane().getBounds(), 0);
        this.tabBar.setBackground(Color.getWhite());
        this.setPane(this.tabBar);
    }

    // Slides the web pane one pixel per tick until it sits right below the tab strip.
    @Override
    public void onTick() {
        try {
            // With a zero-height bar the pane rises until its top is 37. Otherwise it sinks until
            // its top reaches 37 plus the bar height, for example 66 with a 29-pixel bar. In both
            // cases the timer is then cancelled.
            if (this.highlight.getBounds().getHeight() == 0.0F) {
                if (this.scrollPanel.getBounds().getTop() > 37.0F) {
                    float bounds = this.scrollPanel.getBounds().getTop() - 1.0F;
                    this.scrollPanel.setBounds(new RectF2(0.0F, bounds,
                            this.scrollPanel.getBounds().getWidth(),
                            this.scrollPanel.getBounds().getHeight()));
                } else {
                    this.scrollTimer.cancel();
                }
            } else if (this.scrollPanel.getBounds().getTop() < 37.0F
                    + this.highlight.getBounds().getHeight()) {
                float bounds = this.scrollPanel.getBounds().getTop() + 1.0F;
                this.scrollPanel.setBounds(new RectF2(0.0F, bounds,
                        this.scrollPanel.getBounds().getWidth(),
                        this.scrollPanel.getBounds().getHeight()));
            } else {
                this.scrollTimer.cancel();
            }
        } catch (Exception error) {
            if (this.scrollTimer != null) {
                this.scrollTimer.cancel();
            }
        }

    }

    @Override
    public void onClose() {
        // Reloads the last template, which also rebuilds the pane; before the first loadUrl
        // nothing happens.
        if (this.pendingUrl != null) {
            this.loadUrl(this.pendingUrl);
        }

    }
}
