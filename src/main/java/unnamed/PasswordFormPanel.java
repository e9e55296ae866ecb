/*
 * Lays out three label-and-field rows: account, password and an optional extra entry. Each row has
 * a 100-wide label at x 20 and a 150-wide field at x 120. The constructor builds every child
 * through initView. The two getters expose the account and password fields so callers can read
 * what was typed; the extra field has no getter. A warm dispose releases all six children and
 * nulls their references, after which both getters return null.
 */
package unnamed;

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

	/**
	 * Rows sit at y 22, 67 and 111, roughly 45 apart. Each field shares its label's top and is 3
	 * units taller, 33 against 30.
	 */
	public void initView() {
		accountLabel = new TextLabel(new RectF2(20f, 22f, 100f, 30f));
		accountLabel.setTextStyle(UiTheme.upFont14);
		accountLabel.setAlignment(TextAlignment.CENTER);
		accountLabel.setTextColor(Color.getBlack());
		accountLabel.setText(StringTable.getInstance().getString(194));
		accountLabel.setBackground(Color.getTransparent());
		accountField = new EditTextField(new RectF2(120f, 22f, 150f, 33f));
		// Every field overflows with an ellipsis and centres its text.
		accountField.setAccent(OverflowMode.ELLIPSIS);
		accountField.setAlignment(TextAlignment.CENTER);
		accountField.setFont(UiTheme.downFont14);
		accountField.setCapitalization(KeyboardMode.NONE);
		passwordLabel = new TextLabel(new RectF2(20f, 67f, 100f, 30f));
		passwordLabel.setTextStyle(UiTheme.upFont14);
		passwordLabel.setAlignment(TextAlignment.CENTER);
		passwordLabel.setTextColor(Color.getBlack());
		passwordLabel.setText(StringTable.getInstance().getString(196));
		passwordLabel.setBackground(Color.getTransparent());
		passwordField = new EditTextField(new RectF2(120f, 67f, 150f, 33f));
		passwordField.setAccent(OverflowMode.ELLIPSIS);
		passwordField.setAlignment(TextAlignment.CENTER);
		passwordField.setFont(UiTheme.downFont14);
		passwordField.setCapitalization(KeyboardMode.NONE);
		// The password and extra fields both mask their input; the account field does not.
		passwordField.setPassword(true);
		extraLabel = new TextLabel(new RectF2(20f, 111f, 100f, 30f));
		extraLabel.setTextStyle(UiTheme.upFont14);
		extraLabel.setAlignment(TextAlignment.CENTER);
		extraLabel.setTextColor(Color.getBlack());
		// This label is fixed text, while the other two come from StringTable.
		extraLabel.setText("通讯密码(可选)");
		extraLabel.setBackground(Color.getTransparent());
		extraField = new EditTextField(new RectF2(120f, 111f, 150f, 33f));
		extraField.setAccent(OverflowMode.ELLIPSIS);
		extraField.setAlignment(TextAlignment.CENTER);
		extraField.setFont(UiTheme.downFont14);
		extraField.setCapitalization(KeyboardMode.NONE);
		extraField.setPassword(true);
		// Children are added only after all six are configured, in row order from top to bottom.
		addChild(accountLabel);
		addChild(accountField);
		addChild(passwordLabel);
		addChild(passwordField);
		addChild(extraLabel);
		addChild(extraField);
	}
	
	@Override
	protected void dispose(boolean warm)
	{
		if(warm)
		{
			Disposer.dispose((Refreshable)accountLabel);
			Disposer.dispose((Refreshable)accountField);
			Disposer.dispose((Refreshable)passwordLabel);
			Disposer.dispose((Refreshable)passwordField);
			Disposer.dispose((Refreshable)extraLabel);
			Disposer.dispose((Refreshable)extraField);
			accountLabel = null;
			accountField = null;
			passwordLabel = null;
			passwordField = null;
			extraLabel = null;
			extraField = null;
		}
		super.dispose(warm);
	}

	public EditTextField getAccountField() {
		return accountField;
	}

	public EditTextField getPasswordField() {
		return passwordField;
	}

}
