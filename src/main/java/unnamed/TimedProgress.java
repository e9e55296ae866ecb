/*
 * Spinner dialog that hides itself after a delay. show and showFor display the dialog, set delayMs
 * and call setVisible(true). That call posts a show command to the main handler and starts a
 * HideTimerThread, which later calls setVisible(false) and posts a hide command.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Message;

public final class TimedProgress extends Component {
	private ProgressDialog dialog;

	private boolean showing;

	private Thread hideThread;

	long delayMs;

	public TimedProgress(ViewNode view) {
		dialog = new ProgressDialog(MainActivity.getInstance());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
	}

	public void hide() {
		if (dialog != null) {
			dialog.hide();
		}
		// The timer keeps running here; when it fires, setVisible(false) finds showing already
		// false and does nothing.
		showing = false;
	}

	public final void setMessage(String message) {
		dialog.setMessage(message);
	}

	public final void setVisible(boolean flag) {
		// Repeating the current value does nothing. For example, show followed by showFor(3000)
		// starts no new timer, so the dialog still hides after the first 10000 ms.
		if (showing != flag) {
			showing = flag;

			// show and hide are handed to the main handler
			Message msg = new Message();
			if (flag)
				msg.obj = new Command(
						13, this);
			else
				msg.obj = new Command(
						14, this);
			MainActivity.getHandler().sendMessage(msg);

			if (flag) {
				hideThread = new HideTimerThread(this);
				hideThread.start();
			} else {
				if (hideThread != null)
					hideThread.interrupt();
				hideThread = null;
			}
			return;
		}
	}

	/** A spinner that is disposed (replaced by a new one) leaves the screen. */
	@Override
	protected void dispose(boolean disposing) {
		if (disposing)
			hide();
		super.dispose(disposing);
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
		delayMs = 10000;
		this.setVisible(true);
	}

	public void showFor(int s) {
		if (dialog != null) {
			dialog.show();
		}
		delayMs = s;
		this.setVisible(true);
	}
}
