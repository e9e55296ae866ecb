/*
 * Keep-alive and reconnect supervisor for a ServerClient. While logged in it sends a PingMessage
 * and sleeps up to 30 seconds, disconnecting once a send is not queued or a fourth ping passes
 * without onMessage resetting retryCount. While logged out it calls onIdle every 3 seconds if
 * auto-reconnect is on; otherwise it shuts the client down, resets it and ends.
 */
package unnamed;

public class SendWorker extends Thread implements Worker {

	public SendWorker(ServerClient owner) {
		stopped = false;
		timer = null;
		lock = new SyncLock();
		enabled = true;
		idleTimeoutMs = 30000;
		pollMs = 3000;
		maxIdleCycles = 30;
		maxRetries = 3;
		sleepSliceMs = 50;
		connection = owner;
		retryCount = 0;
		idleCount = 0;
	}

	// Sleeps in short slices so a stop or a lost login ends the wait early.
	private void sleepInSlices(int totalMs) {
		// 50 ms slices: 30000 ms is 600 slices, 3000 ms is 60, and under 50 ms none; remaining
		// lives outside the retry loop, so after an interrupt the sleep resumes with the slices
		// left.
		int remaining = totalMs / sleepSliceMs;
		while (true) {
			try {
				do {

					if (remaining <= 0) {
						break;
					}
					StringUtil.sleepMillis(sleepSliceMs);
					remaining--;
					if (stopped) {
						break;
					}
					// While idleCount is positive, a logged-out client does not cut the sleep
					// short, so failed relogins are spaced by the full 3 seconds.
					if (!connection.isLoggedIn() && idleCount == 0) {
						break;
					}
				} while (true);
				return;
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}
	}

	private boolean sendKeepAlive() {
		boolean queued = false;
		PingMessage pingMsg = new PingMessage();
		pingMsg.initCommand();
		int tried = connection.sendRequest(pingMsg);
		// Only a positive result from sendRequest counts as queued, and each one adds to
		// retryCount.
		if (tried > 0) {
			retryCount++;
			queued = true;
		}
		return queued;
	}
	
	public void onIdle() {
		idleCount++;
		connection.relogin();

		if (connection.isLoggedIn()) {
			idleCount = 0;

		} else if (idleCount >= maxIdleCycles) {
			// Reached after 30 failed relogin cycles; idleCount is not reset here, so each later
			// failed cycle repeats the reset and the lost event.
			connection.reset();
			connection.fireLostEvent();

		}

	}

	public void onMessage(SkyMessage m) {
		retryCount = 0;
	}

	public void setPaused(boolean active) {
		synchronized (lock) {
			enabled = active;
			StringUtil.signalAll(lock);
		}
	}

	public void terminate() {
		synchronized (lock) {
			stopped = true;
			StringUtil.signalAll(lock);
		}
	}

	public void run() {
		timer = new Looper();
		try {
			do {
				if (stopped)
					break;
				synchronized (lock) {
					if (enabled && !stopped) {
						StringUtil.await(lock);
					}
				}
				if (stopped)
					break;
				if (connection.isLoggedIn()) {
					// Trace: with no onMessage, retryCount goes 1, 2, 3 with a sleep after each;
					// the fourth ping makes it 4 and the client is disconnected.
					if (sendKeepAlive() && retryCount <= maxRetries) {
						sleepInSlices(idleTimeoutMs);
						continue;
					} else {
						connection.disconnect();
					}
					continue;
				}

				if (connection.isAutoReconnect()) {
					onIdle();
					retryCount = 0;
					sleepInSlices(pollMs);
					continue;
				}

				connection.shutdown();
				connection.reset();
				break;
			} while (true);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			timer.quit();
		}
	}

	private boolean stopped;
	private final int idleTimeoutMs;
	private final int pollMs;
	private final int maxIdleCycles;
	private final int maxRetries;
	private final int sleepSliceMs;
	private Looper timer;
	private SyncLock lock;
	private boolean enabled;
	private ServerClient connection;
	private int retryCount;
	private int idleCount;
}
