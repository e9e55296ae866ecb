package unnamed;

/**
 * Login form with user name, password and a remember box. Pressing the login button hands the
 * credentials to ServiceConfig.
 */
public class LoginPage
  extends BaseScreen
  implements EventHandler
{
  private EditTextField userField;
  private EditTextField passwordField;
  private CheckBoxItem rememberBox;
  private TextLabel passwordLabel;
  private TextLabel titleLabel;
  private TextLabel rememberLabel;
  private BitmapHolder dimsBg;
  private BitmapHolder dimsLeft;
  private BitmapHolder dimsRight;
  private String postText;
  private String link;
  private SlotTouchView loginButton;
  private MessageDialog alert;
  private DataSink requestCallback;
  
  /**
   * The post text and its link kept here make up the request text. The typed fields are
   * what get stored as credentials.
   */
  public LoginPage(String postText, String link, DataSink cb, Context2 context)
  {
    super(context, true, false);
    this.loginButton = null;
    this.alert = null;
    this.dimsBg = null;
    this.dimsLeft = null;
    this.dimsRight = null;
    this.requestCallback = null;
    
    this.postText = postText;
    this.link = link;
    this.requestCallback = cb;
    
    this.dimsBg = BitmapLoader.fromPath("login_dims_bg.png");
    this.dimsLeft = BitmapLoader.fromPath("login_dims_left.png");
    this.dimsRight = BitmapLoader.fromPath("login_dims_right.png");
  }
  
  @Override
  protected void dispose(boolean disposing)
  {
    if (disposing)
    {
      Disposer.dispose((Refreshable)this.userField);
      Disposer.dispose((Refreshable)this.passwordField);
      Disposer.dispose((Refreshable)this.titleLabel);
      Disposer.dispose((Refreshable)this.passwordLabel);
      Disposer.dispose((Refreshable)this.rememberBox);
      Disposer.dispose((Refreshable)this.loginButton);
      Disposer.dispose((Refreshable)this.alert);
      Disposer.dispose((Refreshable)this.rememberLabel);
      Disposer.dispose((Refreshable)this.dimsBg);
      Disposer.dispose((Refreshable)this.dimsLeft);
      Disposer.dispose((Refreshable)this.dimsRight);
      
      this.requestCallback = null;
      
      this.userField = null;
      this.passwordField = null;
      this.titleLabel = null;
      this.passwordLabel = null;
      this.rememberBox = null;
      this.loginButton = null;
      this.alert = null;
      this.rememberLabel = null;
      this.dimsBg = null;
      this.dimsLeft = null;
      this.dimsRight = null;
    }
    super.dispose(disposing);
  }
  
  @Override
  public void handleEvent(Object skin, GestureEvent code)
  {
    if (skin == this.loginButton) {
      // Blocks submission if either field is missing or empty.
      if ((this.userField == null) || (this.passwordField == null) || (this.userField.getText().length() == 0) || (this.passwordField.getText().length() == 0))
      {
        Disposer.dispose((Refreshable)this.alert);
        this.alert = new MessageDialog("提示", "用户名密码不能为空!", null, "确定", null);
        UiUtils.sendAction(this.alert);
      }
      else
      {
        // Shorten the text so that it still fits within 138 characters together with the link;
        // a shorter text gets the link after a space.
        String post = this.postText;
        if ((this.link != null) && (post.length() > 138 - this.link.length())) {
          // For example, with a 10-character link, a text over 128 characters is cut to
          // 128, then "……" and the link are appended.
          post = (post.substring(0, Math.max(0, 138 - this.link.length())) + "……" + this.link);
        } else if (this.link != null) {
          post = post + " " + this.link;
        }
        // The credentials are stored before sending, so the request and any later read see the
        // typed values.
        ServiceConfig.getInstance().setUserId(this.userField.getText());
        ServiceConfig.getInstance().setPassword(this.passwordField.getText());
        ServiceConfig.getInstance().sendRequest(post, 0, this.requestCallback);
        // The remember flag is saved after the request, and the form hides whatever the result.
        ServiceConfig.getInstance().setEnabled(this.rememberBox.isChecked());
        getContainer().setHidden(true);
      }
    }
  }
  
  /**
   * Hiding is not done here: the call is turned into a gesture at (240, 166), and the z argument
   * is ignored.
   */
  @Override
  public void setHidden(boolean z)
  {
    handleInput(new Gesture(240.0F, 166.0F));
  }
  
  @Override
  public void createPane()
  {
    super.createPane();
    setTitle("登录微博");
    
    boolean isEnabled = ServiceConfig.getInstance().isEnabled();
    
    int padding = 10;
    int labelHeight = 35;
    int labelWidth = 80;
    // 240 − 80 − 10 = 150 pixels for the input fields.
    int contentWidth = 240 - labelWidth - padding;
    
    this.titleLabel = new TextLabel(new RectF2(padding, padding, labelWidth, labelHeight));
    this.titleLabel.setText(StringTable.getInstance().getString(18));
    this.titleLabel.setAlignment(TextAlignment.LEFT);
    this.titleLabel.setBackground(Color.getTransparent());
    this.titleLabel.setTextColor(Color.getWhite());
    
    setPane(this.titleLabel);
    
    this.userField = new EditTextField(new RectF2(labelWidth, padding, contentWidth, labelHeight));
    this.userField.setAccent(OverflowMode.DEFAULT);
    this.userField.setCapitalization(KeyboardMode.NONE);
    this.userField.setAlignment(TextAlignment.LEFT);
    this.userField.setText(isEnabled ? ServiceConfig.getInstance().getUserId() : "");
    this.userField.setBackground(Color.getWhite());
    this.userField.setTextColor(Color.getBlack());
    
    setPane(this.userField);
    
    // The password row starts at y = 20 + 35 = 55, below the 10..45 user row.
    int type = padding * 2;
    
    this.passwordLabel = new TextLabel(new RectF2(padding, type + labelHeight, labelWidth, labelHeight));
    this.passwordLabel.setText(StringTable.getInstance().getString(19));
    this.passwordLabel.setAlignment(TextAlignment.LEFT);
    this.passwordLabel.setBackground(Color.getTransparent());
    this.passwordLabel.setTextColor(Color.getWhite());
    
    setPane(this.passwordLabel);
    
    type = padding * 2;
    
    this.passwordField = new EditTextField(new RectF2(labelWidth, type + labelHeight, contentWidth, labelHeight));
    this.passwordField.setAccent(OverflowMode.DEFAULT);
    this.passwordField.setCapitalization(KeyboardMode.NONE);
    this.passwordField.setAlignment(TextAlignment.LEFT);
    this.passwordField.setText(isEnabled ? ServiceConfig.getInstance().getPassword() : "");
    
    this.passwordField.setBackground(Color.getWhite());
    
    this.passwordField.setTextColor(Color.getBlack());
    this.passwordField.setPassword(true);
    
    setPane(this.passwordField);
    
    // The third row starts at y = 2·35 + 30 = 100.
    type = padding * 3;
    
    this.rememberLabel = new TextLabel(new RectF2(padding, 2 * labelHeight + type, labelWidth, labelHeight));
    this.rememberLabel.setText(StringTable.getInstance().getString(20));
    this.rememberLabel.setTextColor(UiTheme.darkBlueColor);
    this.rememberLabel.setAlignment(TextAlignment.LEFT);
    this.rememberLabel.setTextColor(Color.getWhite());
    this.rememberLabel.setBackground(Color.getTransparent());
    
    setPane(this.rememberLabel);
    
    type = padding * 3;
    // The checkbox is square (35×35) at x = 80 − 20 = 60, overlapping the label column.
    this.rememberBox = new CheckBoxItem(new RectF2(labelWidth - 2 * padding, 2 * labelHeight + type, labelHeight, labelHeight));
    this.rememberBox.applyState(true, false);
    this.rememberBox.setChecked(ServiceConfig.getInstance().isEnabled());
    
    setPane(this.rememberBox);
    
    type = padding * 3;
    // The button starts after the checkbox at x = 80 + 35 = 115 and is 150 − 10 − 35 = 105 wide.
    this.loginButton = new SlotTouchView(new RectF2(labelWidth + this.rememberBox.getBounds().getWidth(), 2 * labelHeight + type, contentWidth - padding - this.rememberBox.getBounds().getWidth(), labelHeight));
    
    this.loginButton.setText(StringTable.getInstance().getString(143));
    this.loginButton.setImages(this.dimsLeft, this.dimsBg, this.dimsRight, SlotKind.primary);
    this.loginButton.attach(new CallbackHolder(this), GestureType.down);
    setPane(this.loginButton);
  }
}
