/*
 * Login form: a sidebar holding the account and password fields, a remember checkbox, login and
 * cancel buttons, and, outside cancel mode with no saved account, a bind tip and bind button.
 * handleEvent picks the action from a view's z-order or the back button's index. Login hands the
 * account and hashed password to the EntryListener. The bind button pushes a VerifyPage that
 * reports back through onPair. That posts a message whose onResult fills the fields, marks the
 * password as already hashed and pops the page.
 */
package unnamed;

public class LoginPanel2 extends HolderScreen implements PairListener, ResultCallback, TickCallback, Context2, EventHandler {

    private BitmapHolder dimsBgImage;
    private BitmapHolder dimsLeftImage;
    private BitmapHolder dimsRightImage;
    private TimerHandle timer;
    private IconLabelView backgroundPanel;
    private BitmapHolder bgLeftImage;
    private BitmapHolder bgCenterImage;
    private BitmapHolder bgRightImage;
    private String userName;
    private String password;
    public String contactUrl;
    private SectorSidebar sidebar;
    private MessageDialog dialog;
    private CheckBoxItem rememberBox;
    private DialogCallback dialogHandler;
    private SlotTouchView loginButton;
    private TextLabel accountLabel;
    private ButtonModel backButton;
    private SlotTouchView cancelButton;
    private TextLabel bindTipLabel;
    private SlotTouchView bindButton;
    /**
     * Layout metrics used by layoutComponents; fieldWidth is also the height given to the sidebar.
     */
    private int marginX = 15;
    private int topGap = 10;
    private int fieldWidth = 100;
    private int fieldHeight = 30;
    private int buttonHeight = 35;
    private int buttonWidth = 100;
    private int rowHeight = 40;
    private int gap = 15;
    private String bindTipText = StringTable.getInstance().getString(23);
    /**
     * True when the password field already holds a hashed value, so login sends it unchanged.
     */
    private boolean rememberPassword = false;
    private VerifyPage subDialog = null;
    /**
     * Cancel mode keeps the cancel button visible, skips the bind section and creates no back
     * button.
     */
    private boolean cancelMode = false;
    private RectF2 bounds;
    /**
     * Receives onToggle, onEntry and onCancel from handleEvent.
     */
    EntryListener loginCallback;
    private CallbackHolder eventHandler;

    public LoginPanel2(RectF2 pane, EntryListener listener, boolean cancelMode) {
        super(null);
        bounds = pane;
        loginCallback = listener;
        eventHandler = new CallbackHolder(this);
        this.cancelMode = cancelMode;
    }

