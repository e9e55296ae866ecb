/*
 * Worker thread that feeds a MessageCallback from a PacketQueue: each polled SkyMessage goes to
 * onResponse, and an empty queue means a wait of up to one second before polling again. Each pass
 * first calls StringUtil.await on lock while enabled is true and stopped is false; setPaused and
 * terminate change those flags under lock and signal it. Any exception is printed and ends the
 * thread, and the Looper made at the start of run is quit in finally.
 */
package unnamed;

public class HeartbeatLoop extends Thread implements Worker {

    public HeartbeatLoop(PacketQueue queue, MessageCallback cb) {
        stopped = false;
        timer = null;
        lock = new SyncLock();
        enabled = true;
        source = queue;
        handler = cb;
    }

    public void terminate() {
        synchronized (lock) {
            stopped = true;
            StringUtil.signalAll(lock);
        }
    }

    public void setPaused(boolean enable) {
        synchronized (lock) {
            enabled = enable;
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
                SkyMessage message = source.poll();
                if (message == null) {
                    // wait requires holding the queue's monitor; a notify on the queue ends the
                    // wait early.
                    synchronized (source) {
                        source.wait(1000);
                    }
                    continue;
                }
                handler.onResponse(message);
            } while (true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            timer.quit();
        }
    }

    private boolean stopped;
    private Looper timer;
    private SyncLock lock;
    private boolean enabled;
    private PacketQueue source;
    private MessageCallback handler;
}
