/*
 * Main screen that switches between a login view and a report, account and data tab layout inside
 * a scroll container. The switch depends on the shared AppContext.initialized flag and on the
 * stopped, running, paused, auto-refresh and dirty flags of the TimerController singleton. Ticks
 * come from a TimerHandle every refreshInterval seconds and land in onTick, which rebuilds the
 * login view when not initialized, or shows a LoginPanel dialog and pauses the controller. onTick
 * then reschedules itself. clearPanels removes whichever login or dialog nodes exist. createPane
 * must run before the refresh methods, which use the panels without null checks.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;

public class HomeScreen extends BaseScreen
        implements DataSink, ResultCallback, TickCallback, TradeContext {

    /**
     * Points at the most recently constructed screen; dispose resets it to null.
     */
    public static HomeScreen instance = null;

    private ViewNode loginNode;
    private LoginScreen loginScreen;
    private AccountPanel accountPanel;
    private DataTabPage dataTabPage;
    private ReportContainer reportContainer;
    private ScrollContainer scrollContainer;
    private MessageDialog messageDialog;
    private ViewNode dialogNode;
    private ViewNode loginPanel;
    private CellLayout layout;
    private TimerHandle refreshTimer;

    /**
     * scheduleRefresh multiplies this by 1000, so 3 gives a 3000 ms timer.
     */
    private int refreshInterval = 3;//second(s)

    public HomeScreen(Context2 context) {
        super(context);
        HomeScreen.instance = this;
    }

    /**
     * Called from setHidden. It marks the controller stopped first. Before initialization it shows
     * the login view. Afterwards it restarts the timer when the controller is neither running nor
     * paused, or otherwise runs a tick at once, and it loads stock data unless paused.
     */
    private void updateContent() {
        TimerController.getInstance().setStopped(true);
        if (!AppContext.initialized) {
            if (this.loginNode == null) {
                // The backdrop covers the pane's local bounds. The 390×460 login screen is centred
                // on it and raised by 20: on a 1024×768 context it lands at x = 317, y = 154 − 20
                // = 134.
                this.loginNode = new ViewNode(this.getPane().getLocalBounds());
                this.loginNode.setBackground(UiUtils.createSpecRect(0, 0, 0, 80));

                if (this.loginScreen == null) {
                    this.loginScreen = new LoginScreen(390, 460, this);
                }
                RectF2 bounds = new RectF2((this.theme.getContext().getWidth() - 390) / 2,
                        (this.theme.getContext().getHeight() - 460) / 2f - 20,
                        390,
                        460);
                this.loginScreen.setBounds(bounds);
                this.loginNode.addChild(this.loginScreen);
                this.setPane(this.loginNode);
            } else {
                // With the backdrop already in place, only the login screen is reinitialised, not
                // rebuilt.
                this.loginScreen.initView();
            }
        } else {
            if (!TimerController.getInstance().isRunning() && !TimerController.getInstance().isPaused()) {
                this.restartTimer();
            } else {
                this.onTick();
            }
            if (!TimerController.getInstance().isPaused()) {
                this.refreshStockData();
            }
        }
    }

    public void onResult(Object object) {
        // A push of the trade server, posted from the trade thread: the trade data is reloaded.
        if (!(object instanceof RectF2)) {
            this.onUpdate();
            return;
        }
        // A RectF2 payload scrolls the container to y = pane height minus the rect's height. For
        // example, 600 − 250 gives (0, 350).
        RectF2 bounds = (RectF2) object;
        this.scrollContainer.scrollTo2(new PointF(0, this.getPane().getBounds().getHeight() - bounds.getHeight()));
    }

    /**
     * Only type 0 is handled, and null or empty data is ignored. A first byte of 1 means that byte
     * is stripped and the rest is inflated before decoding. Any other first byte means the whole
     * array, that byte included, is decoded with the platform charset.
     */
    public void write(byte[] data, int type) throws IOException, JSONException {
        if (type == 0) {
            if (data != null && data.length >= 1) {
                String content;
                if (data[0] == 1) {
                    byte[] newData = new byte[data.length - 1];
                    System.arraycopy(data, 1, newData, 0, newData.length);
                    byte[] bytes = InflateUtil.inflateAll(newData);
                    content = new String(bytes);
                } else {
                    content = new String(data);
                }

                CompanyManager.getInstance().loadBrokers(content);
            }
        }
    }

    /**
     * Removes login and dialog nodes and refills the panels. It then resets the controller to
     * unpaused, not running and auto-refresh on, restarts the controller's timer and schedules
     * this screen's own tick.
     */
    public void refreshData() {
        this.clearPanels();
        this.accountPanel.setValues(AppContext.getInstance().token, AppContext.getInstance().userName);
        this.reportContainer.initView();
        this.dataTabPage.refreshData();
        TimerController.getInstance().setPaused(false);
        TimerController.getInstance().setRunning(false);
        TimerController.getInstance().setAutoRefresh(true);
        TimerController.getInstance().restartTimer();
        this.scheduleRefresh();
    }

    protected void dispose(boolean disposing) {
        if (disposing) {
            HomeScreen.instance = null;
            Disposer.dispose((Refreshable) this.loginNode);
            Disposer.dispose((Refreshable) this.loginScreen);
            Disposer.dispose((Refreshable) this.accountPanel);
            Disposer.dispose((Refreshable) this.dataTabPage);
            Disposer.dispose((Refreshable) this.reportContainer);
            Disposer.dispose((Refreshable) this.scrollContainer);
            Disposer.dispose((Refreshable) this.messageDialog);
            Disposer.dispose((Refreshable) this.dialogNode);
            Disposer.dispose((Refreshable) this.loginPanel);
            Disposer.dispose((Refreshable) this.layout);
            Disposer.dispose((Refreshable) this.refreshTimer);

            this.loginNode = null;
            this.loginScreen = null;
            this.accountPanel = null;
            this.dataTabPage = null;
            this.reportContainer = null;
            this.scrollContainer = null;
            this.messageDialog = null;
            this.dialogNode = null;
            this.loginPanel = null;
            this.layout = null;
            this.refreshTimer = null;
        }
        super.dispose(disposing);
    }

    /**
     * Cancels this screen's tick, sets the controller to auto-refresh and not stopped, removes
     * overlays and blanks the panels. The dirty flag is cleared last.
     */
    public void setActive(boolean active) {
        super.setActive(active);
        this.stopTimer();
        TimerController.getInstance().setAutoRefresh(true);
        TimerController.getInstance().setStopped(false);
        this.clearPanels();
        this.refreshFields();
        TimerController.getInstance().setDirty(false);
    }

    /**
     * Does nothing until AppContext.initialized is true. The previous handle is disposed before a
     * new one replaces it.
     */
    public void scheduleRefresh() {
        if (AppContext.initialized) {
            Disposer.dispose((Refreshable) refreshTimer);
            refreshTimer = TimerHandle.create(refreshInterval * 1000, this, false);
        }
    }

    /**
     * The flag goes to the base class unchanged. The content is rebuilt for either value and the
     * dirty flag cleared.
     */
    public void setHidden(boolean visible) {
        super.setHidden(visible);
        this.updateContent();
        TimerController.getInstance().setDirty(false);
    }

    public void createPane() {
        super.createPane();
        setTitle(StringTable.getInstance().getString(278));
        RectF2 bounds = this.getPane().getBounds();
        this.scrollContainer = new ScrollContainer(new RectF2(0, 0, bounds.getWidth(), bounds.getHeight()));
        // Content is the same size as the view, so nothing scrolls until onResult scrolls it.
        this.scrollContainer.setContent(new Gesture(bounds.getWidth(), bounds.getHeight()));
        // The grid splits 5:5 in height and 3:7 in width, and layoutTriple places the three
        // panels. Each panel builds its view only after it has been positioned.
        this.layout = new CellLayout(bounds, 5);
        this.layout.setHeightWeights(5, 5);
        this.layout.setWidthWeights(3, 7);
        this.reportContainer = new ReportContainer(this);
        this.accountPanel = new AccountPanel(this);
        this.dataTabPage = new DataTabPage(this);
        this.layout.layoutTriple(reportContainer, this.accountPanel, this.dataTabPage);
        this.reportContainer.buildLayout();
        this.accountPanel.initView();
        this.dataTabPage.initView();
        this.scrollContainer.addChild(this.layout);
        this.setPane(this.scrollContainer);
        // Loads cached companies and queues a broker-list request with type argument 0 and this
        // screen as receiver. Any exception is swallowed, so the pane set above stays in place.
        try {
            CompanyManager.getInstance().loadCachedCompanies();
            AppController.getInstance().add(new MenuEntry("/WBBWebService/website/DataGetor.aspx?type=01000018"
                            + "&code=0&time=" + Broker.updateTime,
                    0, this, false));
        } catch (Exception e) {
        }
    }

    /**
     * When not initialized, it rebuilds the login view and stops both timers. The final
     * restartTimer then schedules nothing, because scheduleRefresh checks the same flag. When
     * initialized and the controller is running or paused with auto-refresh on, it clears
     * auto-refresh and running, replaces any old dialog and pauses the controller. Clearing
     * auto-refresh keeps this branch from firing again until auto-refresh is set again.
     */
    public void onTick() {
        if (!AppContext.initialized) {
            this.clearPanels();
            this.updateContent();
            TimerController.getInstance().stopTimer();
            this.stopTimer();
            this.refreshFields();
        } else {
            if (TimerController.getInstance().isRunning() || TimerController.getInstance().isPaused()) {
                if (TimerController.getInstance().isAutoRefresh()) {
                    TimerController.getInstance().setRunning(false);
                    TimerController.getInstance().setAutoRefresh(false);
                    Disposer.dispose((Refreshable) this.dialogNode);
                    this.dialogNode = new ViewNode(this.getPane().getLocalBounds());
                    this.dialogNode.setBackground(UiUtils.createSpecRect(0, 0, 0, 80));
                    // Centred horizontally and 100 above centre: on a 1024×768 context the 300×200
                    // panel sits at (362, 184).
                    RectF2 bounds = new RectF2((this.theme.getContext().getWidth() - 300) / 2f,
                            (this.theme.getContext().getHeight() - 200) / 2f - 100,
                            300,
                            200);
                    Disposer.dispose((Refreshable) this.loginPanel);
                    this.loginPanel = new LoginPanel(this);
                    this.loginPanel.setBounds(bounds);
                    this.dialogNode.addChild(this.loginPanel);
                    this.setPane(this.dialogNode);
                    TimerController.getInstance().setPaused(true);
                    this.refreshFields();
                }
            }
        }
        this.restartTimer();
    }

    /**
     * Cancels any pending tick, then schedules a new one only if initialized.
     */
    public void restartTimer() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        this.scheduleRefresh();
    }

    public void stopTimer() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
    }

    /**
     * Each existing node is detached, disposed and nulled. Null fields are skipped, so repeated
     * calls do nothing further.
     */
    public void clearPanels() {
        if (loginScreen != null) {
            loginScreen.removeFromParent();
            loginScreen.dispose();
            loginScreen = null;
        }
        if (loginNode != null) {
            loginNode.removeFromParent();
            loginNode.dispose();
            loginNode = null;
        }
        if (loginPanel != null) {
            loginPanel.removeFromParent();
            loginPanel.dispose();
            loginPanel = null;
        }
        if (dialogNode != null) {
            dialogNode.removeFromParent();
            dialogNode.dispose();
            dialogNode = null;
        }
    }

    /**
     * Blanks the account panel with null values and hides the data tab's loading state.
     */
    public void refreshFields() {
        this.accountPanel.setValues(null, null);
        this.reportContainer.refreshLayout();
        this.dataTabPage.hideLoading();
    }

    /**
     * Reached from onResult for non-RectF2 payloads. Data reloads only while the controller is
     * stopped, a flag that updateContent sets.
     */
    public void onUpdate() {
        if (TimerController.getInstance().isStopped()) {
            this.refreshStockData();
        }
    }

    public void refreshStockData() {
        this.accountPanel.setValues(AppContext.getInstance().token, AppContext.getInstance().userName);
        this.reportContainer.initView();
        this.dataTabPage.refreshData();
    }
}