    /**
     * Stacks the rows downward from the metrics. With the defaults, sidebarTop = 0 + 30 + 10 = 40,
     * rowTop = 40 + 100 + 15 = 155, the checkbox sits at 125, and buttonTop = 155 + 35 + 15 = 205.
     */
    private void layoutComponents() {
        bgLeftImage = BitmapLoader.fromPath("login_bg_left.png");
        bgCenterImage = BitmapLoader.fromPath("login_bg_center.png");
        bgRightImage = BitmapLoader.fromPath("login_bg_right.png");
        backgroundPanel = new IconLabelView();
        // The background is 44 shorter than the bounds, the same 44 the bind section is kept clear
        // of.
        backgroundPanel.setBounds(new RectF2(0, 0, bounds.getWidth(), bounds.getHeight() - 44));
        backgroundPanel.setIcons(bgLeftImage, bgCenterImage, bgRightImage);
        setPane(backgroundPanel);

        int accountTop = 0;
        int sidebarTop = accountTop + fieldHeight + topGap;
        float contentWidth = bounds.getWidth() - marginX * 2;
        sidebar = new SectorSidebar(new RectF2(marginX, sidebarTop, contentWidth, fieldWidth), this);

        int rowTop = sidebarTop + (fieldWidth + gap);
        accountLabel = new TextLabel(
                new RectF2(marginX + 5, rowTop, 80, 20));
        accountLabel.setText(StringTable.getInstance().getString(20));
        accountLabel.setTextStyle(TextStyle.ofSize(15));
        accountLabel.setAlignment(TextAlignment.LEFT);
        accountLabel.setTextColor(UiTheme.lightTextColor);

        rememberBox = new CheckBoxItem(
                new RectF2(marginX + 80 + 5, rowTop - 30, 80, 80));
        rememberBox.applyState(true, false);

        dimsBgImage = BitmapLoader.fromPath("login_dims_bg.png");
        dimsLeftImage = BitmapLoader.fromPath("login_dims_left.png");
        dimsRightImage = BitmapLoader.fromPath("login_dims_right.png");

        int buttonTop = rowTop + (buttonHeight + gap);
        // The cancel button sits left of login. For a width of 320, cancel starts at 320 - 200 -
        // 30 - 10 = 80 and ends at 180. Login starts at 320 - 100 - 15 - 10 = 195, leaving a 15
        // gap.
        cancelButton = new SlotTouchView(
                new RectF2(bounds.getWidth() - buttonWidth * 2 - gap * 2 - 10, buttonTop, buttonWidth, buttonHeight));
        cancelButton.setImages(dimsLeftImage, dimsBgImage, dimsRightImage, SlotKind.primary);
        cancelButton.setText(StringTable.getInstance().getString(21));
        cancelButton.attach(eventHandler, GestureType.down);
        cancelButton.setZOrder(1);
        String topText = sidebar.getTopText();
        // If the account field is empty, cancel mode relabels the button locally; otherwise the
        // button is hidden and stops taking touches. With account text present it keeps string 21.
        if (topText == null || StringUtil.isEqual(topText, "")) {
            if (cancelMode) {
                cancelButton.setText("取消");
            }else{
                cancelButton.setTouchEnabled(false);
                cancelButton.setHidden(true);
            }
        }
        loginButton = new SlotTouchView(
                new RectF2(bounds.getWidth() - buttonWidth - gap - 10, buttonTop, buttonWidth, buttonHeight));
        loginButton.setImages(dimsLeftImage, dimsBgImage, dimsRightImage, SlotKind.primary);
        loginButton.attach(eventHandler, GestureType.down);
        loginButton.setText(StringTable.getInstance().getString(17));
        loginButton.setZOrder(0);
        if (!cancelMode) {
            String uid = UserSettings.getInstance().getAccount();
            if (uid == null || uid.equals("")) {
                // keep the bind section above the bottom bar
                float sectionTop = 340;
                float sectionHeight = 30 + buttonHeight + 10;
                if (sectionTop + sectionHeight > bounds.getHeight() - 44) {
                    sectionTop = bounds.getHeight() - sectionHeight - 44;
                }
                bindTipLabel = new TextLabel(
                        new RectF2(marginX, sectionTop, contentWidth, rowHeight));
                bindTipLabel.setMaxLines(2);
                bindTipLabel.setTextStyle(UiTheme.smallFont13);
                bindTipLabel.setTextColor(UiTheme.lightTextColor);
                bindTipLabel.setText(bindTipText);
                bindTipLabel.setAlignment(TextAlignment.LEFT);
                bindTipLabel.setBackground(Color.getTransparent());

                bindButton = new SlotTouchView(
                        new RectF2(bounds.getWidth() - buttonWidth - gap - 10, sectionTop + 30, buttonWidth, buttonHeight));
                bindButton.setImages(dimsLeftImage, dimsBgImage, dimsRightImage, SlotKind.primary);
                bindButton.attach(eventHandler, GestureType.down);
                bindButton.setText(StringTable.getInstance().getString(22));
                bindButton.setZOrder(2);
                setPane(bindTipLabel);
                setPane(bindButton);
            }
        }
        setPane(sidebar);
        setPane(accountLabel);
        setPane(rememberBox);
        setPane(loginButton);
        setPane(cancelButton);
    }

    @Override
    public void onDismiss(Refreshable refreshable) {
        // Disposes the VerifyPage whatever refreshable is passed, and clears it so the next bind
        // tap creates a fresh one.
        subDialog.dispose();
        subDialog = null;
    }

    @Override
    public void onResult(Object obj) {
        // Runs from the message posted by onPair and copies the verified credentials into the
        // fields. The password is then treated as already hashed, and the VerifyPage is popped.
        sidebar.getTopButton().setText(userName);
        sidebar.getBottomButton().setText(password);
        setRememberPassword(true);
        getContainer().pop(true);
    }

