/*
 * Shared holder of refresh state: public boolean flags with plain setters and getters, a Hashtable
 * cache of Vectors by string key, and a TimerHandle created with this controller as its tick
 * callback. A tick only sets the paused flag.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class TimerController implements TickCallback {

    private static TimerController instance = null;
    private Hashtable cache;
    /**
     * 180 seconds, which becomes 180000 milliseconds when the timer is created.
     */
    private int intervalSeconds = 180;
    public TimerHandle timer;
    public boolean running = false;
    public boolean paused = false;
    public boolean stopped = false;
    public boolean autoRefresh = true;
    public boolean ready = false;
    public boolean dirty = false;

    public static TimerController getInstance() {
        if (instance == null) {
            instance = new TimerController();
        }
        return instance;
    }

    public TimerController() {
        this.cache = new Hashtable();
    }

    public Vector getCached(String key) {
        // A null or empty key returns null without touching the cache.
        return (key == null || key.length() < 1) ? null : (Vector) StringUtil.get(this.cache, key);
    }

    public void putCached(String key, Vector vector) {
        StringUtil.put(this.cache, key, vector);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isLowLevel(int level) {
        // True for levels below 3: 2 gives true and 3 gives false.
        return level < 3;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isAutoRefresh() {
        return this.autoRefresh;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Does nothing until AppContext.initialized is set. Otherwise it disposes the old handle and
     * creates a new one.
     */
    public void restartTimer() {
        if (AppContext.initialized) {
            Disposer.dispose((Refreshable) this.timer);
            this.timer = TimerHandle.create(this.intervalSeconds * 1000, this, false);
        }
    }

    public void resetTimer() {
        // Cancels any existing handle first; restartTimer then replaces it only when
        // AppContext.initialized is set.
        if (this.timer != null) {
            this.timer.cancel();
        }
        restartTimer();
    }

    @Override
    public void onTick() {
        // A tick only marks the controller paused; it neither restarts nor cancels the timer.
        setPaused(true);
    }

    public void stopTimer() {
        // Cancels without disposing or clearing the handle, so timer stays non-null afterwards.
        if (this.timer != null) {
            this.timer.cancel();
        }
    }
}
