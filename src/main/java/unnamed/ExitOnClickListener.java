/*
 * Dialog button listener that shuts the app down: it first runs the delegate's onAppDestroy with
 * the delegate itself, then kills its own process.
 */
package unnamed;

import android.content.DialogInterface;

import wind.app.WiPadAppDelegate;

public class ExitOnClickListener
  implements DialogInterface.OnClickListener
{
  final WiPadAppDelegate delegate;
  
  public ExitOnClickListener(WiPadAppDelegate appDelegate)
  {
    this.delegate = appDelegate;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Cleanup has to run first, because nothing else in this process executes after killProcess.
    this.delegate.onAppDestroy(this.delegate);
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
