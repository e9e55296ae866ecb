package unnamed;

/**
 * Three label and field pairs for account, password and an optional extra password, in rows at y
 * 22, 67 and 111.
 */
class PasswordFormPanel extends ViewNode {

	private TextLabel accountLabel = null;

	private EditTextField accountField = null;

	private TextLabel passwordLabel = null;

	private EditTextField passwordField = null;

	private TextLabel extraLabel = null;

	private EditTextField extraField = null;

	public PasswordFormPanel(RectF2 rect) {
		super(rect);
		initView();
	}

	public void initView() {
		accountLabel = new TextLabel(new RectF2(20f, 22f, 100f, 30f));
		accountLabel.setTextStyle(UiTheme.upFont14);
		accountLabel.setAlignment(TextAlignment.CENTER);
		accountLabel.setTextColor3(Color.getBlack());
		accountLabel.setText11(StringCatalog.getInstance().getString(194));
		accountLabel.setBackground(Color.getTransparent());
		accountField = new EditTextField(new RectF2(120f, 22f, 150f, 33f));
		accountField.setAccent(OverflowMode.SCROLL);
		accountField.setAlignment(TextAlignment.CENTER);
		accountField.setFont(UiTheme.downFont14);
		accountField.setCapitalization(KeyboardMode.TEXT);
		passwordLabel = new TextLabel(new RectF2(20f, 67f, 100f, 30f));
		passwordLabel.setTextStyle(UiTheme.upFont14);
		passwordLabel.setAlignment(TextAlignment.CENTER);
		passwordLabel.setTextColor3(Color.getBlack());
		passwordLabel.setText11(StringCatalog.getInstance().getString(196));
		passwordLabel.setBackground(Color.getTransparent());
		passwordField = new EditTextField(new RectF2(120f, 67f, 150f, 33f));
		passwordField.setAccent(OverflowMode.SCROLL);
		passwordField.setAlignment(TextAlignment.CENTER);
		passwordField.setFont(UiTheme.downFont14);
		passwordField.setCapitalization(KeyboardMode.TEXT);
		// Masks the typed characters; the account field is left plain.
		passwordField.setPassword(true);
		extraLabel = new TextLabel(new RectF2(20f, 111f, 100f, 30f));
		extraLabel.setTextStyle(UiTheme.upFont14);
		extraLabel.setAlignment(TextAlignment.CENTER);
		extraLabel.setTextColor3(Color.getBlack());
		// This label is fixed text, while the other two come from StringCatalog.
		extraLabel.setText11("通讯密码(可选)");
		extraLabel.setBackground(Color.getTransparent());
		extraField = new EditTextField(new RectF2(120f, 111f, 150f, 33f));
		extraField.setAccent(OverflowMode.SCROLL);
		extraField.setAlignment(TextAlignment.CENTER);
		extraField.setFont(UiTheme.downFont14);
		extraField.setCapitalization(KeyboardMode.TEXT);
		extraField.setPassword(true);
		addChild(accountLabel);
		addChild(accountField);
		addChild(passwordLabel);
		addChild(passwordField);
		addChild(extraLabel);
		addChild(extraField);
	}
	
	@Override
	protected void onRecycle(boolean warm)
	{
		if(warm)
		{
			Recycler.release((Refreshable)accountLabel);
			Recycler.release((Refreshable)accountField);
			Recycler.release((Refreshable)passwordLabel);
			Recycler.release((Refreshable)passwordField);
			Recycler.release((Refreshable)extraLabel);
			Recycler.release((Refreshable)extraField);
			accountLabel = null;
			accountField = null;
			passwordLabel = null;
			passwordField = null;
			extraLabel = null;
			extraField = null;
		}
		super.onRecycle(warm);
	}

	/**
	 * Return null after a warm recycle, since the fields are cleared then.
	 */
	public EditTextField getAccountField() {
		return accountField;
	}

	public EditTextField getPasswordField() {
		return passwordField;
	}

}
