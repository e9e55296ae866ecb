package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Screen for the phone verification flow: request an SMS code for a number, then submit that code;
 * on success it hands the result to the callback.
 */
public class VerifyPage
  extends BaseScreen
  implements DataSink, EventHandler
{
  private IconLabelView panel;
  private TextLabel codeLabel;
  private TextLabel phoneLabel;
  private BitmapHolder leftBg;
  private BitmapHolder centerBg;
  private BitmapHolder rightBg;
  private BitmapHolder dimsBg;
  private BitmapHolder dimsLeft;
  private BitmapHolder dimsRight;
  private EditTextField phoneField;
  private EditTextField codeField;
  private BusyStateDialog tipWidget;
  private SlotTouchView getCodeButton;
  private SlotTouchView submitButton;
  private RectF2 bounds;
  private PairListener verifyCallback;
  private MessageDialog dialog;
  private String phoneNumber;
  private CallbackHolder buttonAction;
  /**
   * Layout metrics in pixels. Rows stack from y=30: label 40, gap 10, field 40, gap 10 and so on.
   */
  private int gap = 10;
  int inputHeight = 40;
  private int labelHeight = 40;
  private int buttonHeight = 30;
  private int margin = 23;
  private int sideGap = 5;
  private TextStyle font = UiTheme.noteFont13;
  private String phonePrompt = "请输入手机号，然后点击获取验证码按钮，我们将发送短信告知验证码。";
  private String codePrompt = "请输入您收到的短信中的验证码，然后点击完成验证码按钮。";
  private String getCodeText = "获取验证码";
  private String submitText = "完成验证";
  
  public VerifyPage(RectF2 rectf2, PairListener callback, Context2 context)
  {
    super(context, true, false);
    this.bounds = rectf2;
    this.verifyCallback = callback;
  }
  
  /**
   * type is both the request kind and the tag that comes back as byteCount in write(): 100 asks
   * for a code, 101 submits one.
   */
  private void requestCode(int type)
  {
    // The number is kept at request time so write() can save the exact number that was sent once
    // the server accepts it.
    this.phoneNumber = this.phoneField.getText();
    if (!DataUtils.isMobileNumber(this.phoneNumber))
    {
      // The previous dialog is released before a new one is made, so the page never holds more
      // than one dialog.
      Disposer.dispose((Refreshable)this.dialog);
      this.dialog = new MessageDialog("提示", "您输入的手机号码不正确！", null, "确定", null);
      UiUtils.sendAction(this.dialog);
      return;
    }
    String str;
    MenuEntry req = null;
    if (type == 100)
    {
      str = "/WBBWebService/DataGetor.aspx?type=" + "01000005" + "&mn=" + this.phoneNumber;
      req = new MenuEntry(str, type, this);
    }
    else if (type == 101)
    {
      // Only the length is checked: any four characters pass, not just four digits.
      String code = this.codeField.getText();
      if ((code == null) || (code.length() != 4))
      {
        Disposer.dispose((Refreshable)this.dialog);
        this.dialog = new MessageDialog("提示", "您需要输入四位数字验证码！", null, "确定", null);
        UiUtils.sendAction(this.dialog);
        return;
      }
      str = "/WBBWebService/DataGetor.aspx?type=" + "01000006" + "&mn=" + this.phoneField.getText() + "&ac=" + code;
      req = new MenuEntry(str, type, this);
    }
    // The request runs asynchronously, and its reply comes back through write() on this page.
    AppController.getInstance().add(req);
  }
  
  /**
   * Releases every child widget and bitmap, then clears the fields so a late callback cannot reach
   * released objects.
   */
  @Override
  protected void dispose(boolean disposing)
  {
    if (disposing)
    {
      Disposer.dispose((Refreshable)this.phoneField);
      Disposer.dispose((Refreshable)this.codeField);
      Disposer.dispose((Refreshable)this.tipWidget);
      Disposer.dispose((Refreshable)this.phoneLabel);
      Disposer.dispose((Refreshable)this.getCodeButton);
      Disposer.dispose((Refreshable)this.codeLabel);
      Disposer.dispose(this.buttonAction);
      Disposer.dispose((Refreshable)this.submitButton);
      Disposer.dispose((Refreshable)this.dimsBg);
      Disposer.dispose((Refreshable)this.dimsLeft);
      Disposer.dispose((Refreshable)this.dimsRight);
      Disposer.dispose((Refreshable)this.dialog);
      Disposer.dispose((Refreshable)this.panel);
      Disposer.dispose((Refreshable)this.leftBg);
      Disposer.dispose((Refreshable)this.centerBg);
      Disposer.dispose((Refreshable)this.rightBg);
      
      this.font = null;
      this.verifyCallback = null;
      
      this.phoneField = null;
      this.codeField = null;
      this.tipWidget = null;
      this.phoneLabel = null;
      this.getCodeButton = null;
      this.codeLabel = null;
      this.buttonAction = null;
      this.submitButton = null;
      this.dimsBg = null;
      this.dimsLeft = null;
      this.dimsRight = null;
      this.dialog = null;
      this.panel = null;
      this.leftBg = null;
      this.centerBg = null;
      this.rightBg = null;
    }
    super.dispose(disposing);
  }
  
  /**
   * Buttons are told apart by their z-order value: 0 requests a code, 1 submits it, and 2 hides
   * the container.
   */
  @Override
  public void handleEvent(Object skin, GestureEvent code)
  {
    switch (((ViewNode)skin).getZOrder())
    {
    case 0: 
      requestCode(100);
      return;
    case 1: 
      requestCode(101);
      return;
    case 2: 
      getContainer().setHidden(true);
      return;
    }
  }
  
  /**
   * byteCount carries the request tag (100 or 101), not a byte length. A null array means the
   * request timed out or failed.
   */
  @Override
  public void write(byte[] byteArray, int byteCount)
  {
    if (byteArray == null)
    {
      Disposer.dispose((Refreshable)this.dialog);
      this.dialog = new MessageDialog("提示", "网络处理超时，请稍后重试！", null, "确定", null);
      UiUtils.sendAction(this.dialog);
      return;
    }
    switch (byteCount)
    {
    case 100: 
      try
      {
        DataInputStream frame = new DataInputStream(new ByteArrayInputStream(byteArray));
        DataReader reader = new DataReader(frame);
        // The first byte is a status. 0 is accepted, 2 means the send limit was reached, and
        // anything else is a general failure.
        int code = reader.readByte();
        Disposer.dispose((Refreshable)this.dialog);
        if (code == 0)
        {
          // Consumes the second byte of a successful reply. Its value is not used.
          reader.readByte();
          // The number is saved only when the server accepts it, so the field is prefilled with it
          // next time.
          UserSettings.getInstance().setPhoneCode(this.phoneNumber);
          this.dialog = new MessageDialog("提示", "手机号码已提交成功,请注意查收短信！", null, "确定", null);
          UiUtils.sendAction(this.dialog);
        }
        else if (code == 2)
        {
          this.dialog = new MessageDialog("提示", "您累计提交获取验证码次数已到达6次最限额！", null, "确定", null);
          UiUtils.sendAction(this.dialog);
        }
        else
        {
          this.dialog = new MessageDialog("提示", "获取验证码失败,请稍后重试！", null, "确定", null);
          UiUtils.sendAction(this.dialog);
        }
      }
      catch (Exception localException1)
      {
        // A malformed reply is only logged, and the user sees no dialog for it.
        localException1.printStackTrace();
        return;
      }
      break;
    case 101: 
      try
      {
        DataInputStream frame = new DataInputStream(new ByteArrayInputStream(byteArray));
        DataReader reader = new DataReader(frame);
        
        // A status of 0 or 1 counts as success. 6 means the code is wrong or expired.
        int code = reader.readByte();
        if ((code == 0) || (code == 1))
        {
          // Each string is preceded by a one-byte length. A byte is signed, so a length of 128 or
          // more reads as negative.
          byte len = reader.readByte();
          String deviceId = reader.readString(len);
          
          len = reader.readByte();
          byte[] data = ByteCodec.decode(reader.readString(len));
          
          // Each decoded byte becomes hex characters, and the joined string is passed to the
          // callback.
          StringBuffer buffer = new StringBuffer();
          for (int j = 0; j < data.length; j++) {
            buffer.append(PercentEncoder.toHexChars(data[j]));
          }
          this.verifyCallback.onPair(deviceId, buffer.toString());
        }
        else if (code == 6)
        {
          Disposer.dispose((Refreshable)this.dialog);
          this.dialog = new MessageDialog("提示", "您输入的验证码不正确或者已经过期！", null, "确定", null);
          UiUtils.sendAction(this.dialog);
        }
        else
        {
          Disposer.dispose((Refreshable)this.dialog);
          this.dialog = new MessageDialog("提示", "检测验证码失败,请稍后重试！", null, "确定", null);
          UiUtils.sendAction(this.dialog);
        }
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
        return;
      }
      break;
    }
  }
  
  @Override
  public void createPane()
  {
    super.createPane();
    setTitle(StringTable.getInstance().getString(22));
    
    getPane().setBackground(UiTheme.toolbarColor);
    
    this.leftBg = BitmapLoader.fromPath("login_bg_left.png");
    this.centerBg = BitmapLoader.fromPath("login_bg_center.png");
    this.rightBg = BitmapLoader.fromPath("login_bg_right.png");
    
    this.panel = new IconLabelView();
    // 44 is taken off the bottom of the panel. With a height of 480, the panel is 436 tall.
    this.panel.setBounds(new RectF2(0.0F, 0.0F, this.bounds.getWidth(), this.bounds.getHeight() - 44.0F));
    this.panel.setIcons(this.leftBg, this.centerBg, this.rightBg);
    
    setPane(this.panel);
    
    // Content width is the bounds width minus both margins. For a width of 320 that is 320 − 46 =
    // 274.
    float width = this.bounds.getWidth() - this.margin * 2;
    
    getPane().setBackground(UiTheme.toolbarColor);
    
    int top = 30;
    
    this.phoneLabel = new TextLabel(new RectF2(this.margin, top, width, this.labelHeight));
    this.phoneLabel.setText(this.phonePrompt);
    this.phoneLabel.setTextStyle(this.font);
    this.phoneLabel.setTextColor(UiTheme.lightTextColor);
    this.phoneLabel.setMaxLines(2);
    this.phoneLabel.setAlignment(TextAlignment.LEFT);
    this.phoneLabel.setBackground(Color.getTransparent());
    
    top += this.labelHeight + this.gap;
    
    this.phoneField = new EditTextField(new RectF2(this.margin, top, 200.0F, this.inputHeight));
    this.phoneField.setAccent(OverflowMode.DEFAULT);
    this.phoneField.setCapitalization(KeyboardMode.NONE);
    this.phoneField.setAlignment(TextAlignment.LEFT);
    this.phoneField.setTextColor(Color.getBlack());
    this.phoneField.setFont(this.font);
    
    String code = UserSettings.getInstance().getPhoneCode();
    if ((code != null) && (code.length() != 0)) {
      this.phoneField.setText(code);
    }
    this.dimsBg = BitmapLoader.fromPath("login_dims_bg.png");
    this.dimsLeft = BitmapLoader.fromPath("login_dims_left.png");
    this.dimsRight = BitmapLoader.fromPath("login_dims_right.png");
    
    this.buttonAction = new CallbackHolder(this);
    // The button sits to the right of the 200-wide field: x = 23 + 200 + 5 = 228. Its width is
    // width − 200, which is 74 when the width is 274.
    this.getCodeButton = new SlotTouchView(new RectF2(this.margin + 200 + this.sideGap, top, width - 200.0F, this.buttonHeight));
    this.getCodeButton.setImages(this.dimsLeft, this.dimsBg, this.dimsRight, SlotKind.primary);
    this.getCodeButton.attach(this.buttonAction, GestureType.down);
    this.getCodeButton.setText(this.getCodeText);
    this.getCodeButton.setTextStyle(this.font);
    
    // Slot 0 and slot 1 tie these buttons to the branches in handleEvent.
    this.getCodeButton.setZOrder(0);
    
    // Rows go down by 50 each time. The phone field is at y=80, the code label at 130 and the code
    // field at 180.
    top += this.gap + this.inputHeight;
    this.codeLabel = new TextLabel(new RectF2(this.margin, top, width, this.labelHeight));
    this.codeLabel.setMaxLines(2);
    this.codeLabel.setText(this.codePrompt);
    this.codeLabel.setTextStyle(this.font);
    this.codeLabel.setTextColor(UiTheme.lightTextColor);
    this.codeLabel.setAlignment(TextAlignment.LEFT);
    this.codeLabel.setBackground(Color.getTransparent());
    
    top += this.labelHeight + this.gap;
    this.codeField = new EditTextField(new RectF2(this.margin, top, 200.0F, this.inputHeight));
    this.codeField.setAccent(OverflowMode.DEFAULT);
    this.codeField.setCapitalization(KeyboardMode.NONE);
    this.codeField.setAlignment(TextAlignment.LEFT);
    this.codeField.setTextColor(Color.getBlack());
    this.codeField.setFont(this.font);
    
    this.submitButton = new SlotTouchView(new RectF2(this.margin + 200 + this.sideGap, top, width - 200.0F, this.buttonHeight));
    this.submitButton.setImages(this.dimsLeft, this.dimsBg, this.dimsRight, SlotKind.primary);
    this.submitButton.setText(this.submitText);
    this.submitButton.setTextStyle(this.font);
    this.submitButton.attach(this.buttonAction, GestureType.down);
    this.submitButton.setZOrder(1);
    
    // Children are added only after all are built, in top-to-bottom order.
    setPane(this.phoneLabel);
    setPane(this.phoneField);
    setPane(this.getCodeButton);
    setPane(this.codeLabel);
    setPane(this.codeField);
    setPane(this.submitButton);
  }
}
