package unnamed;

/**
 * Fixed button states. Compare them by identity, since no other instances can exist.
 */
public class ButtonMode
{
  public static final ButtonMode STANDARD = new ButtonMode();
  public static final ButtonMode ACTIVE = new ButtonMode();
  public static final ButtonMode DISABLED = new ButtonMode();
  
  private ButtonMode() {}
}
