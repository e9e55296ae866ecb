/*
 * Startup login screen: shows a background, then either a licence dialog or a login button.
 * showLoginButton queues a login with the saved credentials plus a market-module request, and
 * starts a timer whose tick clears the view. Tapping the button, or a verification reply while the
 * saved account is empty, shows LoginPanel2 inside a nav controller; its logins come back through
 * onEntry. Replies reach write tagged with their request type. dataLock guards
 * sectorRequestPending and shownLock guards loginShown, so the panel is shown at most once.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class LoginScreen2 extends BaseScreen implements DataSink, ResultCallback, TickCallback, ActionCallback, EntryListener, EventHandler {

    public static final String continueLabel = StringTable.getInstance().getString(11);
    public static final String loginLabel = StringTable.getInstance().getString(12);
    private DialogCallback alertListener;
    private SlotTouchView loginButton;
    private LoginDialog welcomeView;
    private ImagePanel backgroundView;
    private TimerHandle timer;
    private ViewNode mainPanel;
    private LoginPanel2 loginPanel;
    private NavController tabView;
    private CallbackHolder buttonHandler;
    private MessageDialog alertDialog;
    private int contentWidth = 320;
    private float contentHeight = 480F;
    private int buttonWidth = 250;
    /**
     * Request tags that requestLogin and write use as plain literals.
     */
    private final int defaultRequestType = 0;
    private final int marketRequestType = 3;
    private final int verifyRequestType = 2;
    private boolean hasSavedUser = false;
    /**
     * True until showMainPanel runs. Until then logins are tagged 2 and their replies parsed in
     * write; after that they are tagged 0.
     */
    private boolean sectorRequestPending = true;
    private boolean rememberUser = true;
    /**
     * Set once under shownLock by whichever path shows the login panel first.
     */
    private boolean loginShown = false;
    private Object dataLock = new Object();
    private Object shownLock = new Object();
    private String userName = "";
    private String password = "";
    private ResponseParser sectorParser;

    public LoginScreen2() {
        super(null, false, false);
        // Clamps to the display, e.g. a display height of 460 gives 450.
        if (contentHeight > DisplayInfo.getInstance().getBounds().getHeight()) {
            contentHeight = DisplayInfo.getInstance().getBounds().getHeight() - 10;
        }
        sectorParser = new ResponseParser();
    }

    private void showLoginButton() {
        // The button's top is at two thirds of the height, and it is centred horizontally: a width
        // of 320 gives x = (320 - 250) / 2 = 35.
        float infoBarHeight = theme.getContext().getHeight() / 3.0F * 2.0F;
        hasSavedUser = UserSettings.getInstance().getAccount() != null;
        loginButton = new SlotTouchView(new RectF2((float) (theme.getContext().getWidth() - buttonWidth) / 2.0F, infoBarHeight, buttonWidth, 40F));
        loginButton.setImages(
                BitmapLoader.fromPath("logo_login_bg_left.png"),
                BitmapLoader.fromPath("logo_login_bg_center.png"),
                BitmapLoader.fromPath("logo_login_bg_right.png"),
                SlotKind.primary);
        loginButton.setText(hasSavedUser ? continueLabel : loginLabel);
        loginButton.setZOrder(1);
        loginButton.attach(buttonHandler = new CallbackHolder(this), GestureType.down);
        setPane(loginButton);
        requestSavedLogin();
        // After 3000 ms onTick clears the view, unless showMainPanel cancels the timer first.
        timer = TimerHandle.create(3000L, this, false);
    }

    private void requestSavedLogin() {
        String authUser = UserSettings.getInstance().getAuthUser();
        String authPassword = UserSettings.getInstance().getAuthPassword();
        requestLogin(UserSettings.getInstance().getAccount(), UserSettings.getInstance().getPassword(), authUser, authPassword);
    }

    private void showMainPanel() {
        // Cancelling stops the pending tick from removing the panel that is about to be shown.
        timer.cancel();
        synchronized (dataLock) {
            // Clearing the flag under the lock makes any late type 2 reply skip parsing.
            sectorRequestPending = false;
            ((Vector) theme.getAttribute("SECTOR_LIST")).removeAllElements();
        }
        // Centres the content. On a 480 by 800 screen with 320 by 480 content, x = 80 and y = 160.
        RectF2 boundingRect = new RectF2((int) ((float) (theme.getContext().getWidth() - contentWidth) / 2.0F), ((float) theme.getContext().getHeight() - contentHeight) / 2.0F, contentWidth, contentHeight);
        loginPanel = new LoginPanel2(boundingRect, this, false);
        tabView = new DefaultNavController(new RectF2(0F, 0F, contentWidth, contentHeight), 40F);
        tabView.push(loginPanel, true);
        tabView.getPane().setBounds(boundingRect);
        mainPanel = new ViewNode(getPane().getBounds());
        mainPanel.setBackground(Color.getTransparent());
        mainPanel.addChild(tabView.getPane());
        setPane(mainPanel);
    }

    public int parseSectors(byte abyte0[], Vector vector) {
        return sectorParser.parseResponse(theme, abyte0, vector);
    }

    @Override
    public void onResult(Object obj) {
        showMainPanel();
    }

    @Override
    public void handleEvent(Object source, GestureEvent event) {
        // Only the login button (z-order 1) counts. The shownLock check keeps this path and the
        // type 2 reply path from both showing the panel.
        if (((ViewNode) source).getZOrder() == 1) {
            synchronized (shownLock) {
                if (!loginShown) {
                    loginShown = !loginShown;
                    showMainPanel();
                }
            }
        }
    }

    @Override
    public void onEntry(String uid, String password) {
        requestLogin(uid, password, UserSettings.getInstance().getAuthUser(), UserSettings.getInstance().getAuthPassword());
    }

    /**
     * Stores the credentials for write, percent-encodes the UTF-8 account (keeping the raw value
     * if that throws), and tags the login 2 or 0 depending on the pending flag. It then queues
     * both the login and the market-module request.
     */
    public void requestLogin(String uid, String password, String authUser, String authPassword) {
        userName = uid;
        this.password = password;
        String encodedUid = uid;
        if (uid != null) {
            try {
                encodedUid = PercentEncoder.percentEncode(uid.getBytes("UTF-8"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        int requestType = 0;
        synchronized (dataLock) {
            if (sectorRequestPending) {
                requestType = 2;
            }
        }
        String urlPath = (new StringBuilder()).append("/WBBWebService/DataGetor.aspx?type=").append("01000013").append("&u=").append(encodedUid == null ? "" : encodedUid).append("&p=").append(password == null ? "" : password).append("&st=").append(theme.getAttribute("SOFTWARE_TYPE")).append("&ct=").append(theme.getAttribute("CLIENT_TYPE")).append("&au=").append(authUser).append("&ap=").append(authPassword).append("&ci=").append(theme.getAttribute("CHANNEL_ID")).append("&v=").append(theme.getAttribute("INNER_VERSION")).toString();
        MenuEntry loginEntry = new MenuEntry(urlPath, requestType, this);
        // The timestamp saved by the last type 3 reply goes into the request. A fixed fallback is
        // used when none is stored.
        String dateTime = UserSettings.getInstance().getString("r_module_market_datetime");
        if (dateTime == null) {
            dateTime = "20100212080808";
        }
        MenuEntry marketEntry = new MenuEntry((new StringBuilder()).append("/WBBWebService/DataGetor.aspx?type=").append("91000025").append("&id=").append("a").append("&date=").append(dateTime).toString(), 3, this);
        theme.add(loginEntry);
        theme.add(marketEntry);
    }

    @Override
    public void onToggle(boolean flag) {
        rememberUser = flag;
    }

    // response types: 0 login, 2 background verification, 3 market module data
    @Override
    public void write(byte abyte0[], int responseType) {
        // Null payloads are ignored.
        if (abyte0 != null) {
            Vector sectorList = new Vector();
            if (responseType == 0) {
                // A status of 0 means success. The credentials are saved only if the panel's
                // remember box was checked, and the alert's listener clears the view. Any other
                // status shows the first parsed element as the message.
                int status = parseSectors(abyte0, sectorList);
                theme.putAttribute("USERID", userName);
                if (status == 0) {
                    if (rememberUser) {
                        UserSettings.getInstance().setAccount(userName);
                        UserSettings.getInstance().setPassword(password);
                    }
                    Disposer.dispose((Refreshable) alertDialog);
                    Disposer.dispose((Refreshable) alertListener);
                    alertDialog = new MessageDialog("提示", "验证通过,您的自选股已同步,可使用切换自选股选择相应板块!", null, "确定", null);
                    alertDialog.setCallback(alertListener = new LoginScreenAlertListener(this));
                    UiUtils.sendAction(alertDialog);
                } else if (sectorList != null && sectorList.size() > 0) {
                    Disposer.dispose((Refreshable) alertDialog);
                    String alertText = (String) sectorList.elementAt(0);
                    alertDialog = new MessageDialog("提示", alertText, null, "确定", null);
                    UiUtils.sendAction(alertDialog);
                }
            } else if (responseType == 2) {
                // Parsed only while still pending. A non-zero count with a saved account equal to
                // the empty string posts a message, which leads through onResult to showMainPanel.
                int sectorcount = 0;
                synchronized (dataLock) {
                    if (sectorRequestPending) {
                        sectorcount = parseSectors(abyte0, sectorList);
                    }
                }
                theme.putAttribute("USERID", userName);
                if (sectorcount != 0) {
                    synchronized (shownLock) {
                        String uid = UserSettings.getInstance().getAccount();
                        if (!loginShown && uid != null && StringUtil.isEqual(uid, "")) {
                            loginShown = !loginShown;
                            MessageUtil.post(this, null);
                        }
                    }
                }
            } else if (responseType == 3) {
                // The payload is a module count, then per module a length-prefixed id. For id "a",
                // content and timestamp follow and are saved; for other ids only the id is read.
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(abyte0));
                DataReader reader = new DataReader(input);
                try {
                    int moduleCount = reader.readInt();
                    for (int index = 0; index < moduleCount; index++) {
                        String moduleId = reader.readLengthPrefixedString();
                        if (StringUtil.isEqual("a", moduleId)) {
                            String content = reader.readLengthPrefixedString();
                            String timestamp = reader.readLengthPrefixedString();
                            UserSettings.getInstance().setString("r_module_market_content", content);
                            UserSettings.getInstance().setString("r_module_market_datetime", timestamp);
                        }
                    }
                } catch (IOException exception) {
                    // A read failure ends the loop, and values already saved stay saved.
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCancel() {
        clearView();
    }

    @Override
    protected void dispose(boolean flag) {
        if (flag) {
            Disposer.dispose((Refreshable) loginButton);
            Disposer.dispose((Refreshable) welcomeView);
            Disposer.dispose((Refreshable) backgroundView);
            Disposer.dispose((Refreshable) timer);
            Disposer.dispose((Refreshable) mainPanel);
            Disposer.dispose((Refreshable) loginPanel);
            Disposer.dispose((Refreshable) tabView);
            Disposer.dispose(buttonHandler);
            Disposer.dispose((Refreshable) alertDialog);
            Disposer.dispose((Refreshable) alertListener);
            sectorParser = null;
            loginButton = null;
            welcomeView = null;
            backgroundView = null;
            timer = null;
            mainPanel = null;
            loginPanel = null;
            tabView = null;
            buttonHandler = null;
            alertDialog = null;
            alertListener = null;
        }
        super.dispose(flag);
    }

    public void setHasSavedUser(boolean flag) {
        hasSavedUser = flag;
    }

    /**
     * Tears down the panel tree if it was shown, then removes this screen's pane and clears the
     * theme flag.
     */
    public void clearView() {
        if (mainPanel != null) {
            mainPanel.removeFromParent();
            mainPanel.dispose();
            loginPanel.dispose();
            tabView.dispose();
            mainPanel = null;
            loginPanel = null;
            tabView = null;
        }
        getPane().removeFromParent();
        theme.setFlag(Boolean.valueOf(false));
    }

    @Override
    public void createPane() {
        super.createPane();
        backgroundView = new ImagePanel("default_bg.png", theme);
        setPane(backgroundView);
        // Without an accepted licence the dialog comes first, and onAction records acceptance and
        // continues to showLoginButton.
        if (!UserSettings.getInstance().isLicence()) {
            welcomeView = new LoginDialog(theme.getDisplayContext());
            welcomeView.setListener(this);
            setPane(welcomeView);
        } else {
            showLoginButton();
        }
    }

    @Override
    public void onTick() {
        clearView();
    }

    @Override
    public void onDone() {
        // Wipes the saved login and the per-user attributes before leaving.
        theme.putAttribute("F9_PERMISSION", "");
        setHasSavedUser(false);
        UserSettings.getInstance().setAccount("");
        UserSettings.getInstance().setPassword("");
        theme.putAttribute("USERID", "");
        clearView();
    }

    @Override
    public void onAction() {
        UserSettings.getInstance().setLicence(true);
        welcomeView.removeFromParent();
        welcomeView.dispose();
        welcomeView = null;
        showLoginButton();
    }
}
