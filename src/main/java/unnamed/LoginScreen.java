/*
 * A trade login screen that collects company, department, account type, account and password,
 * stores the choices in UserSettings, and queues a logon request. Construction calls buildLayout,
 * which first calls initView. If no trade setup exists yet, initView shows a message dialog and no
 * form is built. The three slot buttons open chooser popups (TradeSelectScreen in a
 * DefaultNavController inside a SelectableItem), and onDismiss tears these down. Broker data
 * arriving through write is loaded into CompanyManager. Login results come back through onResult,
 * which hides the wait dialog and either refreshes the HomeScreen or shows the form again.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;

public class LoginScreen extends ViewNode implements DataSink, ResponseCallback, ResultCallback,
		Context2, EventHandler {

	private NavBar headerPanel;
	private NavPage titleLabel;
	private ScrollContainer contentPanel;
	private TextLabel accountLabel;
	private TextLabel accountField;
	private TextLabel userLabel;
	private SlotTouchView branchButton;
	private TextLabel branchLabel;
	private SlotTouchView subBranchButton;
	private SlotTouchView loginButton;
	private TextLabel passwordCaption;
	private EditTextField passwordField;
	private EditTextField codeField;
	private TextLabel codeLabel;
	private TextLabel passwordLabel;
	private CheckBoxItem rememberCheck;
	private ButtonWidget addButton;
	private IconLabelView accountTabs;
	private ViewNode contentArea;

	private MessageDialog messageDialog;
	private CompanyListView loginListener;

	/**
	 * Button captions for the dialogs, read from the string table when the object is built.
	 */
	private String errorTag = StringTable.getInstance().getString(113);
	private String loginTag = StringTable.getInstance().getString(114);
	private HomeScreen loginCallback;
	private CallbackHolder clickHandler;

    /**
     * companyMenu, menuPanel and popupMenu exist together while a chooser popup is open; onDismiss
     * and dispose release all three.
     */
    private TradeSelectScreen companyMenu;
    private DefaultNavController menuPanel;
    SelectableItem popupMenu;
    private TimedProgress waitDialog;

    /**
     * Blocks a second logon from being queued until onResult reports back.
     */
    boolean loginEnabled = true;
    
    /**
     * Prefills codeField when it is non-empty at the time buildLayout runs.
     */
    private String savedCode = "";

	private BitmapHolder accountLeftImage = BitmapLoader
			.fromPath("stock_account_login_left.png");
	private BitmapHolder accountCenterImage = BitmapLoader
			.fromPath("stock_account_login_center.png");
	private BitmapHolder accountRightImage = BitmapLoader
			.fromPath("stock_account_login_right.png");
	private BitmapHolder branchLeftImage = BitmapLoader
			.fromPath("branch_left.png");
	private BitmapHolder branchCenterImage = BitmapLoader
			.fromPath("branch_center.png");
	private BitmapHolder branchRightImage = BitmapLoader
			.fromPath("branch_right.png");
	private BitmapHolder loginDimsLeftImage = BitmapLoader
			.fromPath("login_dims_left.png");
	private BitmapHolder loginDimsBgImage = BitmapLoader
			.fromPath("login_dims_bg.png");
	private BitmapHolder loginDimsRightImage = BitmapLoader
			.fromPath("login_dims_right.png");
	private BitmapHolder addIconImage = BitmapLoader.fromPath("addicon.png");

	/**
	 * buildLayout runs before loginCallback is assigned, so nothing during layout may use the
	 * HomeScreen.
	 */
	public LoginScreen(int i, int j, HomeScreen homescreen) {
		buildLayout(i, j);
		loginCallback = homescreen;
	}

	public String lookup(int i) {
		return StringTable.getInstance().getString(i);
	}

	/**
	 * Edit-field listeners are disposed and detached before their fields, the dialog callback is
	 * cleared, the popup is dismissed and the wait dialog is hidden before each is disposed, so no
	 * callback reaches this screen after teardown. Every field is null-safe here because, when
	 * trade setup was missing, most of them were never created.
	 */
	@Override
	protected void dispose(boolean p0) {
		if (p0) {
			Disposer.dispose(headerPanel);
			Disposer.dispose(titleLabel);
			Disposer.dispose(accountLabel);
			Disposer.dispose(accountField);
			Disposer.dispose(userLabel);
			Disposer.dispose(branchButton);
			Disposer.dispose(branchLabel);
			Disposer.dispose(subBranchButton);
			Disposer.dispose(loginButton);
			Disposer.dispose(passwordCaption);
			if (passwordField != null) {
				Disposer.dispose(passwordField.getListener());
				passwordField.setListener((DefaultEditListener) null);
			}
			Disposer.dispose(passwordField);
			if (codeField != null) {
				Disposer.dispose(codeField.getListener());
				codeField.setListener((DefaultEditListener) null);
			}
			Disposer.dispose(codeField);
			Disposer.dispose(loginListener);
			if (messageDialog != null) {
				messageDialog.setCallback(null);
			}
			Disposer.dispose(messageDialog);
			Disposer.dispose(addButton);
			if (popupMenu != null) {
				popupMenu.dismiss(false);
			}
			Disposer.dispose(popupMenu);
			Disposer.dispose(accountTabs);
			Disposer.dispose(contentArea);
			Disposer.dispose(codeLabel);
			Disposer.dispose(rememberCheck);
			Disposer.dispose(passwordLabel);
			Disposer.dispose(contentPanel);
			Disposer.dispose(accountLeftImage);
			Disposer.dispose(accountCenterImage);
			Disposer.dispose(accountRightImage);
			Disposer.dispose(branchLeftImage);
			Disposer.dispose(branchCenterImage);
			Disposer.dispose(branchRightImage);
			Disposer.dispose(loginDimsLeftImage);
			Disposer.dispose(loginDimsBgImage);
			Disposer.dispose(loginDimsRightImage);
			Disposer.dispose(addIconImage);
			if (waitDialog != null) {
				waitDialog.hide();
			}
			Disposer.dispose(waitDialog);
            Disposer.dispose(clickHandler);
            Disposer.dispose(companyMenu);
            Disposer.dispose(menuPanel);
			headerPanel = null;
			titleLabel = null;
			accountLabel = null;
			accountField = null;
			userLabel = null;
			branchButton = null;
			branchLabel = null;
			subBranchButton = null;
			loginButton = null;
			passwordCaption = null;
			passwordField = null;
			codeField = null;
			messageDialog = null;
			loginListener = null;
			addButton = null;
			popupMenu = null;
			accountTabs = null;
			contentArea = null;
			codeLabel = null;
			passwordLabel = null;
			contentPanel = null;
			rememberCheck = null;
			accountLeftImage = null;
			accountCenterImage = null;
			accountRightImage = null;
			branchLeftImage = null;
			branchCenterImage = null;
			branchRightImage = null;
			loginDimsLeftImage = null;
			loginDimsBgImage = null;
			loginDimsRightImage = null;
			addIconImage = null;
			waitDialog = null;
            clickHandler = null;
            companyMenu = null;
            menuPanel = null;
            loginCallback = null;
		}
		super.dispose(p0);
	}

	// Returns true when the trade setup is missing and a dialog was shown instead of the layout.
	public boolean initView() {
		// Any earlier dialog and its listener are disposed first, so repeated calls never stack
		// dialogs.
		boolean needsSetup = false;
		if (!UserSettings.getInstance().isTradeSet()) {
			needsSetup = true;
			Disposer.dispose(messageDialog);
			Disposer.dispose(loginListener);
			messageDialog = new MessageDialog(
					this.lookup(189),
					this.lookup(190), null, loginTag,
					new String[] { errorTag });
			loginListener = new CompanyListView(this);
			messageDialog.setCallback(loginListener);
			UiUtils.sendAction(messageDialog);
		}
		return needsSetup;
	}

	/**
	 * Forwards only action 1 with a non-null argument, reposting it to this screen for onResult.
	 */
	@Override
	public void onEvent(Object paramArg, int action) {
        if (paramArg == null || action != 1) {
            return;
        }
        MessageUtil.post(this, paramArg);
	}

	@Override
	public void onDismiss(Refreshable source) {
		Disposer.dispose(popupMenu);
		Disposer.dispose(menuPanel);
		Disposer.dispose(companyMenu);
		companyMenu = null;
		menuPanel = null;
		popupMenu = null;
	}

	/**
	 * A null argument opens the company chooser (mode 3) anchored at the add button. A Boolean
	 * argument is a logon result: the wait dialog is hidden and logins are re-enabled. True
	 * refreshes the HomeScreen. False unhides the form only when the timer is stopped and the app
	 * is not yet initialized.
	 */
	@Override
	public void onResult(Object paramArg) {
		if(null == paramArg) {
			RectF2 rect = transformBounds(this.addButton.getBounds(), this);
	        this.companyMenu = new TradeSelectScreen(CompanyManager.getInstance().getCompanyNames(), this, "trade_company", 3, null, null, null, this);
	        this.menuPanel = new DefaultNavController(new RectF2(0.0F, 0.0F, 300.0F, 44.0F), 44.0F);
	        this.menuPanel.push(this.companyMenu, true);
	        this.popupMenu = new SelectableItem(this.menuPanel, this);
	        this.popupMenu.setSizer(new Gesture(300.0F, 200.0F));
	        this.popupMenu.show(rect, this.subBranchButton.getParentNode(), PopupAnchor.ANCHOR_TOP, false);
		}else {
			if(null != this.waitDialog) {
				this.waitDialog.hide();
			}
			loginEnabled = true;
			if(((Boolean)paramArg).booleanValue()) {
				this.loginCallback.refreshData();
			}else {
				if(TimerController.getInstance().isStopped() && !AppContext.initialized) {
					this.setHidden(false);
				}
			}
		}
	}

	/**
	 * The login button validates in order and returns quietly at the first missing value, except
	 * that empty password and code fields show messages 198 and 199. The settings writes happen
	 * before later checks, so they persist even when the logon is then abandoned.
	 */
	@Override
	public void handleEvent(final Object o, final GestureEvent convertHitTest) {
		if(o instanceof SlotTouchView) {
			if(o == this.loginButton) {
				if(null == this.passwordField.getText() || this.passwordField.getText().equals("")) {
					this.showMessage(198);
					return;
				}
				if (null == this.codeField.getText() || this.codeField.getText().equals("")) {
					this.showMessage(199);
					return;
				}
				// With the remember box checked, the password field text is encoded and saved as
				// the trade account, which buildLayout decodes to prefill the field next time;
				// unchecked, it is cleared to an empty string.
				if(this.rememberCheck.isChecked()) {
					final byte data[] = this.passwordField.getText().getBytes();
					final String account = ByteCodec.encode(data);
					UserSettings.getInstance().setTradeAccount(account);
				}else {
					UserSettings.getInstance().setTradeAccount("");
				}
				if (null == this.accountField.getText() || this.accountField.getText().equals("")) {
					return;
				}
				// The company is resolved by the name in accountField; an unknown name, or an
				// empty department, stops the login here.
				final Broker broker = Broker.getInstance().findByName(this.accountField.getText());
				if (null == broker || this.branchButton.getLabelText() == null || this.branchButton.getLabelText().equals("")) {
					return;
				}
				// A missing stock record only leaves the record name empty and does not block the
				// logon.
				final StockRecord stockRecord = StockRecord.getInstance().findByCode(broker.code, this.branchButton.getLabelText());
				String recordName;
				if (null != stockRecord) {
					recordName = stockRecord.name;
				} else {
					recordName = "";
				}
				UserSettings.getInstance().setTradeType(this.subBranchButton.getLabelText());
				UserSettings.getInstance().setTradeCompany(this.accountField.getText());
				UserSettings.getInstance().setTradeDept(this.branchButton.getLabelText());
				final String accountTypeCode = CompanyManager.getInstance().getAccountTypeCode(this.subBranchButton.getLabelText());
				if(null == accountTypeCode || accountTypeCode.equals("")) {
					return;
				}
				// The account label sent is company and department joined by '-', for example
				// "ABC-12".
				final LogonData logon = new LogonData(this.passwordField.getText(), this.codeField.getText(), broker.host, broker.port, recordName, this.accountField.getText() + '-' + this.branchButton.getLabelText(), accountTypeCode);
				if(!this.loginEnabled) {
					return;
				}
				// The flag is cleared before the request is queued, so a second tap during the
				// wait returns at the check above until onResult resets it.
				this.loginEnabled = false;
				AppController.getInstance().add(new PendingMessage(1, this, logon));
				// The form is hidden while the wait dialog shows; onResult brings it back on
				// failure.
				this.setHidden(true);
				this.waitDialog = new TimedProgress(AppController.getInstance().getPane());
				this.waitDialog.setMessage("\u767b\u5f55\u4e2d, \u8bf7\u7a0d\u5019...");
				this.waitDialog.showFor(20000);
			} else {
				// The popup is positioned from the tapped button's bounds translated into this
				// screen's coordinates. The branch button lists saved companies (mode 1) and the
				// sub-branch button lists account types (mode 2).
				final RectF2 rect = transformBounds(((SlotTouchView)o).getBounds(), this);
				if (o == this.branchButton) {
					// With no saved companies the branch tap does nothing, and no popup is
					// created.
					if (CompanyManager.getInstance().getSavedCompanies() == null) {
						this.companyMenu = null;
						return;
					}
					this.companyMenu = new TradeSelectScreen(CompanyManager.getInstance().getSavedCompanies(), this, "", 1, null, null, null, this);
				} else if (o == this.subBranchButton) {
					this.companyMenu = new TradeSelectScreen(CompanyManager.getInstance().getAccountTypes(), this, "", 2, null, null, null, this);
				}
				this.menuPanel = new DefaultNavController(new RectF2(0.0F, 0.0F, 300.0F, 44.0F), 44.0F);
				this.menuPanel.push(this.companyMenu, true);
				(this.popupMenu = new SelectableItem(this.menuPanel, this)).setSizer(new Gesture(300.0F, 200.0F));
				this.popupMenu.show(rect, ((SlotTouchView)o).getParentNode(), PopupAnchor.ANCHOR_TOP, false);
			}
		} else if(o instanceof ButtonWidget) {
			// The add button queues a request that carries Broker.updateTime.
			if (o == this.addButton) {
				AppController.getInstance().add(new MenuEntry("/WBBWebService/website/DataGetor.aspx?type=01000018&code=0&time=" + Broker.updateTime, 0, this, false));
			}
		} 
	}

	/**
	 * Only channel 0 is handled. The payload is decoded to a string and passed to
	 * CompanyManager.loadBrokers. Whether or not there was data, a null result is posted, which
	 * onResult handles by opening the company chooser.
	 */
	@Override
	public void write(byte[] paramArryOfByte, int paramInt) throws IOException,
			JSONException {
        if (paramInt != 0) {
            return;
        }
        String str;
        if (paramArryOfByte != null && paramArryOfByte.length >= 1) {
            // a leading 1 marks a compressed payload
            if (paramArryOfByte[0] == 1) {
                // Strips the marker byte and inflates the rest in one pass.
                byte[] arrayOfByte = new byte[paramArryOfByte.length - 1];
                System.arraycopy(paramArryOfByte, 1, arrayOfByte, 0, arrayOfByte.length);
                byte[] arrayOfByte2 = InflateUtil.inflateAll(arrayOfByte);
                str = new String(arrayOfByte2);
            } else {
                str = new String(paramArryOfByte);
            }
            CompanyManager.getInstance().loadBrokers(str);
            MessageUtil.post(this, null);
        } else {
            // An empty or null payload still posts null, so the chooser opens even without new
            // broker data.
            MessageUtil.post(this, null);
        }
	}

	/**
	 * w and i are the screen width and height. Below a 44-unit header, rows sit at 2/23, 4/23,
	 * 7/23 and 10/23 of the height, with 59/92 for the last row. Captions fill the left 11/39 of
	 * the width, and controls start at w/3 and are 19/39 wide. For w 390 and i 460, the first row
	 * is at y 40 and 30 tall, captions are 110 wide, and controls sit at x 130 and are 190 wide.
	 */
	public void buildLayout(int w, int i) {
		if (!initView()) {
			headerPanel = new NavBar(new RectF2(0.0F, 0.0F, w, 44));
			titleLabel = new NavPage();
			titleLabel
					.setTitle(lookup(191));
			headerPanel.pushPage(titleLabel, true);
			accountTabs = new IconLabelView(new RectF2(0, 0, w, i - 44));
			accountTabs.setIcons(accountLeftImage, accountCenterImage,
					accountRightImage);
			contentArea = new ViewNode(new RectF2(0, 0, w, i - 44));
			// The screen title and the scroll area of height i - 44 are built above this point;
			// form rows follow.
			accountLabel = new TextLabel(new RectF2(0, i * 2 / 23, w * 11 / 39,
					(i * 3 / 46)));
			accountLabel.setTextStyle(UiTheme.priceFont16);
			accountLabel.setAlignment(TextAlignment.RIGHT);
			accountLabel.setTextColor(Color.getBlack());
			accountLabel.setText(lookup(228) + ":");
			accountLabel.setBackground(Color.getTransparent());
			accountField = new TextLabel(new RectF2(w / 3, i * 2 / 23,
					w * 19 / 39, (i * 3 / 46)));
			accountField.setTextStyle(UiTheme.changeFont15);
			accountField.setAlignment(TextAlignment.LEFT);
			accountField.setTextColor(Color.getBlack());
			accountField.setBackground(Color.getTransparent());
			userLabel = new TextLabel(new RectF2(0, i * 4 / 23, w * 11 / 39,
					(i * 3 / 46)));
			userLabel.setTextStyle(UiTheme.priceFont16);
			userLabel.setAlignment(TextAlignment.RIGHT);
			userLabel.setTextColor(Color.getBlack());
			userLabel.setText(lookup(192) + ":");
			userLabel.setBackground(Color.getTransparent());
			// Saved company, department and type prefill the form, and the department button falls
			// back to string 8 when none is saved.
			if (UserSettings.getInstance().getTradeCompany() != null
					&& !UserSettings.getInstance().getTradeCompany().equals("")) {
				accountField.setText(UserSettings.getInstance()
						.getTradeCompany());
			}
            // One handler serves the branch, sub-branch, login and add buttons; handleEvent tells
            // them apart by identity.
            clickHandler = new CallbackHolder(this);
            branchButton = new SlotTouchView(new RectF2(w / 3, i * 4 / 23,
					w * 19 / 39, (i * 3 / 46)));
			branchButton.attach(clickHandler, GestureType.down);
			branchButton.setImages(branchLeftImage, branchCenterImage,
					branchRightImage, SlotKind.primary);
			if (UserSettings.getInstance().getTradeDept() != null
					&& !UserSettings.getInstance().getTradeDept().equals("")) {
				branchButton.setText(UserSettings.getInstance()
						.getTradeDept());
			} else {
				branchButton.setText(lookup(8));
			}
			branchButton.setTextColor(Color.getBlack());
			branchLabel = new TextLabel(new RectF2(0, i * 7 / 23, w * 11 / 39,
					(i * 3 / 46)));
			branchLabel.setTextStyle(UiTheme.priceFont16);
			branchLabel.setAlignment(TextAlignment.RIGHT);
			branchLabel.setTextColor(Color.getBlack());
			branchLabel.setText(lookup(193) + ":");
			branchLabel.setBackground(Color.getTransparent());
			subBranchButton = new SlotTouchView(new RectF2(w / 3, i * 7 / 23,
					w * 19 / 39, (i * 3 / 46)));
			subBranchButton.attach(clickHandler, GestureType.down);
			subBranchButton.setImages(branchLeftImage, branchCenterImage,
					branchRightImage, SlotKind.primary);
			if (UserSettings.getInstance().getTradeType() != null
					&& !UserSettings.getInstance().getTradeType().equals(""))
				subBranchButton.setText(UserSettings.getInstance()
						.getTradeType());
			subBranchButton.setTextColor(Color.getBlack());
			passwordCaption = new TextLabel(new RectF2(0, i * 10 / 23, w * 11
					/ 39, (i * 3 / 46)));
			passwordCaption.setTextStyle(UiTheme.priceFont16);
			passwordCaption.setAlignment(TextAlignment.RIGHT);
			passwordCaption.setTextColor(Color.getBlack());
			passwordCaption
					.setText(lookup(194) + ":");
			passwordCaption.setBackground(Color.getTransparent());
			passwordField = new EditTextField(new RectF2(w / 3, i * 10 / 23,
					w * 19 / 39, (i * 7 / 92)));
			passwordField.setAccent(OverflowMode.ELLIPSIS);
			passwordField.setAlignment(TextAlignment.LEFT);
			passwordField.setFont(UiTheme.numberFont15);
			passwordField.setCapitalization(KeyboardMode.NONE);
			passwordField.setInputKind(Palette.surface);
			// Reverses the encoding done in handleEvent when the remember box was checked.
			if (UserSettings.getInstance().getTradeAccount() != null
					&& !UserSettings.getInstance().getTradeAccount().equals("")) {
                byte[] encs = ByteCodec.decode(UserSettings.getInstance().getTradeAccount());
                String account = new String(encs);
				passwordField.setText(account);
			}
			codeLabel = new TextLabel(new RectF2(w / 3, i * 48 / 92,
					w * 10 / 39, (i * 3 / 46)));
			codeLabel.setTextStyle(UiTheme.downFont14);
			codeLabel.setAlignment(TextAlignment.LEFT);
			codeLabel.setTextColor(Color.getBlack());
			codeLabel.setText(lookup(195));
			codeLabel.setBackground(Color.getTransparent());
			rememberCheck = new CheckBoxItem(new RectF2(w * 20 / 39,
					i * 48 / 92 - 5, (i * 9 / 92 + 10), (i * 9 / 92)));
			// Checked by default, so the password field text is saved unless the user unchecks it.
			rememberCheck.setChecked(true);
			passwordLabel = new TextLabel(new RectF2(0, i * 59 / 92,
					w * 11 / 39, (i * 3 / 46)));
			passwordLabel.setTextStyle(UiTheme.priceFont16);
			passwordLabel.setAlignment(TextAlignment.RIGHT);
			passwordLabel.setTextColor(Color.getBlack());
			passwordLabel.setText(lookup(196)
					+ ":");
			passwordLabel.setBackground(Color.getTransparent());
			codeField = new EditTextField(new RectF2(w / 3, i * 59 / 92,
					w * 19 / 39, (i * 7 / 92)));
			codeField.setAccent(OverflowMode.ELLIPSIS);
			codeField.setAlignment(TextAlignment.LEFT);
			codeField.setCapitalization(KeyboardMode.NONE);
			codeField.setInputKind(Palette.surface);
			codeField.setPassword(true);
			if (savedCode != null && !savedCode.equals("")) {
				codeField.setText(savedCode);
			}
			// Full-width login button 100 units above the bottom, with a w/39 margin on each side.
			loginButton = new SlotTouchView(new RectF2(w / 39, i - 100, w
					- (w * 2 / 39), 44));
			loginButton.attach(clickHandler, GestureType.down);
			loginButton.setImages(loginDimsLeftImage, loginDimsBgImage,
					loginDimsRightImage, SlotKind.primary);
			loginButton.setText(lookup(197));
			loginButton.setTextStyle(UiTheme.strongFont16);
			loginButton.setTextColor(UiTheme.gridColor);
			addButton = new ButtonWidget(new RectF2(w * 65 / 78, i * 10 / 23,
					(i * 3 / 46), (i * 3 / 46)));
			addButton.setImage(addIconImage, SlotKind.primary);
			addButton.attach(clickHandler, GestureType.down);
			contentArea.addChild(accountLabel);
			contentArea.addChild(accountField);
			contentArea.addChild(userLabel);
			contentArea.addChild(branchLabel);
			contentArea.addChild(passwordCaption);
			contentArea.addChild(codeLabel);
			contentArea.addChild(passwordLabel);
			contentArea.addChild(branchButton);
			contentArea.addChild(subBranchButton);
			contentArea.addChild(loginButton);
			contentArea.addChild(passwordField);
			contentArea.addChild(codeField);
			contentArea.addChild(rememberCheck);
			contentArea.addChild(addButton);
			// The header is added to this node directly, while the form lives in a scroll
			// container below it whose content size matches the visible area.
			addChild(headerPanel);
			contentPanel = new ScrollContainer(new RectF2(0, 44, w, i - 44));
			contentPanel.setContent(new Gesture(w, i - 44));
			contentPanel.addChild(accountTabs);
			contentPanel.addChild(contentArea);
			addChild(contentPanel);
			// Each edit field gets its own TradeHolderPanel listener, which dispose releases
			// through getListener.
			passwordField.setListener(new TradeHolderPanel(this));
			codeField.setListener(new TradeHolderPanel(this));
		}
	}

	/**
	 * Shows string i under title 172 with a single errorTag button, replacing any dialog still
	 * held.
	 */
	public void showMessage(int i) {
		Disposer.dispose(messageDialog);
		messageDialog = new MessageDialog(
				this.lookup(172), this.lookup(i),
				null, errorTag, null);
		UiUtils.sendAction(messageDialog);
	}

	public TextLabel getAccountField() {
		return accountField;
	}

	public SlotTouchView getBranchButton() {
		return branchButton;
	}

	public SlotTouchView getSubBranchButton() {
		return subBranchButton;
	}

	/**
	 * Affects the code field only when buildLayout runs after this call.
	 */
	public void setSavedCode(String code) {
		savedCode = code;
	}

}
