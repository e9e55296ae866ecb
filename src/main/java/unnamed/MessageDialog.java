package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Wraps an Android AlertDialog. Buttons are added only for the texts given, and clicks reach the
 * current callback.
 */
public class MessageDialog
  extends Component
{
  private String title;
  private String message;
  AlertDialog.Builder builder;
  DialogCallback callback;
  private DialogInterface.OnClickListener positiveListener;
  private DialogInterface.OnClickListener negativeListener;
  private String negativeText;
  
  public MessageDialog(String t, String ms, DialogCallback handle, String confirm, String[] cancel)
  {
    this.title = t;
    this.message = ms;
    // A null handle leaves callback unset, so button clicks do nothing until setCallback is
    // called.
    if (handle != null) {
      this.callback = handle;
    }
    this.builder = new AlertDialog.Builder(MainActivity.getInstance());
    if (confirm != null)
    {
      this.positiveListener = new PositiveClickListener(this);
      this.builder.setPositiveButton(confirm, this.positiveListener);
    }
    // Only cancel[0] is used. A cancel array replaces any handle passed in with a
    // UrlClickListener.
    if (cancel != null)
    {
      this.negativeText = cancel[0];
      setCallback(new UrlClickListener(this.negativeText));
      
      this.negativeListener = new NegativeClickListener(this);
      
      this.builder.setNegativeButton(cancel[0], this.negativeListener);
    }
    this.builder.setTitle(this.title).setMessage(this.message);
  }
  
  public void show()
  {
    this.builder.show();
  }
  
  public final void setCallback(DialogCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  protected void dispose(boolean disposing)
  {
    // Clearing the callback makes clicks after dispose do nothing.
    this.callback = null;
    super.dispose(disposing);
  }
}
