/*
 * Sleeps for the progress's delay and then hides it; an interrupt during the sleep cancels the
 * hide.
 */
package unnamed;

class HideTimerThread extends Thread {
	final TimedProgress tp;

	HideTimerThread(TimedProgress tp) {
		this.tp = tp;
	}

	@Override
	public void run() {
		try {
			sleep(tp.delayMs);
			tp.setVisible(false);
		} catch (InterruptedException e) {
		}
	}
}
