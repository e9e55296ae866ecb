package unnamed;

/**
 * Base for dialog callbacks. The default click handler does nothing.
 */
public class DialogCallback
  extends Component
{
  public void onButtonClick(MessageDialog dialog, int buttonId) {}
}
