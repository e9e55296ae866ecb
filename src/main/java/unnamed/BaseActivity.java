package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * Activity that records the most recently started instance and the screen density.
 */
public class BaseActivity
  extends MainActivity
{
  public static float density = 1.0F;
  protected RectF2 bounds;
  private static BaseActivity current;
  private ContentPane screen;
  
  public static final BaseActivity getCurrent()
  {
    return current;
  }
  
  public final void setScreen(ContentPane screen)
  {
    this.screen = screen;
  }
  
  /**
   * Handles tel:, http: and the GPS-settings link. Returns false for null, empty or any other
   * link. https: is not matched.
   */
  boolean handleLink(String linkStr)
  {
    boolean handled = false;
    if ((linkStr != null) && (!"".equals(linkStr)))
    {
      String tag;
      if (linkStr.startsWith("tel:"))
      {
        // Only the part after "tel:" is kept, and the dialer is opened rather than placing the
        // call.
        tag = linkStr.substring(4);
        
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + tag));
        startActivity(intent);
        handled = true;
      }
      else if (linkStr.startsWith("http:"))
      {
        Uri url = Uri.parse(linkStr);
        Intent intent = new Intent("android.intent.action.VIEW", url);
        startActivity(intent);
        handled = true;
      }
      else if (linkStr.startsWith("device://show/settings/gps"))
      {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivity(intent);
        handled = true;
      }
    }
    return handled;
  }
  
  public final RectF2 getBounds()
  {
    return this.bounds;
  }
  
  public final ContentPane getScreen()
  {
    return this.screen;
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    // The current instance is updated on every start, so getCurrent returns the last started
    // activity.
    current = this;
    
    System.setProperty("microedition.platform", "Android");
    
    // The height is 0, and only the width is taken from the display.
    this.bounds = new RectF2(0.0F, 0.0F, DisplayInfo.getInstance().getBounds().getWidth(), 0.0F);
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    density = metrics.density;
  }
}
