/*
 * Runs an account screen that shows application details (name, version, user, device id, contact
 * phone and URL) in fixed rows under a title bar, and drives a login flow against a web service.
 * Requests go out as MenuEntry objects added to theme with a type code, and write dispatches
 * replies on that code: 0 for an explicit login, 2 for the automatic sync used before any login
 * panel has been opened, 3 for market content. lock guards firstLoad and viewLock guards loading;
 * lock is only ever taken inside viewLock, never the reverse. Closing the login pane and leaving
 * the screen both go through applyLoginState.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class MarketSyncScreen extends BaseScreen implements DataSink, ResultCallback, EntryListener,
        EventHandler {

    private NavBar titleBar;
    private NavPage menu;
    private ButtonModel backButton2;
    private ButtonModel loginButton;
    /**
     * Row captions read from the string table when the screen is built; createPane pairs entry i
     * with infoValues[i].
     */
    private String[] labelNames = { StringTable.getInstance().getString(0),
            StringTable.getInstance().getString(1), StringTable.getInstance().getString(2),
            StringTable.getInstance().getString(3), StringTable.getInstance().getString(4),
            StringTable.getInstance().getString(5), StringTable.getInstance().getString(6) };
    private String[] infoValues;
    private Vector rowLabels;
    private ViewNode pane;
    private String userId;
    private String password;
    private final int typeLogin;
    private final int typeSync;
    private final int typeMarket;
    private final int typeAccount;
    private MessageDialog dialog;
    private DialogCallback dialogListener;
    private LoginPanel2 loginPanel;
    private NavController loginController;
    /**
     * True until the first login panel is opened; while set, login requests go out as type 2 and
     * their replies are parsed as sync replies.
     */
    private boolean firstLoad;
    private boolean rememberUser;
    /**
     * Set while a login panel is shown or a sync-triggered post is pending, so only one of them
     * can start; onCancel clears it.
     */
    private boolean loading;
    private Object lock;
    private Object viewLock;
    /**
     * Set by showLoginPanel; applyLoginState stores its inverse as the theme flag when not logging
     * out.
     */
    private boolean skipRequest;
    private CallbackHolder clickListener;
    private TextLabel row4Label;
    private ButtonWidget row4Button;
    private TextLabel row5Label;
    private TextLabel row5Value;
    private TextLabel row6Label;
    private ButtonWidget row6Button;
    private ResponseParser responseParser;
    private TextLabel row4Value;

    public MarketSyncScreen(Context2 context) {
        super(context, false, false);
        userId = "";
        password = "";
        typeLogin = 0;
        typeSync = 2;
        typeMarket = 3;
        typeAccount = 4;
        firstLoad = true;
        rememberUser = true;
        loading = false;
        lock = new Object();
        viewLock = new Object();
        skipRequest = false;
        rowLabels = new Vector();
        responseParser = new ResponseParser();
    }

    private int parseResponse(byte[] data, Vector messages) {
        return responseParser.parseResponse(theme, data, messages);
    }

    private void sendLoginRequest(String user, String pass, String authUser, String authPassword) {
        userId = user;
        password = pass;
        String encodedUser;
        // A null user passes through and becomes an empty u parameter in the URL.
        if (user == null) {
            encodedUser = user;
        } else {
            try {
                // Percent-encodes the UTF-8 bytes; on any failure the raw user name is sent
                // instead.
                encodedUser = PercentEncoder.percentEncode(user.getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                encodedUser = user;
            }
        }
        // while the automatic sync is still active the answer is handled as a sync result
        int requestType = 0;
        // Read under the same monitor that showPanel holds while clearing firstLoad.
        synchronized (lock) {
            if (firstLoad) {
                requestType = 2;
            }
        }
        String url = "/WBBWebService/DataGetor.aspx?type=01000013&u=" + (encodedUser == null ? "" : encodedUser)
                + "&p=" + pass + "&st=" + "4.3.1" + "&ct=" + theme.getAttribute("CLIENT_TYPE") + "&au=" + authUser
                + "&ap=" + authPassword + "&ci=" + theme.getAttribute("CHANNEL_ID") + "&v=" + theme.getAttribute("INNER_VERSION");
        // Passes this screen, which is the DataSink, together with requestType; write dispatches
        // on the same codes.
        MenuEntry request = new MenuEntry(url, requestType, this);
        if (UserSettings.getInstance().getString("r_module_market_datetime") != null) {
        }
        theme.add(request);
    }

    private void applyLoginState(boolean loggedOut) {
        // Tears down any login pane first so no panel remains once the screen is popped or
        // dismissed.
        onCancel();
        getPane().removeFromParent();
        theme.putAttribute("USERID", userId);
        // A logout always sets the flag to true; otherwise it is true only when skipRequest was
        // never set by showLoginPanel.
        if (loggedOut) {
            theme.setFlag(Boolean.valueOf(true));
        } else {
            theme.setFlag(Boolean.valueOf(!skipRequest));
        }
        // Leaves through the navigation container when there is one, else through the dismiss
        // callback.
        if (getContainer() != null) {
            getContainer().pop(true);
        } else if (getCallback() != null) {
            getCallback().dismiss(true);
        }
    }

    @Override
    public void onResult(Object data) {
        applyLoginState(false);
    }

    @Override
    public void handleEvent(final Object source, final GestureEvent event) {
        // Buttons identify themselves by tag (ButtonWidget) or index (ButtonModel); createPane
        // gives 4 to the device-id button, 1 to the contact URL button and 2 to the login button.
        int index = 0;
        if (source instanceof ButtonWidget) {
            index = ((ButtonWidget) source).getTag();
        } else if (source instanceof ButtonModel) {
            index = ((ButtonModel) source).getIndex();
        }
        // The cast relies on tag 4 coming only from a ButtonWidget, as row4Button does; settings
        // are cleared and saved, then the button is disabled and the placeholder text shown.
        if (index == 4) {
            ServiceConfig.getInstance().clearSettings();
            ServiceConfig.getInstance().saveSettings();
            ((ButtonWidget) source).setTouchEnabled(false);
            row4Value.setText(StringTable.getInstance().getString(112));
        } else if (index == 0) {
            getCallback().dismiss(true);
        } else if (index == 1) {
            // Any earlier dialog and its action are released before new ones replace them.
            Disposer.dispose(dialog);
            Disposer.dispose((Refreshable) dialogListener);
            // Confirmation built from string 140 and the contact URL; ShowMessageAction is given
            // the same URL.
            dialog = new MessageDialog("", StringTable.getInstance().getString(140) + "?"
                    + infoValues[6], null, "是", new String[] { "否" });
            dialog.setCallback(dialogListener = new ShowMessageAction(infoValues[6]));
            UiUtils.sendAction(dialog);
        } else if (index == 2) {
            // Opens the login panel passing false, whereas showLoginPanel passes true and also
            // sets skipRequest.
            showPanel(false);
        }
    }

    @Override
    public void onEntry(String user, String pass) {
        // Sends the entered credentials with the stored auth user and password; whether the reply
        // comes back as type 0 or 2 depends on firstLoad at that moment.
        sendLoginRequest(user, pass, UserSettings.getInstance().getAuthUser(), UserSettings
                .getInstance().getAuthPassword());
    }

    @Override
    public void onToggle(boolean remember) {
        rememberUser = remember;
    }

    @Override
    public void write(byte[] data, int type) {
        if (data != null) {
            Vector messages = new Vector();
            if (type == 0) {
                int result = parseResponse(data, messages);
                // USERID is stored whatever the parse result.
                theme.putAttribute("USERID", userId);
                if (result == 0) {
                    // Credentials are kept only on success and only while the remember toggle is
                    // on, which it is by default.
                    if (rememberUser) {
                        UserSettings.getInstance().setAccount(userId);
                        UserSettings.getInstance().setPassword(password);
                    }
                    Disposer.dispose(dialog);
                    Disposer.dispose((Refreshable) dialogListener);
                    dialog = new MessageDialog("提示", "验证通过,您的自选股已同步,可使用切换自选股选择相应板块!", null, "确定",
                            null);
                    dialog.setCallback(dialogListener = new ConfirmTargetAction(this));
                    UiUtils.sendAction(dialog);
                } else if (messages != null && messages.size() > 0) {
                    String message = (String) messages.elementAt(0);
                    Disposer.dispose(dialog);
                    dialog = new MessageDialog("提示", message, null, "确定", null);
                    UiUtils.sendAction(dialog);
                }
            } else if (type == 2) {
                int syncResult;
                synchronized (lock) {
                    // Once showPanel has cleared firstLoad, late sync replies are not parsed and
                    // count as 0, success.
                    syncResult = firstLoad ? parseResponse(data, messages) : 0;
                }
                theme.putAttribute("USERID", userId);
                // automatic sync failed: ask for a login when no account is stored
                if (syncResult != 0) {
                    synchronized (viewLock) {
                        String account = UserSettings.getInstance().getAccount();
                        // Only a stored but empty account qualifies, not a null one. Flipping
                        // loading blocks both a second post and showPanel until onCancel resets
                        // it.
                        if (!loading && account != null && account.length() == 0) {
                            loading = !loading;
                            MessageUtil.post(this, null);
                        }
                    }
                }
            } else if (type == 3) {
                // Layout read here: an int count, then per entry a length-prefixed key; an entry
                // keyed "a" is followed by two more strings, stored as market content and then its
                // datetime, while any other key is read alone.
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                DataReader reader = new DataReader(stream);
                try {
                    int count = reader.readInt();
                    for (int idx = 0; idx < count; ++idx) {
                        if (StringUtil.isEqual("a", reader.readLengthPrefixedString())) {
                            UserSettings.getInstance().setString("r_module_market_content",
                                    reader.readLengthPrefixedString());
                            UserSettings.getInstance().setString("r_module_market_datetime",
                                    reader.readLengthPrefixedString());
                        }
                    }
                } catch (IOException e) {
                    // Values stored before a read error stay in place.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCancel() {
        // A non-null pane means showPanel also built loginPanel and loginController, so all three
        // are released together.
        if (pane != null) {
            pane.removeFromParent();
            pane.dispose();
            pane = null;
            loginPanel.dispose();
            loginPanel = null;
            loginController.dispose();
            loginController = null;
        }
        // Cleared even when no pane existed, which also allows write to post again after a later
        // failed sync.
        loading = false;
    }

    @Override
    protected void dispose(boolean delete) {
        if (delete) {
            Disposer.dispose(pane);
            Disposer.dispose(dialog);
            Disposer.dispose((Refreshable) dialogListener);
            Disposer.dispose(row4Value);
            Disposer.dispose(clickListener);
            Disposer.dispose(titleBar);
            Disposer.dispose(menu);
            Disposer.dispose(backButton2);
            Disposer.dispose(loginButton);
            // The caption and value labels from createPane's loop are released through this one
            // Vector.
            Disposer.dispose(rowLabels);
            Disposer.dispose(row4Label);
            Disposer.dispose(row4Button);
            Disposer.dispose(row5Label);
            Disposer.dispose(row5Value);
            Disposer.dispose(row6Label);
            Disposer.dispose(row6Button);
            Disposer.dispose(loginPanel);
            Disposer.dispose((Refreshable) loginController);
            responseParser = null;
            pane = null;
            dialog = null;
            dialogListener = null;
            row4Value = null;
            clickListener = null;
            titleBar = null;
            menu = null;
            backButton2 = null;
            loginButton = null;
            rowLabels = null;
            row4Label = null;
            row4Button = null;
            row5Label = null;
            row5Value = null;
            row6Label = null;
            row6Button = null;
            loginPanel = null;
            loginController = null;
        }
        super.dispose(delete);
    }

    public void showLoginPanel() {
        showPanel(true);
        // Set after showPanel, so even when a panel was already open and showPanel did nothing,
        // the next exit without logout stores false as the theme flag.
        skipRequest = true;
    }

    public void showPanel(boolean fromUser) {
        synchronized (viewLock) {
            // Does nothing while a panel is shown or a sync post is pending.
            if (!loading) {
                loading = !loading;
                synchronized (lock) {
                    // From here on login requests go out as type 0 and sync replies are no longer
                    // parsed.
                    firstLoad = false;
                }
                // The login panel is a fixed 280 x 420 box inside a pane covering the screen's
                // local bounds.
                RectF2 panelBounds = new RectF2(0.0F, 0.0F, 280.0F, 420.0F);
                loginPanel = new LoginPanel2(panelBounds, this, fromUser);
                loginController = new DefaultNavController();
                loginController.push(loginPanel, true);
                loginController.getPane().setBounds(panelBounds);
                pane = new ViewNode(getPane().getLocalBounds());
                pane.addChild(loginController.getPane());
                setPane(pane);
            }
        }
    }

    @Override
    public void createPane() {
        super.createPane();
        clickListener = new CallbackHolder(this);
        // A non-empty USERID switches the login button caption to string 138 and the user row to
        // the id itself.
        String currentUser = (String) theme.getAttribute("USERID");
        getPane().setBackground(Color.getBlack());
        menu = new NavPage();
        titleBar = new NavBar(new RectF2(0.0F, 0.0F, 280.0F, 44.0F));
        backButton2 = new ButtonModel(BitmapLoader.fromPath("back.png"), ButtonMode.DISABLED,
                clickListener);
        loginButton = new ButtonModel(StringTable.getInstance().getString(
                currentUser != null && currentUser.length() > 0 ? 138 : 17), ButtonMode.STANDARD, clickListener);
        loginButton.setIndex(2);
        menu = new NavPage(StringTable.getInstance().getString(110));
        menu.setRightItem(backButton2);
        menu.setBackItemAnimated(loginButton, true);
        titleBar.pushPage(menu, true);
        setPane(titleBar);
        // Parallel to labelNames: entries 0 to 3 feed the loop rows, 4 to 6 the rows built one by
        // one below.
        infoValues = new String[labelNames.length];
        infoValues[0] = (String) theme.getAttribute("APP_NAME");
        infoValues[1] = (String) theme.getAttribute("INNER_VERSION");
        infoValues[2] = StringTable.getInstance().getString(8);
        if (currentUser != null && currentUser.length() > 0) {
            infoValues[3] = currentUser;
        } else {
            infoValues[3] = StringTable.getInstance().getString(111);
        }
        String deviceId = ServiceConfig.getInstance().getDeviceId();
        if (deviceId != null && deviceId.length() != 0) {
            infoValues[4] = deviceId;
        } else {
            infoValues[4] = StringTable.getInstance().getString(112);
        }
        infoValues[5] = (String) theme.getAttribute("CONTACT_TELPHONE");
        infoValues[6] = (String) theme.getAttribute("CONTACT_URL");
        // Rows step 40 px from y 45: 45, 85, 125, 165, and the hand-built rows continue the step
        // at 205, 245 and 285.
        for (int i = 0; i < 4; ++i) {
            TextLabel label = new TextLabel();
            label.setBounds(new RectF2(10.0F, i * 40 + 45, 200.0F, 50.0F));
            label.setText(labelNames[i]);
            label.setAlignment(TextAlignment.LEFT);
            label.setTextColor(UiTheme.orangeColor);
            label.setTextStyle(UiTheme.menuFont16);
            label.setBackground(Color.getBlack());
            rowLabels.addElement(label);
            setPane(label);
            TextLabel value = new TextLabel();
            value.setBounds(new RectF2(100.0F, i * 40 + 45, 170.0F, 50.0F));
            value.setText(infoValues[i]);
            value.setAlignment(TextAlignment.LEFT);
            value.setTextColor(UiTheme.dividerColor);
            value.setTextStyle(UiTheme.menuFont16);
            value.setBackground(Color.getBlack());
            rowLabels.addElement(value);
            setPane(value);
        }
        row4Label = new TextLabel();
        row4Label.setBounds(new RectF2(10.0F, 205.0F, 70.0F, 50.0F));
        row4Label.setText(labelNames[4]);
        row4Label.setAlignment(TextAlignment.LEFT);
        row4Label.setTextColor(UiTheme.orangeColor);
        row4Label.setTextStyle(UiTheme.menuFont16);
        row4Label.setBackground(Color.getBlack());
        setPane(row4Label);
        row4Value = new TextLabel();
        row4Value.setBounds(new RectF2(100.0F, 205.0F, 100.0F, 50.0F));
        row4Value.setText(infoValues[4]);
        row4Value.setAlignment(TextAlignment.LEFT);
        row4Value.setTextColor(UiTheme.dividerColor);
        row4Value.setTextStyle(UiTheme.menuFont16);
        row4Value.setBackground(Color.getBlack());
        setPane(row4Value);
        row4Button = new ButtonWidget();
        row4Button.setBounds(new RectF2(190.0F, 205.0F, 100.0F, 50.0F));
        row4Button.setBackground(Color.getBlack());
        row4Button.setText(StringTable.getInstance().getString(139), SlotKind.primary);
        row4Button.setFont(UiTheme.menuFont16);
        row4Button.setTextColor(UiTheme.blueColor, SlotKind.primary);
        row4Button.attach(clickListener, GestureType.down);
        row4Button.setTag(4);
        setPane(row4Button);
        // Reference comparison with the placeholder from string 112: the clear button is disabled
        // only when the device id fell back to it.
        if (infoValues[4] == StringTable.getInstance().getString(112)) {
            row4Button.setTouchEnabled(false);
        }
        row5Label = new TextLabel();
        row5Label.setBounds(new RectF2(10.0F, 245.0F, 70.0F, 50.0F));
        row5Label.setText(labelNames[5]);
        row5Label.setAlignment(TextAlignment.LEFT);
        row5Label.setTextColor(UiTheme.separatorColor);
        row5Label.setTextStyle(UiTheme.menuFont16);
        row5Label.setTextColor(UiTheme.orangeColor);
        row5Label.setBackground(Color.getBlack());
        setPane(row5Label);
        row5Value = new TextLabel();
        row5Value.setBounds(new RectF2(100.0F, 245.0F, 170.0F, 50.0F));
        row5Value.setBounds(new RectF2(100.0F, 245.0F, 170.0F, 50.0F));
        row5Value.setText(infoValues[5]);
        row5Value.setAlignment(TextAlignment.LEFT);
        row5Value.setTextColor(UiTheme.dividerColor);
        row5Value.setTextStyle(UiTheme.menuFont16);
        row5Value.setBackground(Color.getBlack());
        setPane(row5Value);
        row6Label = new TextLabel();
        row6Label.setBounds(new RectF2(10.0F, 285.0F, 200.0F, 50.0F));
        row6Label.setText(labelNames[6]);
        row6Label.setAlignment(TextAlignment.LEFT);
        row6Label.setTextColor(UiTheme.orangeColor);
        row6Label.setTextStyle(UiTheme.menuFont16);
        row6Label.setBackground(Color.getBlack());
        setPane(row6Label);
        row6Button = new ButtonWidget();
        // The URL button overlaps its caption row, starting at x 55 and reaching x 280.
        row6Button.setBounds(new RectF2(55.0F, 285.0F, 225.0F, 50.0F));
        row6Button.setBackground(Color.getBlack());
        row6Button.setText(infoValues[6], SlotKind.primary);
        row6Button.setFont(UiTheme.menuFont16);
        row6Button.setTextColor(UiTheme.dividerColor, SlotKind.primary);
        row6Button.attach(clickListener, GestureType.down);
        row6Button.setTag(1);
        setPane(row6Button);
    }

    @Override
    public void onDone() {
        // Clears the permission attribute and the stored credentials before leaving with the flag
        // forced to true.
        theme.putAttribute("F9_PERMISSION", "");
        UserSettings.getInstance().setAccount("");
        UserSettings.getInstance().setPassword("");
        applyLoginState(true);
    }
}
