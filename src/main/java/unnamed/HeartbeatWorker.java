/*
 * Worker thread that, after its await on wakeLock returns, retries connection.tryConnect every 100
 * ms while the ServerClient reports a login, until one attempt succeeds or the worker is stopped.
 * Each pass first calls StringUtil.await on lock while enabled is true and stopped is false;
 * setPaused changes enabled under lock and signals it, and terminate signals both locks.
 * Exceptions are printed and end the thread.
 */
package unnamed;

public class HeartbeatWorker extends Thread implements Worker {

    public HeartbeatWorker(ServerClient owner) {
        stopped = false;
        timer = null;
        lock = new SyncLock();
        enabled = true;
        connection = owner;
        wakeLock = new SyncLock();
    }

    public void terminate() {
        // stopped is written before either signal, so the checks the run loop makes after waking
        // on either lock see it set.
        stopped = true;
        synchronized (lock) {
            StringUtil.signalAll(lock);
        }
        synchronized (wakeLock) {
            StringUtil.signal(wakeLock);
        }
    }

    public void setPaused(boolean active) {
        synchronized (lock) {
            enabled = active;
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
                synchronized (wakeLock) {
                    if (!stopped)
                        StringUtil.await(wakeLock);
                }
                // This is checked again after waking, because terminate() itself wakes this thread.
                if (stopped)
                    break;
                if (connection.isLoggedIn()) {
                    // stopped is checked before each attempt, so terminate ends the retries
                    // without waiting for a successful connect.
                    while (!stopped && !connection.tryConnect(current)) {
                        StringUtil.sleepMillis(100);
                    }
                }
            } while (true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            timer.quit();
        }
    }

    private boolean stopped;
    private StateFlags current;
    private Looper timer;
    private SyncLock lock;
    private boolean enabled;
    private ServerClient connection;
    private SyncLock wakeLock;
}
