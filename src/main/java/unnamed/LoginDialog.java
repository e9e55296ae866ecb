/*
 * Fills its whole bounds with a translucent backdrop and centres a 400-unit-square panel in it.
 * The panel holds a 44-high title bar, a text area filling the rest below it, and a 150-by-40
 * button along its bottom edge. A touch-down on the button calls the listener set through
 * setListener, if there is one. A warm dispose drops that listener along with the child widgets.
 */
package unnamed;

public class LoginDialog extends ViewNode implements EventHandler {

	private ActionCallback loginListener;
	private String title = StringTable.getInstance().getString(15);
	private ImageView2 titleBar;
	private TextLabel titleLabel;
	private ScrollableText formPanel;
	private SlotTouchView loginButton;

	public LoginDialog(RectF2 bounds) {
		super(bounds);
		setBackground(UiUtils.createSpecRect(0, 0, 0, 80));
		// The panel origin is centred; with 800-by-600 bounds, x = (800 - 400) / 2 = 200 and y =
		// (600 - 400) / 2 = 100.
		titleBar = new ImageView2(
				new RectF2((bounds.getWidth() - 400) / 2, (bounds.getHeight() - 400) / 2, 400, 44));
		titleBar.setImage(BitmapLoader.fromPath("titlebarbgimg.png"));
		addChild(titleBar);
		titleLabel = new TextLabel(new RectF2(0f, 0f, titleBar.getBounds().getWidth(), titleBar.getBounds().getHeight()));
		titleLabel.setText(StringTable.getInstance().getString(13));
		titleLabel.setBackground(Color.getTransparent());
		titleLabel.setTextColor(Color.getWhite());
		titleLabel.setAlignment(TextAlignment.LEFT);
		titleBar.addChild(titleLabel);
		formPanel = new ScrollableText(
				new RectF2((bounds.getWidth() - 400) / 2, (bounds.getHeight() - 400) / 2 + 44, 400, 400 - 44));
		formPanel.setText(title);
		formPanel.setBackground(Color.getBlack());
		formPanel.setTextColor(UiUtils.createSpecRect(245, 102, 1, 255));
		formPanel.setFont(UiTheme.headingFont17);
		formPanel.setAlignment(TextAlignment.CENTER);
		addChild(formPanel);
		// The button's top is the panel top plus 400 minus the button's 40 height, so it sits
		// flush with the panel's bottom edge; in the example above, 100 + 400 - 40 = 460.
		loginButton = new SlotTouchView(new RectF2((bounds.getWidth() - 150) / 2,
				400 + titleBar.getBounds().getTop() - 40, 150, 40));
		loginButton.setImages(BitmapLoader.fromPath("logo_login_bg_left.png"),
				BitmapLoader.fromPath("logo_login_bg_center.png"), BitmapLoader.fromPath("logo_login_bg_right.png"),
				SlotKind.primary);
		loginButton.setText(StringTable.getInstance().getString(14));
		loginButton.attach(new CallbackHolder(this), GestureType.down);
		addChild(loginButton);

	}

	@Override
	public void handleEvent(Object o, GestureEvent e) {
		// Events that arrive before setListener has been called do nothing.
		if (loginListener != null)
			loginListener.onAction();
	}

	public void setListener(ActionCallback sh) {
		this.loginListener = sh;
	}
	@Override
	protected void dispose(boolean warm)
	{if(warm)
	{
		Disposer.dispose((Refreshable)titleBar);
		Disposer.dispose((Refreshable)titleLabel);
		Disposer.dispose((Refreshable)formPanel);
		Disposer.dispose((Refreshable)loginButton);
		loginListener = null;
		titleBar = null;
		titleLabel = null;
		formPanel = null;
		loginButton = null;
	}
	super.dispose(warm);
	}

}
