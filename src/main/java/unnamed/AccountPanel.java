/*
 * Shows the signed-in account view: a tappable header that opens a centred QuoteDetailScreen over
 * a dimmed overlay, two caption rows with value rows filled by setValues, an extra value row, and
 * a logout button. initView must run once before setValues, because it creates the labels and
 * scales several layout fields in place. Taps reach handleEvent through one shared CallbackHolder.
 * A logout tap queues a PendingMessage naming this panel as callback and blocks further requests
 * until onResult re-enables them. dispose(true) releases the children, textures and dialogs.
 */
package unnamed;

/**
 * 账户信息面板
 */
public class AccountPanel extends ViewNode implements ResponseCallback, ResultCallback, Context2,
		TradeContext, EventHandler {
	private SlotTouchView mainPanel;
	private TextLabel[] labels;
	private TextLabel valueLabel;
	private SlotTouchView logoutButton;
	private ViewNode dialogPanel;
	private BitmapHolder leftTexture;
	private BitmapHolder centerTexture;
	private BitmapHolder rightTexture;
	private BitmapHolder dimsLeftTexture;
	private BitmapHolder dimsCenterTexture;
	private BitmapHolder dimsRightTexture;
	private CallbackHolder clickHandler;
	private MessageDialog dialog;
	private QuoteDetailScreen pad;
	/**
	 * Sizes in pixels for a 768-pixel-high screen; initView multiplies topY, headerHeight and
	 * rowStartY by the height scale in place, so a second initView call would scale them twice.
	 */
	private float headerHeight = 60;
	private float labelHeight = 30;
	private float topY = 30;
	private float rowStartY = 100;
	private float leftMargin = 40;
	private float dimsTop = 45;
	/**
	 * True while no logout request is pending; requestLogout clears it and onResult sets it back.
	 */
	private boolean canLogout = true;
	private String[] labelTexts = { StringTable.getInstance().getString(227), StringTable.getInstance().getString(228) };
	private String[] dimsTexts = { StringTable.getInstance().getString(229), StringTable.getInstance().getString(230) };

	private HomeScreen controller;

	public AccountPanel(HomeScreen controller) {
		this.controller = controller;
	}

	/**
	 * The first tap stops the controller's timer and queues message type 2 with this panel as
	 * callback; any tap before onResult runs only shows a one-button notice dialog instead of
	 * queuing again.
	 */
	private void requestLogout() {
		if (canLogout) {
			canLogout = false;
			controller.stopTimer();
			PendingMessage event = new PendingMessage(2, this);
			AppController.getInstance().add(event);
		} else {
			String buttons[] = { "确定" };
			// The previous notice is disposed before its replacement, so repeated taps leave one
			// dialog referenced.
			Disposer.dispose((Refreshable) dialog);
			dialog = new MessageDialog("提示", "正在登出", null, null, buttons);
			UiUtils.sendAction(dialog);
		}
	}

	// 空实现
	@Override
	public void onDismiss(Refreshable paramRefreshable) {

	}

	@Override
	public void onResult(Object paramObject) {
		// Completes the logout queued by requestLogout: auto refresh is switched off, the panel
		// closes through the controller, canLogout is reset so a later session can log out again,
		// and the shared timer is stopped.
		TimerController.getInstance().setAutoRefresh(false);
		close();
		canLogout = true;
		TimerController.getInstance().stopTimer();
	}

	// 调用方法：MessageUtil@post
	@Override
	public void onEvent(Object paramObject, int paramInt) {
		// Sends the response through MessageUtil.post with this panel as target; QuotePanel pairs
		// setData with onResult the same way.
		MessageUtil.post(this, paramObject);
	}

	// 点击主面板时弹出数字面板，点击登出按钮时登出
	@Override
	public void handleEvent(Object paramObject, GestureEvent paramMotionEvent) {
		// Header taps are ignored until AppContext is initialized and while the TimerController
		// dirty flag is set; setting the flag here makes a second tap do nothing until the flag is
		// cleared.
		if (paramObject == mainPanel) {
			if (!(AppContext.initialized) || (TimerController.getInstance().isDirty()))
				return;
			TimerController.getInstance().setDirty(true);
			// Earlier pad and overlay are disposed before new ones are built, so each tap leaves
			// one pad showing.
			Disposer.dispose(pad);
			pad = new QuoteDetailScreen(this);
			// The pad starts at the cached CNY price, or 0 when no CNY quote is cached.
			double d = 0;
			if (QuoteCache.getInstance().getQuote("CNY") != null)
				d = QuoteCache.getInstance().getQuote("CNY").price;
			pad.setTradeParams(this, 1, d, null);
			ViewNode localHomeScreen = AppController.getInstance().getContainer()
					.getTop().getPane();
			Disposer.dispose(dialogPanel);
			dialogPanel = new ViewNode(localHomeScreen.getLocalBounds());
			dialogPanel.setBackground(UiUtils.createSpecRect(0, 0, 0, 80));
			// Centres a 370 by 480 pad; in a 1024 by 768 pane it lands at x = (1024 - 370) / 2 =
			// 327 and y = (768 - 480) / 2 = 144.
			RectF2 localRectF1 = new RectF2((localHomeScreen.getLocalBounds().getWidth() - 370) / 2,
					(localHomeScreen.getLocalBounds().getHeight() - 480) / 2, 370, 480);
			pad.getPane().setBounds(localRectF1);
			dialogPanel.addChild(pad.getPane());
			localHomeScreen.addChild(dialogPanel);

		} else if (paramObject == logoutButton) {
			requestLogout();
		}
	}

	/**
	 * A null first or second value shows string 231 in its row; a null second value also blanks
	 * valueLabel.
	 */
	public void setValues(String paramString1, String paramString2) {
		if (paramString1 != null) {
			labels[1].setText(paramString1);
		} else {
			labels[1].setText(StringTable.getInstance().getString(231));
		}
		if (paramString2 != null) {
			// The second value must contain '-': otherwise indexOf returns -1 and substring(0, -1)
			// throws. "AB-12" splits into "AB" and "12".
			int i = paramString2.indexOf('-');
			int j = paramString2.length();
			String str1 = paramString2.substring(0, i);
			String str2 = paramString2.substring(i + 1, j);
			// Screens at least 743 pixels high show the split over two rows, the same threshold
			// initView uses to put the logout button below valueLabel; shorter screens show the
			// whole string in labels[3].
			if (DisplayInfo.getInstance().getBounds().getHeight() >= 743) {
				labels[3].setText(str1);
				valueLabel.setText(str2);
			} else {
				labels[3].setText(paramString2);
			}
		} else {
			labels[3].setText(StringTable.getInstance().getString(231));
			valueLabel.setText("");
		}
	}

	public void initView() {
		clickHandler = new CallbackHolder(this);

		// 左边的BitmapHolder
		leftTexture = BitmapLoader.fromPath("red_small_left.png");
		// 中间的BitmapHolder
		centerTexture = BitmapLoader.fromPath("red_small_center.png");
		// 右边的BitmapHolder
		rightTexture = BitmapLoader.fromPath("red_small_right.png");

		// f2 scales the 768-high layout; on a 600-high screen f2 = 0.78125, so topY becomes
		// 23.4375 and headerHeight 46.875.
		float f1 = getBounds().getWidth();
		float screenHeight = DisplayInfo.getInstance().getBounds().getHeight();
		float f2 = screenHeight / 768;
		topY *= f2;
		headerHeight *= f2;
		mainPanel = new SlotTouchView(new RectF2(leftMargin, topY, f1 - 2 * leftMargin,
				headerHeight));
		mainPanel.setImages(leftTexture, centerTexture, rightTexture, SlotKind.primary);
		mainPanel.setImages(leftTexture, centerTexture, rightTexture, SlotKind.quaternary);
		mainPanel.setText(StringTable.getInstance().getString(226));
		mainPanel.setTextStyle(UiTheme.strongFont16);
		mainPanel.setTextColor(UiTheme.gridColor);
		mainPanel.attach(clickHandler, GestureType.tapUp);
		addChild(mainPanel);
		labels = new TextLabel[4];
		valueLabel = new TextLabel();
		rowStartY *= f2;
		for (int index = 0; index < labels.length; index++) {
			labels[index] = new TextLabel();
			labels[index].setBackground(Color.getTransparent());
		}
		int heightOffset = 30;
		if (screenHeight <= 480) {
			heightOffset = 25;
		}
		// Rows stack from rowStartY, with an extra gap f3 before labels[2] and valueLabel; at 768
		// high they start at 100, 130, 170, 200 and 240.
		labels[0].setBounds(new RectF2(50, rowStartY, f1 - 50, heightOffset));
		labels[0].setTextStyle(UiTheme.weakFont15);
		labels[0].setTextColor(UiTheme.accentBlueColor);
		labels[0].setText(labelTexts[0] + "：    ");
		labels[1].setBounds(new RectF2(50, labels[0].getBounds().getTop() + heightOffset, f1 - 50,
				heightOffset));
		labels[1].setTextStyle(UiTheme.weakFont15);
		labels[1].setTextColor(UiTheme.gridColor);
		float f3 = 10 * f2;
		labels[2].setBounds(new RectF2(50, labels[1].getBounds().getTop() + heightOffset + f3,
				f1 - 50, heightOffset));
		labels[2].setTextStyle(UiTheme.weakFont15);
		labels[2].setTextColor(UiTheme.accentBlueColor);
		labels[2].setText(labelTexts[1] + "：    ");
		labels[3]
				.setBounds(new RectF2(50, labels[2].getBounds().getTop() + heightOffset, f1 - 50,
						heightOffset));
		labels[3].setTextStyle(UiTheme.weakFont15);
		labels[3].setTextColor(UiTheme.gridColor);
		valueLabel.setBackground(Color.getTransparent());
		valueLabel.setBounds(new RectF2(50, labels[3].getBounds().getTop() + heightOffset + f3,
				f1 - 50, 30));
		valueLabel.setTextStyle(UiTheme.weakFont15);
		valueLabel.setTextColor(UiTheme.gridColor);
		for (int index = 0; index < labels.length; index++) {
			addChild(labels[index]);
		}
		addChild(valueLabel);
		// The first three texture fields now hold the logout button's dim images; mainPanel keeps
		// the red images set earlier.
		leftTexture = BitmapLoader.fromPath("dim_left.png");
		centerTexture = BitmapLoader.fromPath("dim_bg.png");
		rightTexture = BitmapLoader.fromPath("dim_right.png");
		dimsLeftTexture = BitmapLoader.fromPath("dims_left.png");
		dimsCenterTexture = BitmapLoader.fromPath("dims_bg.png");
		dimsRightTexture = BitmapLoader.fromPath("dims_right.png");
		dimsTop *= f2;
		// i3 is the logout button width: 100 pixels, or 80 on screens 480 high or less, where
		// labelHeight also drops to 25.
		int i3 = 100;
		if (screenHeight <= 480) {
			i3 = 80;
			labelHeight = 25;
		}
		
		// The button sits f3 below valueLabel on tall screens and below labels[3] otherwise; at
		// 768 high that is 270 + 10 = 280.
		if (screenHeight >= 743) {
			logoutButton = new SlotTouchView(new RectF2((getBounds().getWidth() - 100) / 2,
					valueLabel.getBounds().getMaxY() + f3, i3, labelHeight));
		} else {
			logoutButton = new SlotTouchView(new RectF2((getBounds().getWidth() - 100) / 2,
					labels[3].getBounds().getMaxY() + f3, i3, labelHeight));
		}
		logoutButton.setText(dimsTexts[1]);
		logoutButton.setTextStyle(UiTheme.strongFont16);
		logoutButton.setTextColor(UiTheme.gridColor);
		logoutButton.setImages(leftTexture, centerTexture, rightTexture, SlotKind.primary);
		logoutButton.setImages(dimsLeftTexture, dimsCenterTexture, dimsRightTexture,
				SlotKind.quaternary);
		logoutButton.attach(clickHandler, GestureType.tapUp);
		addChild(logoutButton);
		setValues((String) null, (String) null);
	}

	@Override
	protected void dispose(boolean paramBoolean) {
		// Only a true argument releases owned views, textures, handler and dialogs; super.dispose
		// runs either way.
		if (paramBoolean) {
			Disposer.dispose(mainPanel);
			Disposer.dispose(labels);
			Disposer.dispose(valueLabel);
			Disposer.dispose(logoutButton);
			Disposer.dispose(dialogPanel);
			Disposer.dispose(leftTexture);
			Disposer.dispose(centerTexture);
			Disposer.dispose(rightTexture);
			Disposer.dispose(dimsLeftTexture);
			Disposer.dispose(dimsCenterTexture);
			Disposer.dispose(dimsRightTexture);
			Disposer.dispose(clickHandler);
			Disposer.dispose(dialog);
			Disposer.dispose(pad);
			mainPanel = null;
			labels = null;
			valueLabel = null;
			logoutButton = null;
			dialogPanel = null;
			leftTexture = null;
			centerTexture = null;
			rightTexture = null;
			dimsLeftTexture = null;
			dimsCenterTexture = null;
			dimsRightTexture = null;
			clickHandler = null;
			dialog = null;
			pad = null;
			controller = null;
			labelTexts = null;
			dimsTexts = null;
		}
		super.dispose(paramBoolean);
	}

	public void close() {
		// logged out: the screen's tick clears the panels and brings back the trade login form
		this.controller.onTick();
	}

	@Override
	public void onUpdate() {
		controller.onUpdate();
	}
}
