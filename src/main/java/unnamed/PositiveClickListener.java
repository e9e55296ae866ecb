package unnamed;

import android.content.DialogInterface;

/**
 * Forwards the positive button to the dialog callback as button id 0.
 */
class PositiveClickListener
  implements DialogInterface.OnClickListener
{
  final MessageDialog dialog;
  
  PositiveClickListener(MessageDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(DialogInterface arg0, int arg1)
  {
    // The callback is read at click time, so later setCallback calls take effect.
    if (this.dialog.callback != null) {
      this.dialog.callback.onButtonClick(this.dialog, 0);
    }
  }
}