    @Override
    public void handleEvent(Object source, GestureEvent event) {
        // Views are identified by z-order and the back button by its index. Anything else keeps -1
        // and matches no case.
        int index = -1;
        if (source instanceof ViewNode) {
            index = ((ViewNode) source).getZOrder();
        } else if (source instanceof ButtonModel) {
            index = ((ButtonModel) source).getIndex();
        }

        switch (index) {
            case 0:
                String uid = sidebar.getTopText();
                String pwd = sidebar.getBottomText();
                // A null or empty account or password only raises an alert, and nothing is passed
                // to the callback.
                if (uid == null || pwd == null || uid.length() == 0 || pwd.length() == 0) {
                    Disposer.dispose((Refreshable) dialog);
                    dialog = new MessageDialog("提示", "用户名密码不能为空!", null, "确定", null);
                    UiUtils.sendAction(dialog);
                } else {
                    // a remembered password is already hashed
                    String pwdMd5 = pwd;
                    // Only a typed password is hashed, since one filled in by onResult is already
                    // in hashed form.
                    if (!rememberPassword) {
                        Md5 md5 = new Md5();
                        pwdMd5 = md5.digest(pwd);
                    }
                    // The remember choice is sent before the entry, so the listener has it stored
                    // when the login response arrives.
                    loginCallback.onToggle(rememberBox.isChecked());
                    loginCallback.onEntry(uid, pwdMd5);
                }
                break;
            case 1:
                // Unsyncing wipes the saved account, password and session name, resets the
                // checkbox, and shows a dialog whose action clears the sectors. Trading state is
                // reset afterwards.
                UserSettings.getInstance().setAccount("");
                UserSettings.getInstance().setPassword("");
                AppController.getInstance().putAttribute(SessionKeys.sessionName, "");
                rememberBox.applyState(false, true);
                Disposer.dispose((Refreshable) dialog);
                Disposer.dispose((Refreshable) dialogHandler);
                dialog = new MessageDialog("提示", "自选股已取消同步,您可以使用本地自选股！", null, "确定", null);
                dialog.setCallback(dialogHandler = new ClearSectorsAction(this));
                UiUtils.sendAction(dialog);
                if (AppController.getInstance() != null) {
                    AppController.getInstance().resetTrade();
                }
                break;
            case 2:
                // The same VerifyPage is reused until onDismiss disposes it.
                if (subDialog == null) {
                    subDialog = new VerifyPage(bounds, this, this);
                }
                getContainer().push(subDialog, true);
                break;
            case 3:
                loginCallback.onCancel();
                break;
            case 4:
                // The old dialog and its handler are disposed before being replaced, so only one
                // of each is held at a time.
                Disposer.dispose((Refreshable) dialog);
                Disposer.dispose((Refreshable) dialogHandler);
                dialog = new MessageDialog(
                        "",
                        "是否打开链接?" + contactUrl,
                        null, "是",
                        new String[]{"否"});
                dialog.setCallback(dialogHandler = new ShowMessageAction(contactUrl));
                UiUtils.sendAction(dialog);
                break;
        }
    }

    @Override
    public void onPair(String uid, String pwd) {
        userName = uid;
        password = pwd;
        // The fields are not touched here; the posted message leads to onResult, which does that
        // work.
        MessageUtil.post(this, null);
    }

    public void setRememberPassword(boolean va) {
        rememberPassword = va;
    }

    @Override
    protected void dispose(boolean flag) {
        if (flag) {
            Disposer.dispose((Refreshable) subDialog);
            Disposer.dispose((Refreshable) sidebar);
            Disposer.dispose((Refreshable) dialog);
            Disposer.dispose((Refreshable) rememberBox);
            Disposer.dispose(eventHandler);
            Disposer.dispose((Refreshable) dialogHandler);
            Disposer.dispose((Refreshable) loginButton);
            Disposer.dispose((Refreshable) accountLabel);
            Disposer.dispose((Refreshable) backButton);
            Disposer.dispose((Refreshable) cancelButton);
            Disposer.dispose((Refreshable) bindTipLabel);
            Disposer.dispose((Refreshable) bindButton);
            Disposer.dispose((Refreshable) dimsBgImage);
            Disposer.dispose((Refreshable) dimsLeftImage);
            Disposer.dispose((Refreshable) dimsRightImage);
            Disposer.dispose((Refreshable) timer);
            Disposer.dispose((Refreshable) backgroundPanel);
            Disposer.dispose((Refreshable) bgLeftImage);
            Disposer.dispose((Refreshable) bgCenterImage);
            Disposer.dispose((Refreshable) bgRightImage);
            loginCallback = null;
            subDialog = null;
            sidebar = null;
            dialog = null;
            rememberBox = null;
            eventHandler = null;
            dialogHandler = null;
            loginButton = null;
            accountLabel = null;
            backButton = null;
            cancelButton = null;
            bindTipLabel = null;
            bindButton = null;
            dimsBgImage = null;
            dimsLeftImage = null;
            dimsRightImage = null;
            timer = null;
            backgroundPanel = null;
            bgLeftImage = null;
            bgCenterImage = null;
            bgRightImage = null;
        }
        super.dispose(flag);
    }

    @Override
    public void createPane() {
        super.createPane();
        setTitle(StringTable.getInstance().getString(17));
        getPane().setBackground(Color.getWhite());
        // Read before layoutComponents and kept for the link confirmation dialog in handleEvent.
        contactUrl = (String) AppController.getInstance().getAttribute("CONTACT_URL");
        layoutComponents();
        if (!cancelMode) {
            // Outside cancel mode the back button carries index 3, which handleEvent maps to
            // onCancel. In cancel mode backButton stays null when it is set as the right item.
            backButton = new ButtonModel(BitmapLoader.fromPath("back.png"), ButtonMode.DISABLED, eventHandler);
            backButton.setIndex(3);
        }
        getState().setRightItem(backButton);
    }

    @Override
    public void onTick() {
        loginButton.setTouchEnabled(true);
    }
}
