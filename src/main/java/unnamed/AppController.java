/*
 * Singleton screen controller that owns the app's network clients, its shared attribute table and
 * its tab navigation. createPane sizes the pane from the display, shrinks theme fonts on short
 * displays, then calls initClients, which starts the HTTP queue, shows a login screen and connects
 * the socket router. setFlag builds the tab bar and first screen on its first call, toggles the F9
 * tab, and starts a SocketConnectThread whose onConnected callback checks trade permission and
 * adds or removes the trade tab. Attributes are read and written through getAttribute and
 * putAttribute over one Hashtable. add routes tasks to the HTTP, socket or trade client by type,
 * and onIndexChange swaps the screen shown in the navigation controller.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AppController extends Screen implements Session, ResultCallback, TickCallback, Context2, ConnectionListener, IndexChangeListener {
    /**
     * Eager singleton, built during class initialisation, so its HostConfig lookups run then.
     */
    private static final AppController instance = new AppController();
    private DialogScreen dialog;
    private ServerClient connection;
    private SocketConnectThread connectThread;

    ButtonModel panel;
    private RectF2 contentBounds;
    private RequestQueue httpClient;
    private MessageRouter socketClient;
    private TradeService tradeTimer;
    private RectF2 headerBounds;
    private RectF2 quoteBounds;
    private TimerHandle quoteView;
    private TimedProgress refresher;
    private Screen currentScreen;
    private ButtonBar tabBar;

    private InfoWindow sideMenu;
    private SessionView searchPanel;
    private EditTextField searchPage;
    private ImageView2 searchIcon;
    private String layoutCode = "0422_NORMAL";

    /**
     * Whether tab 6 is currently in the tab bar; setFlag checks it so the entry is added or
     * removed only once.
     */
    public boolean f9Active = false;
    /**
     * Whether tab 7 and the TradeService are active; onConnected and resetTrade flip it together
     * with the tab entry.
     */
    public boolean tradeActive = false;
    /**
     * Stays -1 until initScreens or onIndexChange has shown a screen; resumeClients and
     * stopClients check it before touching the top of the stack.
     */
    private int currentScreenType = -1;
    /**
     * Backing store for getAttribute and putAttribute; Hashtable rejects null keys and values, and
     * putAttribute filters null values before they reach it.
     */
    private Hashtable settings = new Hashtable();

    private MarketSyncScreen loginDialog = null;
    private ViewNode overlay = null;
    private String webServiceUrl = "http://" + HostConfig.getInstance().pickHost("wbbWebService");
    private String socketUrl = "socket://" + HostConfig.getInstance().pickHost("hqService");
    public final String skyValue = HostConfig.getInstance().pickHost("sky");
    private String lastSymbol = "";
    private String lastName = "";
    private int lastIndex = -1;
    boolean hidden = false;
    private DefaultNavController scene = new DefaultNavController();

    /**
     * Field initialisers, including settings and the two server URLs, run before this body, so
     * these puts land in a ready table. Empty strings are stored, since putAttribute only drops
     * null.
     */
    private AppController() {
        putAttribute("F9_PERMISSION", "");
        putAttribute("F9ING", "");
        putAttribute("HTTP_SERVER", webServiceUrl);
        putAttribute("TCP_SERVER", socketUrl);
    }

    /**
     * Resets any previous ServerClient before replacing it, so at most one client is held here.
     * The login runs on a separate thread, and this controller is passed as owner so the thread
     * can register it as listener.
     */
    private void startConnect(String address) {
        if (connection != null) {
            connection.reset();
        }
        connection = new ServerClient();
        connection.setAutoReconnect(true);
        connectThread = null;
        connectThread = new SocketConnectThread(connection, address, this);
        connectThread.start();
    }

    public static AppController getInstance() {
        return instance;
    }

    /**
     * The tab bar, bounds and side menu are built only on the first call, guarded by tabBar being
     * null; every call disposes the current screen and pushes a fresh DetailScreen.
     */
    private void initScreens() {
        if (tabBar == null) {
            RectF2 screenBounds = getPane().getLocalBounds();

            BitmapHolder[] icons = {
                    BitmapLoader.fromPath("sy.png"), BitmapLoader.fromPath("dp.png"),
                    BitmapLoader.fromPath("wd.png"), BitmapLoader.fromPath("xw.png")
            };
            BitmapHolder[] selectedIcons = {
                    BitmapLoader.fromPath("ssy.png"), BitmapLoader.fromPath("sdp.png"),
                    BitmapLoader.fromPath("swd.png"), BitmapLoader.fromPath("sxw.png")
            };

            // The tab bar is a column 90 wide below the navigation bar: with a screen 800 high and
            // a bar 50 high it sits at y 50 and is 750 high.
            float barHeight = scene.getNavBar().getBounds().getHeight();
            tabBar = new ButtonBar(new RectF2(0.0f, barHeight, 90.0f, screenBounds.getHeight() - barHeight), icons,
                    selectedIcons);
            tabBar.setHandler(this);
            // These ids match cases in onIndexChange (0, 1, 4, 2); addEntry later appends ids 6
            // and 7.
            tabBar.setOrder(new int[] { 0, 1, 4, 2 });
            tabBar.setSelectedIndex(0);

            // headerBounds drops the 90-wide tab column and the bar height, less 3 more;
            // quoteBounds starts at x 90. On a 480 by 800 screen with a 50 bar, header is 390 by
            // 747 and quote is 390 by 797.
            headerBounds = new RectF2(0.0f, 0.0f, screenBounds.getWidth() - 90.0f,
                    screenBounds.getHeight() - barHeight - 3);
            quoteBounds = new RectF2(90.0f, 0.0f, screenBounds.getWidth() - 90.0f, screenBounds.getHeight() - 3);

            sideMenu = new InfoWindow();
            sideMenu.setBounds(new RectF2(0.0f, 0.0f, 90.0f, barHeight));
        }

        Disposer.dispose((Refreshable) currentScreen);
        currentScreen = new DetailScreen(this);

        scene.push(currentScreen, false);
        scene.getPane().setBounds(quoteBounds);

        getPane().addChild(sideMenu);
        getPane().addChild(tabBar);
        getPane().addChild(scene.getPane());
        // Type 0 matches the DetailScreen just pushed, so a later onIndexChange with index 0 pops
        // to root instead of rebuilding.
        currentScreenType = 0;
    }

    @Override
    public RectF2 getContext() {
        return headerBounds;
    }

    /**
     * Blocks for up to timeoutMillis in sendAndWait; connection is only assigned in startConnect,
     * so this needs setFlag to have started a connection first.
     */
    public SkyMessage submitRequest(SkyMessage request, long timeoutMillis) {
        return connection.sendAndWait(request, timeoutMillis);
    }

    /**
     * A null key returns null. SECTOR_LIST is seeded when missing or empty with a one-element
     * Vector whose CodeKey uses string 10, then read from the table; the other named keys return
     * computed values that are never stored, and every other key is read from settings.
     */
    @Override
    public Object getAttribute(String key) {
        if (key == null) {
            return null;
        }

        if (StringUtil.isEqual(key, "SECTOR_LIST")) {
            if (settings.get(key) == null || ((Vector) settings.get(key)).size() == 0) {
                Vector list = new Vector(1);
                list.add(new CodeKey(StringTable.getInstance().getString(10)));
                settings.put("SECTOR_LIST", list);
            }
        } else {
            if (StringUtil.isEqual(key, "SOFTWARE_TYPE")) {
                return "6.3.1";
            }

            if (StringUtil.isEqual(key, "CHANNEL_ID")) {
                // Read from SidRegistry on every call and printed to standard output.
                Object value = SidRegistry.getInstance().getValue("SID");
                System.out.println("SID=" + value);
                return value;
            }

            if (StringUtil.isEqual(key, "CLIENT_TYPE")) {
                return "1";
            }

            if (StringUtil.isEqual(key, "INNER_VERSION")) {
                return "2.0.0";
            }

            // TYPE "1" or no TYPE gives the first URL, any other TYPE the second; CONTACT_TELPHONE
            // below chooses the same way.
            if (StringUtil.isEqual(key, "CONTACT_URL")) {
                if (getAttribute("TYPE") != null) {
                    String type = (String) getAttribute("TYPE");
                    if (type != null && type.equals("1")) {
                        return "http://www.quotes.example";
                    } else {
                        return "http://www.quotes-intl.example";
                    }
                } else {
                    return "http://www.quotes.example";
                }
            }
            if (StringUtil.isEqual(key, "CONTACT_TELPHONE")) {
                if (getAttribute("TYPE") != null) {
                    String type = (String) getAttribute("TYPE");
                    if (type != null && type.equals("1")) {
                        return "400-555-0100";
                    } else {
                        return "400-555-0199";
                    }
                } else {
                    return "400-555-0100";
                }
            }

            if (StringUtil.isEqual(key, "APP_NAME")) {
                return StringTable.getInstance().getString(7);
            }
        }
        return settings.get(key);
    }

    /**
     * Dispatches on runtime type; a task of none of the three types is ignored. A PendingMessage
     * needs tradeTimer, which only onConnected creates once trade is granted.
     */
    @Override
    public void add(Ownable task) {
        if (task instanceof MenuEntry) {
            httpClient.addRequest(task);
        } else if (task instanceof Packet) {
            socketClient.send(task);
        } else if (task instanceof PendingMessage) {
            tradeTimer.submit(task);
        }
    }

    /**
     * Hands sink to the HTTP queue's removeByListener; no request is built or queued here.
     */
    public void sendRequest(DataSink sink) {
        httpClient.removeByListener(sink);
    }

    /**
     * Ignores its argument and disposes whatever screen is current, leaving currentScreen null.
     */
    @Override
    public void onDismiss(Refreshable screen) {
        Disposer.dispose((Refreshable) currentScreen);
        currentScreen = null;
    }

    /**
     * Ensures USERID exists as an empty string. The first call builds the screens and requests
     * update data; later calls with true return to tab 0, and with false close a DialogScreen if
     * one is current.
     */
    @Override
    public void setFlag(Boolean flag) {
        if (getAttribute("USERID") == null) {
            putAttribute("USERID", "");
        }
        if (tabBar == null) {
            initScreens();
            UpdateChecker.getInstance().requestData();
        } else if (flag) {
            tabBar.setSelectedIndex(0);
            onIndexChange((Object) null, 0);
        } else if (currentScreen != null && (currentScreen instanceof DialogScreen)) {
            ((DialogScreen) currentScreen).onClose();
        }

        // The F9 tab is managed only when TYPE is "1". F9_PERMISSION is seeded with "" in the
        // constructor and putAttribute never stores null, so a non-empty value adds entry 6 and an
        // empty one removes it.
        String type = (String) getAttribute("TYPE");
        if (type != null && type.equals("1")) {
            String f9Permission = (String) getAttribute("F9_PERMISSION");
            if (f9Permission.length() > 0) {
                if (!f9Active) {
                    tabBar.addEntry(BitmapLoader.fromPath("f9.png"),
                            BitmapLoader.fromPath("sf9.png"), 6);
                    f9Active = true;
                }
            } else if (f9Active) {
                tabBar.removeEntry(6);
                f9Active = false;
            }
        }

        // Each call with a non-empty session name starts a new connection, resetting the previous
        // one in startConnect.
        String session = (String) getAttribute(SessionKeys.sessionName);
        if (session != null && !StringUtil.isEqual(session, "")) {
            startConnect(session);
        }

        // Clears the web data cache and the selected sector, then closes the dialog, the overlay
        // and the login dialog so the session starts without leftovers from the last one.
        WebDataManager.getInstance().clearCache();
        SectorListScreen.currentSector = null;

        if (dialog != null) {
            dialog.onClose();
        }

        if (overlay != null) {
            overlay.removeFromParent();
        }

        if (loginDialog != null) {
            Disposer.dispose((Refreshable) loginDialog);
            loginDialog = null;
        }
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof String) {

        }
    }

    /**
     * Null values are skipped, so passing null leaves any earlier value in place instead of
     * removing it.
     */
    @Override
    public void putAttribute(String key, Object value) {
        if (value != null) {
            settings.put(key, value);
        }
    }

    public void setDialog(DialogScreen newDialog) {
        dialog = newDialog;
    }

    @Override
    public void setBusy(boolean busy) {
    }

    /**
     * Any index but 6 clears F9ING. Re-selecting the current index pops the stack to its root;
     * another index empties the stack, detaches its pane, pushes the screen built for that index
     * and makes the navigation pane this screen's pane.
     */
    @Override
    public void onIndexChange(Object value, int index) {
        if (index != 6) {
            putAttribute("F9ING", "");
        }
        if (index == currentScreenType) {
            scene.popToRoot(true);
        } else {
            scene.popAll();
            scene.getPane().removeFromParent();
            switch (index) {
                case 0:
                    currentScreen = new DetailScreen(this);
                    break;
                case 1:
                    currentScreen = new IndexPage(this);
                    break;
                case 2:
                    currentScreen = new SectorMenuScreen(this);
                    break;
                case 4:
                    currentScreen = new SectorListScreen(this);
                    break;
                case 6:
                    // The F9 page always opens on the fixed symbol 600000.SH.
                    currentScreen = new StockF9Page("600000.SH", this);
                    break;
                case 7:
                    currentScreen = new HomeScreen(this);
                    break;
            }

            scene.push(currentScreen, true);
            scene.getPane().setBounds(quoteBounds);

            setPane(scene.getPane());
            // Remembered so that selecting the same tab again takes the pop-to-root branch.
            currentScreenType = index;
        }
    }

    @Override
    public RectF2 getDisplayContext() {
        return contentBounds;
    }

    /**
     * When z is true, releases every view and helper this controller holds before the base class
     * disposes itself; overlay and loginDialog are nulled so showLogin rebuilds them.
     */
    @Override
    protected void dispose(boolean z) {
        if (z) {
            Disposer.dispose((Refreshable) quoteView);
            Disposer.dispose((Refreshable) refresher);
            Disposer.dispose((Refreshable) scene);
            Disposer.dispose((Refreshable) currentScreen);
            Disposer.dispose((Refreshable) tabBar);
            Disposer.dispose((Refreshable) sideMenu);
            Disposer.dispose((Refreshable) searchPage);
            Disposer.dispose((Refreshable) searchIcon);
            Disposer.dispose((Refreshable) panel);
            Disposer.dispose((Refreshable) searchPanel);
            Disposer.dispose((Refreshable) overlay);
            Disposer.dispose((Refreshable) loginDialog);
            loginDialog = null;
            overlay = null;
        }
        super.dispose(z);
    }

    /**
     * Builds the search field and its ButtonModel on first use and returns the cached panel
     * afterwards. The field reports to a SessionView, also kept in searchPanel for disposal.
     */
    @Override
    public ButtonModel getAdapter() {
        if (panel != null) {
            return panel;
        }

        searchPage = new EditTextField();
        searchIcon = new ImageView2(BitmapLoader.fromPath("stock_search.png"));
        searchPage.setLeadingIcon(searchIcon);
        searchPage.setDecoration(OverflowMode.DEFAULT);
        searchPage.setAccent(OverflowMode.DEFAULT);
        searchPage.setCapitalization(KeyboardMode.NONE);
        searchPage.setImeAction(Choice.CHOICE_G);
        searchPage.setListener(searchPanel = new SessionView(this));
        searchPage.setHint(StringTable.getInstance().getString(24));
        searchPage.setEventKind(PressKind.press);

        searchPage.setBounds(new RectF2(0.0f, 0.0f, 170.0f, 35.0f));
        searchPage.setFont(TextStyle.ofBoldSize(16.0f));
        searchPage.setTextColor(Color.getBlack());

        panel = new ButtonModel();
        panel.setListener(searchPage);
        return panel;
    }

    /**
     * Runs only when the client reports a login. It sends an AuthRequest carrying the session id
     * and waits up to 3000 ms; a null reply leaves tabs unchanged. Trade granted adds tab 7 once
     * and starts a TradeService, creating it if needed; trade refused removes the tab, logs out of
     * TradeManager when AppContext is initialised and stops, closes and drops the service.
     */
    @Override
    public void onConnected() {
        if (connection != null && connection.isLoggedIn()) {
            AuthRequest authRequest = new AuthRequest();
            authRequest.setUserId(connection.getSessionId());
            SkyMessage reply = submitRequest(authRequest, 3000L);
            if (reply != null) {
                AuthResponse authResponse = new AuthResponse();
                authResponse.decode(reply.getData(), reply.getTotalLength());
                System.out.println("message.isTrade() = " + authResponse.isTrade());
                if (authResponse.isTrade()) {
                    if (!tradeActive) {
                        tabBar.addEntry(BitmapLoader.fromPath("ma.png"),
                                BitmapLoader.fromPath("sma.png"), 7);
                        tradeActive = true;
                        if (tradeTimer == null) {
                            tradeTimer = new TradeService();
                        }
                        tradeTimer.start();
                    }
                } else if (tradeActive) {
                    tabBar.removeEntry(7);
                    tradeActive = false;
                    if (AppContext.initialized) {
                        TradeManager.logout();
                    }
                    if (tradeTimer != null) {
                        tradeTimer.stop();
                        tradeTimer.close();
                        tradeTimer = null;
                    }
                }
            }
        }
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * super.createPane must run first because the rest of this method and initClients use getPane.
     */
    @Override
    public void createPane() {
        super.createPane();
        // For start or center styles the display size is used as is; otherwise width and height
        // are swapped, so a 480 by 800 display gives an 800 by 480 area.
        RectF2 display = DisplayInfo.getInstance().getBounds();
        AlignMode anchorPoint = getStyle();
        if (anchorPoint == AlignMode.start || anchorPoint == AlignMode.center) {
            contentBounds = new RectF2(display.getLeft(), display.getTop(), display.getWidth(), display.getHeight());
        } else {
            contentBounds = new RectF2(display.getLeft(), display.getTop(), display.getHeight(), display.getWidth());
        }

        // headerBounds here is the content height minus the current activity's height; initScreens
        // later replaces it with tab-bar-relative bounds.
        getPane().setBounds(headerBounds = new RectF2(0, 0, contentBounds.getWidth(),
                contentBounds.getHeight() - BaseActivity.getCurrent().getBounds().getHeight()));
        // Smaller fonts for low-resolution displays.
        if (DisplayInfo.getInstance().getBounds().getHeight() <= 480f) {
            // These assign shared UiTheme statics, so every later reader of them gets the smaller
            // sizes.
            UiTheme.logoFont20 = TextStyle.ofSize(12.0f);
            UiTheme.tabFont14 = TextStyle.ofSize(10.0f);

            UiTheme.mediumFont16 = TextStyle.ofSize(10.0f);
            UiTheme.bodyFont14 = TextStyle.ofSize(10.0f);
            UiTheme.hugeFont24 = TextStyle.ofSize(20.0f);
            UiTheme.headerFont18 = TextStyle.ofSize(16.0f);
        }

        initClients();
    }

    @Override
    public void onTick() {
        if (refresher != null) {
            refresher.hide();
        }
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public NavController getContainer() {
        return scene;
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onReady() {
    }

    /**
     * Called from createPane. Starts the HTTP queue on webServiceUrl with 3 as its second
     * argument, shows LoginScreen2 as the current screen, then connects the socket router to
     * socketUrl.
     */
    public void initClients() {
        httpClient = new RequestQueue(webServiceUrl, 3);
        httpClient.start();
        currentScreen = new LoginScreen2();
        getPane().addChild(currentScreen.getPane());
        socketClient = new MessageRouter();
        socketClient.connect(socketUrl);
    }

    @Override
    public void onIdle() {
    }

    /**
     * Closes record stores, then shuts down the HTTP queue, disconnects the socket router and
     * stops the trade timer; any Throwable skips the remaining steps and is only printed.
     */
    public void pauseClients() {
        try {
            RecordStorage.closeAll();
            if (httpClient != null) {
                httpClient.shutdown();
            }
            if (socketClient != null) {
                socketClient.disconnect();
            }
            if (tradeTimer != null) {
                tradeTimer.stop();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Passes true to setPaused on each client that exists, reactivates the top screen once one has
     * been shown, stops the shared timer and logs out of TradeManager when AppContext is
     * initialised.
     */
    public void resumeClients() {
        try {
            RecordStorage.closeAll();
            if (currentScreenType > -1) {
                scene.getTop().setActive(true);
            }

            if (httpClient != null) {
                httpClient.setPaused(true);
            }

            if (socketClient != null) {
                socketClient.setPaused(true);
            }

            TimerController.getInstance().stopTimer();
            if (AppContext.initialized) {
                TradeManager.logout();
            }

            if (tradeTimer != null) {
                tradeTimer.setPaused(true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Passes false to setPaused on each existing client and hides the top screen once one has been
     * shown.
     */
    public void stopClients() {
        try {
            if (httpClient != null) {
                httpClient.setPaused(false);
            }
            if (socketClient != null) {
                socketClient.setPaused(false);
            }
            if (tradeTimer != null) {
                tradeTimer.setPaused(false);
            }
            if (currentScreenType > -1) {
                scene.getTop().setHidden(true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Drops the reference without calling onClose, so setFlag no longer closes this dialog.
     */
    public void clearDialog() {
        dialog = null;
    }

    public void refreshViews() {
        if (refresher != null) {
            refresher.hide();
        }
        if (quoteView != null) {
            quoteView.cancel();
        }
    }

    /**
     * Returns the last symbol, name and index to empty strings and -1.
     */
    public void resetState() {
        lastSymbol = "";
        lastName = "";
        lastIndex = -1;
    }

    /**
     * Clears remembered state, then tears down the trade tab and service the same way onConnected
     * does when trade is refused, and finally resets the connection if one exists.
     */
    public void resetTrade() {
        resetState();
        if (tradeActive) {
            tabBar.removeEntry(7);
            tradeActive = false;
            if (AppContext.initialized) {
                TradeManager.logout();
            }

            if (tradeTimer != null) {
                tradeTimer.stop();
                tradeTimer.close();
                tradeTimer = null;
            }
        }
        if (connection != null) {
            connection.reset();
        }
    }

    /**
     * The overlay and login dialog are each created once and reused until setFlag or dispose
     * clears them. The dialog is 280 by 420 and centred: in a 480 by 800 pane it sits at x 100, y
     * 190.
     */
    public void showLogin() {
        if (overlay == null) {
            overlay = new ViewNode();
            overlay.setBackground(UiUtils.createSpecRect(0, 0, 0, 30));
            overlay.setBounds(getPane().getLocalBounds());
        }

        if (loginDialog == null) {
            loginDialog = new MarketSyncScreen(this);
            loginDialog.getPane().setBounds(
                    new RectF2((getPane().getLocalBounds().getWidth() - 280.0f) / 2.0f,
                            (getPane().getLocalBounds().getHeight() - 420.0f) / 2.0f, 280.0f,
                            420.0f));
            loginDialog.showLoginPanel();
        }

        overlay.addChild(loginDialog.getPane());
        // The overlay, holding the dialog, becomes this screen's pane.
        setPane(overlay);
    }
}
