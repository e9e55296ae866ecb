package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Button view backed by an Android Button, or by an ImageView once an image is set.
 */
public class ButtonWidget
  extends GestureView
{
  private TextStyle font;
  
  /**
   * The style argument is ignored.
   */
  public static ButtonWidget create(ViewSpec style)
  {
    return new ButtonWidget();
  }
  
  /**
   * Every listed state maps to the same image, so the background never changes with pressed or
   * focus state.
   */
  private final StateListDrawable createStateDrawable(BitmapHolder image)
  {
    StateListDrawable drawable = new StateListDrawable();
    Drawable state = DrawableLoader.fromBitmap(image.getBitmap());
    drawable.addState(new int[] { android.R.attr.state_pressed }, state);
    drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_focused }, state);
    drawable.addState(new int[] { android.R.attr.state_enabled }, state);
    drawable.addState(new int[] { android.R.attr.state_empty }, state);
    drawable.addState(new int[] { android.R.attr.state_window_focused }, state);
    drawable.addState(new int[] { android.R.attr.state_window_focused, android.R.attr.state_pressed }, state);
    drawable.addState(new int[] { android.R.attr.state_window_focused, android.R.attr.enabled }, state);
    return drawable;
  }
  
  private void initView()
  {
    // The native view is created first, because the colour setters below only act on a Button.
    this.view = new Button(MainActivity.getInstance());
    
    setBackground(Color.getTransparent());
    
    setTextColor(Color.getWhite(), SlotKind.primary);
  }
  
  public ButtonWidget()
  {
    initView();
  }
  
  public ButtonWidget(RectF2 rectf2)
  {
    super(rectf2);
    initView();
  }
  
  public void setTextColor(Color color, SlotKind slot)
  {
    // The colour is applied only while the view is a Button. The slot is ignored.
    if ((this.view instanceof Button)) {
      ((Button)this.view).setTextColor(color.getArgb());
    }
  }
  
  public final void setFont(TextStyle style)
  {
    if ((this.view instanceof Button))
    {
      this.font = style;
      ((Button)this.view).setTypeface(style.getTypeface());
      ((Button)this.view).setTextSize(0, style.getSize());
    }
  }
  
  public void setBackgroundImage(BitmapHolder image, SlotKind slot)
  {
    Drawable bitmapDrawable = createStateDrawable(image);
    this.view.setBackgroundDrawable(bitmapDrawable);
  }
  
  public void setText(String text, SlotKind slot)
  {
    // Setting text swaps an ImageView back to a new Button, and earlier view settings are lost.
    if ((this.view == null) || (!(this.view instanceof Button))) {
      this.view = new Button(MainActivity.getInstance());
    }
    ((Button)this.view).setText(text);
  }
  
  public void setImage(BitmapHolder image, SlotKind slot)
  {
    // Setting an image replaces a Button with a new ImageView. A null image leaves it blank.
    if ((this.view == null) || (!(this.view instanceof ImageView))) {
      this.view = new ImageView(MainActivity.getInstance());
    }
    if (image != null) {
      ((ImageView)this.view).setImageBitmap(image.getBitmap());
    }
  }
  
  @Override
  protected void dispose(boolean recycle)
  {
    this.font = null;
    super.dispose(recycle);
  }
}
