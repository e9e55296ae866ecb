/*
 * Two-row login form: each row has a string-table label beside a text field. The upper field is
 * filled with the stored account, and the lower one is a password field filled with the stored
 * password. The host LoginPanel2 is told to remember the password when a stored one is loaded, and
 * collapse clears that flag. The entered values are read back through the getters.
 */
package unnamed;

class SectorSidebar extends ViewNode {
    private LoginPanel2 host;

    private EditTextField topButton;
    private EditTextField bottomButton;

    private TextLabel topLabel;
    private TextLabel bottomLabel;

    String title;

    /**
     * host is set before buildControls because buildControls calls host.setRememberPassword.
     * Children are added only after buildControls has created them.
     */
    public SectorSidebar(RectF2 bounds, LoginPanel2 host) {
        super(bounds);
        setBackground(Color.getTransparent());
        this.host = host;
        buildControls();
        addChild(topLabel);
        addChild(topButton);
        addChild(bottomLabel);
        addChild(bottomButton);
    }

    /**
     * Only returns the host panel; nothing is built here.
     */
    public LoginPanel2 initView() {
        return host;
    }

    @Override
    protected void dispose(boolean disposing) {
        // On explicit dispose, the bottom field's listener, set in buildControls, is released
        // before the field itself, and then every reference is nulled.
        if (disposing) {
            Disposer.dispose((Refreshable) topButton);
            Disposer.dispose((Refreshable) bottomButton.getListener());
            Disposer.dispose((Refreshable) bottomButton);
            Disposer.dispose((Refreshable) topLabel);
            Disposer.dispose((Refreshable) bottomLabel);
            topButton = null;
            bottomButton = null;
            topLabel = null;
            bottomLabel = null;
            host = null;
        }

        super.dispose(disposing);
    }

    public String getTopText() {
        return topButton.getText();
    }

    public String getBottomText() {
        return bottomButton.getText();
    }

    public EditTextField getTopButton() {
        return this.topButton;
    }

    public EditTextField getBottomButton() {
        return this.bottomButton;
    }

    /**
     * Lays out each half of the local height as one row: a label 80 wide at x 5, and a field 40
     * high at x 85 whose width is the local width minus 90, centred in its half. Example: a height
     * of 120 gives halves of 60, so the top field sits at y 10 and the bottom one at 2 + 60 + 10 =
     * 72.
     */
    public void buildControls() {
        String lable1 = StringTable.getInstance().getString(18);
        String lable2 = StringTable.getInstance().getString(19);
        float fontsize = 18.0F;
        TextStyle TextStyle = unnamed.TextStyle.ofSize(fontsize);
        int spaceBetween = 80;
        this.topLabel = new TextLabel(new RectF2(5.0F, 0.0F, (float) spaceBetween, (float) this.getLocalBounds().getHeight() / 2.0F));
        this.topLabel.setText(lable1);
        this.topLabel.setAlignment(TextAlignment.LEFT);
        this.topLabel.setBackground(Color.getTransparent());
        this.topLabel.setTextColor(UiTheme.lightTextColor);
        this.topLabel.setTextStyle(TextStyle);
        this.topButton = new EditTextField(new RectF2((float) (5 + spaceBetween), (float) ((this.getLocalBounds().getHeight() / 2.0F - 40.0F) / 2.0F), (float) this.getLocalBounds().getWidth() - (float) spaceBetween - 10.0F, (float) 40));
        this.topButton.setAccent(OverflowMode.CLIP);
        this.topButton.setCapitalization(KeyboardMode.NONE);
        this.topButton.setAlignment(TextAlignment.LEFT);
        this.topButton.setTextColor(Color.getBlack());
        this.topButton.setFont(TextStyle);
        String accountStr = UserSettings.getInstance().getAccount();
        // Stored values are used only when non-null and non-empty; otherwise the field stays
        // blank.
        if (accountStr != null && accountStr.length() != 0) {
            this.topButton.setText(accountStr);
        }

        this.bottomLabel = new TextLabel(new RectF2(5.0F, this.getLocalBounds().getHeight() / 2.0F + 2.0F, (float) spaceBetween, (float) (this.getLocalBounds().getHeight() / 2.0F - 2.0F)));
        this.bottomLabel.setText(lable2);
        this.bottomLabel.setAlignment(TextAlignment.LEFT);
        this.bottomLabel.setBackground(Color.getTransparent());
        this.bottomLabel.setTextColor(UiTheme.lightTextColor);
        this.bottomLabel.setTextStyle(TextStyle);
        this.bottomButton = new EditTextField(new RectF2((float) (5 + spaceBetween), (float) 2 + this.getLocalBounds().getHeight() / 2.0F + (float) ((this.getLocalBounds().getHeight() / 2.0F - 40.0F) / 2.0F), (float) this.getLocalBounds().getWidth() - (float) spaceBetween - 10.0F, (float) 40));
        this.bottomButton.setAccent(OverflowMode.CLIP);
        this.bottomButton.setCapitalization(KeyboardMode.NONE);
        this.bottomButton.setAlignment(TextAlignment.LEFT);
        this.bottomButton.setImeAction(Choice.CHOICE_J);
        this.bottomButton.setTextColor(Color.getBlack());
        this.bottomButton.setFont(TextStyle);
        this.bottomButton.setPassword(true);
        // The ChangeListener gets this sidebar; dispose releases it along with the field.
        this.bottomButton.setListener(new ChangeListener(this));
        String pwdStr = UserSettings.getInstance().getPassword();
        // A stored password also switches the host into remember-password mode.
        if (pwdStr != null && pwdStr.length() != 0) {
            this.bottomButton.setText(pwdStr);
            this.host.setRememberPassword(true);
        }

    }

    /**
     * Clears the host's remember-password flag.
     */
    public void collapse() {
        this.host.setRememberPassword(false);
    }
}
