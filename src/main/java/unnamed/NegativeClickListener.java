package unnamed;

import android.content.DialogInterface;

/**
 * Forwards the negative button to the dialog callback as button id 1.
 */
class NegativeClickListener
  implements DialogInterface.OnClickListener
{
  final MessageDialog dialog;
  
  NegativeClickListener(MessageDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(DialogInterface arg0, int arg1)
  {
    // Does nothing once the dialog has been disposed and its callback cleared.
    if (this.dialog.callback != null) {
      this.dialog.callback.onButtonClick(this.dialog, 1);
    }
  }
}
