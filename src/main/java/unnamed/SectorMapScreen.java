/*
 * Shows one sector's market data and keeps it current. A sector is chosen from the sectors vector
 * by selectSector, and createPane builds a grid holding the navigator, a detail page and a loader
 * panel. Requests are queued as Packet objects through theme.add, with this screen as listener.
 * Replies come back through accept, which binds the TimeSeries in portOffer and the PriceSeries in
 * fleetInfo to the navigator, while streamed StockData from setItems and accept is merged by
 * applyUpdate. The requestSent and actionsRegistered flags keep the dock request and the
 * actionCodes request from being queued twice until setHidden clears them.
 */
package unnamed;

import java.util.Vector;

public class SectorMapScreen extends BaseScreen implements VectorSink, Context2, DataSource, IndexChangeListener,
        EventHandler {
    /**
     * Filled by loadActionCodes during createPane and nulled on dispose; packets built before that
     * carry null.
     */
    private int[] actionCodes;
    /**
     * accept treats a StockData whose ids match this array in length and first id as a full
     * snapshot.
     */
    private int[] removeCodes = new int[]{138, 139, 140, 141, 4, 136, 133, 75, 3, 1};
    /**
     * Requested once a PriceSeries has been bound; replies shaped like it feed fleetInfo.
     */
    private int[] transferCodes = new int[]{1, 2, 3, 74, 5, 6, 7, 10, 8, 9};
    private ButtonWidget toolbar;
    private MessageDialog successDialog;
    private TradeInfoPage sectorDetail;
    private ViewHostPanel sectorLoader;
    private StatementPanel navigator;
    private TradeScreen sectorList;
    private SectorMapListPanel sectorListPanel;
    private StockInfoScreen sectorDialog;
    private StockF9Page tradeDialog;

    private boolean requestSent = false;
    private PriceSeries fleetInfo = null;
    private PriceSeries secondaryFleetInfo = null;
    private TimeSeries portOffer = null;

    private CodePair currentSector = null;
    /**
     * Is -1 while no sector is selected; otherwise it is an index into sectors.
     */
    private int selectedIndex = -1;
    private ChartBuffer pendingTrade = null;
    private Vector sectors = new Vector();
    private ArrowSelector statusLabel = null;
    private CellLayout tabBar = null;

    private boolean actionsRegistered = false;
    /**
     * Last mode given to setMode, applied again when a snapshot arrives. It starts at 12, so the
     * first snapshot calls requestDock.
     */
    private int viewMode = 12;

    public SectorMapScreen(Context2 screen) {
        super(screen);
        statusLabel = new ArrowSelector();
    }

    /**
     * Merges one StockData into the loaded series: colors holds field ids and values holds the
     * matching numbers at the same index. The first pass acts only on the first id 1, the second
     * only on the first id 2, and the third handles every entry; the packet then goes to
     * sectorLoader. refresh is true for replies from accept and false for pushes from setItems.
     */
    private void applyUpdate(StockData data, boolean refresh) {
        // Returns before touching any series once the loader has been disposed.
        if (Disposer.isDisposed(sectorLoader)) {
            return;
        }

        int i;
        for (i = 0; i < data.colors.length; ++i) {
            if (data.colors[i] == 1) {
                if (fleetInfo != null) {
                    fleetInfo.addTick(data.kind);
                }

                // Only for a push, not a reply: portOffer goes into real-time mode and requestSent
                // is cleared, so requestDock queues a fresh request.
                if (portOffer != null && !refresh) {
                    portOffer.setRealTime(true, navigator.getDetailPanel());
                    requestSent = false;
                    requestDock();
                }
                break;
            }
        }

        for (i = 0; i < data.colors.length; ++i) {
            if (data.colors[i] == 2) {
                if (portOffer != null) {
                    // The value is truncated to int before it is used as a time.
                    portOffer.addTimePoint((int) data.values[i]);
                }

                if (fleetInfo != null) {
                    fleetInfo.updateLastTime((int) data.values[i]);
                }
                break;
            }
        }

        // Example: colors {3, 10} with values {12.5, 300} calls updateLastPrice(12.5) and
        // addPrice(12.5), then appendPrice(300) and addAmount(300). Ids without a case are
        // ignored.
        for (i = 0; i < data.colors.length; ++i) {
            switch (data.colors[i]) {
                case 3:
                    if (portOffer != null) {
                        portOffer.updateLastPrice(data.values[i], navigator.getDetailPanel());
                    }

                    if (fleetInfo != null) {
                        fleetInfo.addPrice(data.values[i], navigator.getChartPanel());
                    }
                    break;
                case 5:
                    if (fleetInfo != null) {
                        fleetInfo.setOpenPrice(data.values[i]);
                    }
                    break;
                case 6:
                    if (fleetInfo != null) {
                        fleetInfo.setMaxPrice(data.values[i]);
                    }
                    break;
                case 7:
                    if (fleetInfo != null) {
                        fleetInfo.setMinPrice(data.values[i]);
                    }
                    break;
                case 8:
                    if (fleetInfo != null) {
                        fleetInfo.updateLastClose(data.values[i]);
                    }
                    break;
                case 9:
                    if (portOffer != null) {
                        portOffer.updateLastValue(data.values[i], navigator.getDetailPanel());
                    }
                    break;
                case 10:
                    if (portOffer != null) {
                        portOffer.appendPrice(data.values[i], navigator.getDetailPanel());
                    }

                    if (fleetInfo != null) {
                        fleetInfo.addAmount(data.values[i], navigator.getChartPanel());
                    }
                    break;
                case 74:
                    if (fleetInfo != null) {
                        fleetInfo.setLastValue(data.values[i]);
                    }
                    break;
                default:
                    break;
            }
        }

        sectorLoader.enqueuePacket(data);
    }

    /**
     * Queues a request for the current code whose fourth argument depends on the mode: 0 for modes
     * 1 and 7, 5 for 8, 9 for 9 and 1 for 10. Other modes queue nothing.
     */
    private void sendModeAction(int mode) {
        switch (mode) {
            case 1:
                theme.add(new Packet(this.currentSector.code, 2, 33554432, 0, 0, 0, this));
                break;

            case 7:
                theme.add(new Packet(this.currentSector.code, 2, 33554432, 0, 0, 0, this));
                break;

            case 8:
                theme.add(new Packet(this.currentSector.code, 2, 33554432, 5, 0, 0, this));
                break;

            case 9:
                theme.add(new Packet(this.currentSector.code, 2, 33554432, 9, 0, 0, this));
                break;

            case 10:
                theme.add(new Packet(this.currentSector.code, 2, 33554432, 1, 0, 0, this));
            default:
                break;
        }

    }

    /**
     * Deep data is enabled only when the app-wide f9Active flag is set and the code's type id is a
     * futures id, 1 or 2.
     */
    private void updateMenuState() {
        int type = DataUtils.getIdByKey(this.currentSector.code);
        boolean isFuture = FutureCodes.isFuturesCode(type) || type == 2 || type == 1;
        AppController vc = AppController.getInstance();
        navigator.setDeepDataEnabled(vc.f9Active && isFuture);
    }

    /**
     * start is today shifted by days through DataUtils.addDays, so a negative value asks for the
     * range from that many days back up to today. Both ends are integers parsed from getToday.
     */
    private void sendTimedAction(int days) {
        int start = DataUtils.addDays(Integer.parseInt(DataUtils.getToday()), days);
        this.theme.add(new Packet(this.currentSector.code, start, Integer.parseInt(DataUtils.getToday()), this));
    }

    /**
     * Records the mode, then sends the matching request. Modes 0 and 1 are resolved through the
     * navigator and call setMode again, so viewMode ends up holding the resolved mode. Unknown
     * modes only record the value.
     */
    private void setMode(int mode) {
        this.viewMode = mode;
        switch (mode) {
            case 0:
                setMode(navigator.initView());
                break;

            case 1:
                setMode(this.navigator.getYearValue());
                break;

            // 4..6: history of the last 30, 182 and 365 days
            case 4:
                sendTimedAction(-30);
                break;

            case 5:
                sendTimedAction(-182);
                break;

            case 6:
                sendTimedAction(-365);
                break;

            case 7:
            case 8:
            case 9:
            case 10:
                sendModeAction(mode);
                break;

            case 12:
                requestDock();
                break;

            default:
                break;
        }

    }

    /**
     * Queues the actionCodes request for the current code at most once, until setHidden clears
     * actionsRegistered.
     */
    private void subscribeSectorUpdates() {
        if (!actionsRegistered) {
            theme.add(new Packet((String[]) null, new String[]{currentSector.code}, actionCodes, this));
            actionsRegistered = true;
        }
    }

    /**
     * The first call after requestSent is cleared queues a request for the current code. Later
     * calls instead take portOffer out of real-time mode and rebind it to the detail panel, when
     * both exist.
     */
    private void requestDock() {
        if (!requestSent) {
            theme.add(new Packet(currentSector.code, 0, this));
            requestSent = true;
        } else if (portOffer != null) {
            portOffer.setRealTime(false, navigator.getDetailPanel());
            if (navigator.getDetailPanel() != null) {
                navigator.getDetailPanel().setSeries(portOffer);
            }
        }

    }

    /**
     * Called from createPane before the loader is built; subscribeSectorUpdates, selectSector,
     * setSectors and setActive all send this array.
     */
    public void loadActionCodes() {
        actionCodes = (new int[]{3, 4, 5, 6, 7, 8, 197, 2, 190, 59, 80, 81, 10, 187, 188, 54, 55, 79, 211, 212, 205, 182, 171, 172, 198, 199, 136, 133, 21, 41, 22,
                42, 23, 43, 24, 44, 25, 45, 11, 31, 12, 32, 13, 33, 14, 34, 15, 35, 136, 133, 189, 56, 9, 75, 131, 206, 207, 176});
    }

    /**
     * Switches to the entry at index. The old code's removeCodes and actionCodes packets are
     * queued before selectedIndex changes, then the navigator, button position, history, status
     * text, loader and detail page follow the new code.
     */
    public void selectSector(int index) {
        if (this.selectedIndex != -1) {
            CodePair old = (CodePair) sectors.elementAt(this.selectedIndex);
            theme.add(new Packet(new String[]{old.code}, (String[]) null, removeCodes, this));
            theme.add(new Packet(new String[]{old.code}, (String[]) null, actionCodes, this));
        }

        // -1 wraps to the last entry, past the end wraps to the first
        if (this.sectors != null) {
            this.selectedIndex = index == -1 ? this.sectors.size() - 1 : (index >= this.sectors.size() ? 0 : index);
        }

        this.currentSector = (CodePair) sectors.elementAt(this.selectedIndex);
        if (navigator != null) {
            boolean showDetail = DataUtils.getIdByKey(this.currentSector.code) == 1;
            navigator.setDetailVisible(showDetail);
            updateMenuState();
            // Example: with the detail control hidden and deep data shown the button sits at x 190
            // + 60 = 250; with both hidden it sits at 345.
            int startX = 190;
            if (navigator.isDetailHidden()) {
                startX += 60;
            }

            if (navigator.isDeepDataHidden()) {
                startX += 95;
            }

            toolbar.setBounds(new RectF2(startX, 16.0F, 34.0F, 34.0F));
        }

        StockHistory.getInstance().addHistory(this.currentSector);
        statusLabel.setText(StringTable.getInstance().getString(79));
        // The loader and the detail page exist only after createPane; before that, only history
        // and the status text are updated.
        if (sectorLoader != null) {
            sectorLoader.setHost(this.currentSector.code);
        }

        if (sectorDetail != null) {
            sectorDetail.load(this.currentSector.code, this.currentSector.name);
            sectorDetail.initView();
        }
    }

    /**
     * Matches the dismissed panel by identity. Anything that is neither dialog is taken as the
     * sector popup, whose list and panel are disposed together.
     */
    @Override
    public void onDismiss(Refreshable panel) {
        if (panel == sectorDialog) {
            sectorDialog.dispose();
            sectorDialog = null;
        } else if (panel == tradeDialog) {
            tradeDialog.dispose();
            tradeDialog = null;
        } else {
            Disposer.dispose((Refreshable) sectorList);
            Disposer.dispose((Refreshable) sectorListPanel);
            sectorList = null;
            sectorListPanel = null;
        }
    }

    /**
     * Every event delivered here opens the sector popup under the toolbar button.
     */
    @Override
    public void handleEvent(Object sender, GestureEvent e) {
        showSectorPanel(toolbar);
    }

    /**
     * Only the first element is read. Updates for any code other than the current sector are
     * dropped, so pushes for a sector viewed earlier never reach the new series. refresh false
     * lets an id 1 tick request the dock again.
     */
    @Override
    public synchronized void setItems(Vector data) {
        StockData stockData = (StockData) data.elementAt(0);
        if (this.currentSector != null && this.currentSector.code.equals(stockData.code)) {
            applyUpdate(stockData, false);
        }

    }

    /**
     * Called from the popup with the chosen CodeKey. The current sector, as a one-entry vector, is
     * added to that subscription through WebDataManager. A new confirmation dialog then replaces
     * any earlier one, so only one is held.
     */
    public void addSectorToTrade(CodeKey code) {
        Vector vSector = new Vector(1);
        vSector.add(new CodePair(this.currentSector.code, this.currentSector.name));
        WebDataManager.getInstance().updateSubscription(code, vSector, null, true);
        Disposer.dispose((Refreshable) this.successDialog);
        this.successDialog = new MessageDialog("提示", "加入成功", null, "确定", null);
        UiUtils.sendAction(this.successDialog);
    }

    /**
     * Routes server replies by responseType and returns true for every case except an empty
     * typeSeventeen reply. It is synchronized with setItems, so the series fields do not change
     * while an update is being merged.
     */
    @Override
    public synchronized boolean accept(Object vector, int responseType) {
        if (responseType == ProtocolConstants.typeTwentyFour) {
            if (((Vector) vector).size() == 0) {
                return true;
            }

            StockData data = (StockData) ((Vector) vector).elementAt(0);
            if (this.currentSector != null && this.currentSector.code.equals(data.code)) {
                // A full snapshot: the navigator gets it first, the current viewMode is applied
                // again, then the data is merged and the loader takes its size.
                if (removeCodes.length == data.colors.length && data.colors[0] == removeCodes[0]) {
                    navigator.onMessage(data, responseType);
                    setMode(viewMode);
                    applyUpdate(data, true);
                    sectorLoader.setMode(data.size);
                } else if (transferCodes.length == data.colors.length && data.colors[0] == transferCodes[0]) {
                    // Fields are merged only when kind is positive.
                    if (data.colors[0] == data.colors[0] && data.kind > 0) {
                        applyUpdate(data, true);
                    }

                    if (this.currentSector.code.equals(fleetInfo.getTitle2())) {
                        navigator.setDataSource(fleetInfo);
                        navigator.onMessage(vector, ProtocolConstants.typePush);
                    }
                } else {
                    applyUpdate(data, true);
                }
            }

            return true;
        }

        if (responseType == ProtocolConstants.typeSeventeen) {
            if (((Vector) vector).size() != 0) {
                TimeSeries series = (TimeSeries) ((Vector) vector).elementAt(0);
                // The series is stored only when it belongs to the current sector, but the
                // navigator gets the message in either case.
                if (this.currentSector.code.equals(series.getCode())) {
                    portOffer = series;
                    navigator.setDataSource(portOffer);
                }

                navigator.onMessage(vector, responseType);
                subscribeSectorUpdates();
                // An optional second element of type ChartBuffer is kept in pendingTrade and
                // handed to the loader as a snapshot.
                if (((Vector) vector).size() > 1 && ((Vector) vector).elementAt(1) instanceof ChartBuffer) {
                    sectorLoader.enqueueSnapshot((ChartBuffer) (this.pendingTrade = (ChartBuffer) ((Vector) vector).elementAt(1)));
                }

                return true;
            }

            return false;
        } else {
            if (responseType == ProtocolConstants.typePush) {
                // For this type the reply object itself is the PriceSeries. Once it is bound, the
                // transferCodes request and the one-time actionCodes request follow.
                if (this.currentSector.code.equals(((PriceSeries) vector).getTitle2())) {
                    fleetInfo = (PriceSeries) vector;
                    navigator.setDataSource(fleetInfo);
                    navigator.onMessage(vector, ProtocolConstants.typePush);
                    theme.add(new Packet(null, new String[]{currentSector.code}, transferCodes, this));
                    subscribeSectorUpdates();
                }

                return true;
            }

            // Works like typePush and also calls requestDock; a reply of this type that is not a
            // PriceSeries is ignored.
            if (responseType == ProtocolConstants.typeTwentyOne && vector instanceof PriceSeries) {
                if (this.currentSector.code.equals(((PriceSeries) vector).getTitle2())) {
                    fleetInfo = (PriceSeries) vector;
                    navigator.setDataSource(fleetInfo);
                    navigator.onMessage(vector, ProtocolConstants.typePush);
                    theme.add(new Packet(null, new String[]{currentSector.code}, transferCodes, this));
                    requestDock();
                    subscribeSectorUpdates();
                }
            }

            return true;
        }
    }

    /**
     * Before acting on any index, portOffer goes into real-time mode and both price series are
     * frozen on their panels. The status arrows switch the navigator to mode 1 or mode 12,
     * depending on whether its mode is 0. Navigator indexes 1000 and 1002 push the info and F9
     * screens, and every other index is treated as a view mode.
     */
    @Override
    public void onIndexChange(Object source, int index) {
        if (portOffer != null) {
            portOffer.setRealTime(true, navigator.getDetailPanel());
        }

        if (fleetInfo != null) {
            fleetInfo.setFrozen(true, navigator.getChartPanel());
        }

        if (secondaryFleetInfo != null) {
            secondaryFleetInfo.setFrozen(true, navigator.getDetailPanel());
        }

        if (source == statusLabel) {
            if (navigator.mode == 0) {
                navigator.onIndexChange(this, 1);
            } else {
                navigator.onIndexChange(this, 12);
            }
        } else if (source == navigator && index == 1000) {
            sectorDialog = new StockInfoScreen(currentSector, this);
            this.getContainer().push(sectorDialog, true);
        } else if (source == navigator && index == 1002) {
            tradeDialog = new StockF9Page(this.currentSector.code, this);
            this.getContainer().push(tradeDialog, true);
        } else {
            setMode(index);
        }

    }

    /**
     * Reads SECTOR_LIST from theme, which must hold at least one CodeKey because element 0 becomes
     * the first choice. The local sectorList shadows the field, hence this.sectorList. The popup
     * panel is also the list's callback, so a pick reaches addSectorToTrade.
     */
    public void showSectorPanel(ViewNode toolbarItem) {
        Vector sectorList = (Vector) theme.getAttribute("SECTOR_LIST");
        // The button bounds are converted from its parent node into pane coordinates, so the popup
        // anchors at the button.
        RectF2 screenBounds = getPane().transformBounds(toolbarItem.getBounds(), toolbarItem.getParentNode());
        this.sectorList = new TradeScreen(sectorList, (CodeKey) sectorList.elementAt(0));
        this.sectorListPanel = new SectorMapListPanel(this.sectorList, this);
        this.sectorListPanel.setSizer(new Gesture(300.0F, 200.0F));
        this.sectorList.setCallback(this.sectorListPanel);
        this.sectorListPanel.show(screenBounds, toolbarItem.getParentNode(), PopupAnchor.ANCHOR_TOP, true);
    }

    public void setStatus(String code) {
        statusLabel.setText(code);
    }

    /**
     * Before the vector is replaced, the selected code's packets are queued and selectedIndex is
     * reset to -1, so an old index is never applied to the new vector.
     */
    public void setSectors(Vector sectors) {
        if (this.selectedIndex != -1) {
            CodePair code = (CodePair) this.sectors.elementAt(this.selectedIndex);
            theme.add(new Packet(new String[]{code.code}, (String[]) null, removeCodes, this));
            theme.add(new Packet(new String[]{code.code}, (String[]) null, actionCodes, this));
            this.selectedIndex = -1;
        }

        this.sectors = sectors;
    }

    @Override
    protected void dispose(boolean isExplicit) {
        // Only an explicit dispose releases the children and clears the fields, and the view is
        // detached from the state first. super.dispose runs in both cases.
        if (isExplicit) {
            this.getState().setView((ViewNode) null);
            Disposer.dispose((Refreshable) successDialog);
            Disposer.dispose((Refreshable) statusLabel);
            Disposer.dispose((Refreshable) navigator);
            Disposer.dispose((Refreshable) sectorDetail);
            Disposer.dispose((Refreshable) sectorLoader);

            Disposer.dispose((Refreshable) tabBar);
            Disposer.dispose((Refreshable) toolbar);
            Disposer.dispose((Refreshable) sectorDialog);
            Disposer.dispose((Refreshable) tradeDialog);
            Disposer.dispose((Refreshable) sectorList);
            Disposer.dispose((Refreshable) sectorListPanel);
            // Emptied before the reference is dropped, which also empties it for whoever passed it
            // to setSectors.
            sectors.clear();
            fleetInfo = null;
            secondaryFleetInfo = null;
            portOffer = null;
            currentSector = null;
            sectors = null;
            actionCodes = null;
            pendingTrade = null;
            successDialog = null;
            statusLabel = null;
            navigator = null;
            sectorDetail = null;
            sectorLoader = null;

            tabBar = null;
            toolbar = null;
            sectorDialog = null;
            tradeDialog = null;
            sectorList = null;
            sectorListPanel = null;
        }

        super.dispose(isExplicit);
    }

    /**
     * The flag is not read: each call queues the current code's removeCodes and actionCodes
     * packets.
     */
    @Override
    public void setActive(boolean flag) {
        if (this.currentSector != null) {
            theme.add(new Packet(new String[]{currentSector.code}, (String[]) null, removeCodes, this));
            theme.add(new Packet(new String[]{currentSector.code}, (String[]) null, actionCodes, this));
        }
    }

    /**
     * Clears both flags so that the next requestDock and subscribeSectorUpdates send again. It
     * also queues a removeCodes packet with the code in the second array slot.
     */
    @Override
    public void setHidden(boolean state) {
        if (this.currentSector != null) {
            requestSent = false;
            actionsRegistered = false;
            theme.add(new Packet(null, new String[]{currentSector.code}, removeCodes, this));
        }
    }

    /**
     * currentSector must be set first, because the detail page and loader are built for its code.
     * The pane is split 3:1 in width and 7:3 in height for the navigator, detail page and loader.
     * The status selector becomes the state view, and an add button is placed over the navigator.
     */
    @Override
    public void createPane() {
        super.createPane();
        tabBar = new CellLayout(getPane().getBounds(), 6);
        tabBar.setWidthWeights(3, 1);
        tabBar.setHeightWeights(7, 3);
        setPane(tabBar);
        statusLabel.setShowArrows(true);
        statusLabel.setListener(this);
        // The selector is as wide as a fixed fifteen-character sample string in the bold 18 font,
        // and ten units taller than the large font.
        statusLabel.setBounds(new RectF2(0.0F, 0.0F, UiUtils.measureText(UiTheme.boldFont18, "正正正正正正正正正正正正正正正"), (int) (FontConstants.fontLarge.getSize() + 10.0F)));
        statusLabel.initView();
        getState().setView(statusLabel);
        sectorDetail = new TradeInfoPage();
        sectorDetail.load(currentSector.code, currentSector.name);
        navigator = new StatementPanel(this);
        navigator.setListener((IndexChangeListener) this);
        // actionCodes must exist before any reply calls subscribeSectorUpdates.
        loadActionCodes();
        sectorLoader = new ViewHostPanel(this, currentSector.code);
        tabBar.layoutTriple(navigator, sectorDetail, sectorLoader);
        this.navigator.layoutControls();
        boolean showDetail = DataUtils.getIdByKey(this.currentSector.code) == 1;
        navigator.setDetailVisible(showDetail);
        updateMenuState();
        sectorDetail.initView();
        toolbar = new ButtonWidget();
        // the add button sits right of the navigator's visible controls
        int x = 190;
        if (navigator.isDetailHidden()) {
            x += 60;
        }

        if (navigator.isDeepDataHidden()) {
            x += 95;
        }

        toolbar.setBounds(new RectF2(x, 16.0F, 34.0F, 34.0F));
        BitmapHolder bitmap = BitmapLoader.fromPath("add.png");
        toolbar.setBackgroundImage(bitmap, SlotKind.primary);
        toolbar.attach(new CallbackHolder(this), GestureType.down);
        setPane(toolbar);
    }
}
