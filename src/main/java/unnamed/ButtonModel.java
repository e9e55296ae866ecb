package unnamed;

/**
 * Data for one button: icon or label, style, index and handler.
 */
public class ButtonModel
  extends Component
{
  private BitmapHolder icon = null;
  private String label = null;
  private int index;
  private ViewNode listener = null;
  private ButtonMode style;
  CallbackHolder handler = null;
  
  public ButtonModel() {}
  
  /**
   * Style and handler are set directly, while the icon or label goes through its setter.
   */
  public ButtonModel(BitmapHolder icon, ButtonMode style, CallbackHolder handler)
  {
    setIcon(icon);
    this.style = style;
    this.handler = handler;
  }
  
  public ButtonModel(String label, ButtonMode style, CallbackHolder handler)
  {
    setLabel(label);
    this.style = style;
    this.handler = handler;
  }
  
  public final int getIndex()
  {
    return this.index;
  }
  
  public final void setIndex(int index)
  {
    this.index = index;
  }
  
  public final void setStyle(ButtonMode style)
  {
    this.style = style;
  }
  
  public final void setIcon(BitmapHolder icon)
  {
    this.icon = icon;
  }
  
  public final void setListener(ViewNode listener)
  {
    this.listener = listener;
  }
  
  public final void setLabel(String label)
  {
    this.label = label;
  }
  
  public final ViewNode getListener()
  {
    return this.listener;
  }
  
  @Override
  protected void dispose(boolean disposing)
  {
    // References are dropped only on an explicit dispose.
    if (disposing)
    {
      this.icon = null;
      this.listener = null;
      this.handler = null;
    }
    super.dispose(disposing);
  }
  
  public final BitmapHolder getIcon()
  {
    return this.icon;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
}
