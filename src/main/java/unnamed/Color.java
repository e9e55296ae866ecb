package unnamed;

/**
 * Colour wrapper with lazily created shared instances for the common colours.
 */
public class Color
  extends Component
{
  private static Color white;
  private static Color black;
  private static Color yellow;
  private static Color red;
  private static Color green;
  private static Color blue;
  private static Color lightGray;
  private static Color transparent;
  private static Color darkGray;
  private static Color gray;
  private ArgbColor value;
  
  Color(int argb)
  {
    this.value = DrawOps.colorOf(argb);
  }
  
  /**
   * The arguments are red, green, blue, then alpha.
   */
  Color(int r, int g, int b, int a)
  {
    this.value = DrawOps.colorOfArgb(r, g, b, a);
  }
  
  public static final Color getTransparent()
  {
    // The shared instances are created on first use without locking, so they are meant for one
    // thread.
    if (transparent == null) {
      transparent = new Color(0, 0, 0, 0);
    }
    return transparent;
  }
  
  public static final Color getWhite()
  {
    if (white == null) {
      white = new Color(255, 255, 255, 255);
    }
    return white;
  }
  
  public static final Color getBlack()
  {
    if (black == null) {
      black = new Color(0, 0, 0, 255);
    }
    return black;
  }
  
  public static final Color getYellow()
  {
    if (yellow == null) {
      yellow = new Color(255, 255, 0, 255);
    }
    return yellow;
  }
  
  public static final Color getRed()
  {
    if (red == null) {
      red = new Color(255, 0, 0, 255);
    }
    return red;
  }
  
  public static final Color getGreen()
  {
    if (green == null) {
      green = new Color(0, 255, 0, 255);
    }
    return green;
  }
  
  public static final Color getBlue()
  {
    if (blue == null) {
      blue = new Color(0, 0, 255, 255);
    }
    return blue;
  }
  
  public static final Color getLightGray()
  {
    if (lightGray == null) {
      lightGray = new Color(223, 223, 223, 255);
    }
    return lightGray;
  }
  
  public static final Color getDarkGray()
  {
    if (darkGray == null) {
      darkGray = new Color(100, 100, 100, 255);
    }
    return darkGray;
  }
  
  public static final Color getGray()
  {
    if (gray == null) {
      gray = new Color(128, 128, 128, 255);
    }
    return gray;
  }
  
  public final int getArgb()
  {
    return this.value.getValue();
  }
  
  @Override
  protected void dispose(boolean disposing)
  {
    // The value is kept: shared colours are disposed by their users and must stay usable.
    if (disposing)
    {
      this.value.dispose();
    }
    super.dispose(disposing);
  }
  
  public final ArgbColor getValue()
  {
    return this.value;
  }
}
