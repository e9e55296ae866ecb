/*
 * A process-wide pool of PooledWorker threads with no upper bound. execute gives the task to the
 * most recently returned idle worker, or starts a new numbered worker when none is idle. Workers
 * call recycle when they finish. After shutdownPool, idle workers are told to stop, and any worker
 * that recycles later is stopped instead of being pooled.
 */
package unnamed;

import java.util.Vector;

public class ThreadPool {

    private static ThreadPool instance = null;
    private boolean shutdown = false;
    /**
     * Raw Vector of PooledWorker, accessed only inside synchronized methods.
     */
    private Vector idleThreads = new Vector();
    private int threadCount = 0;

    private ThreadPool() {
    }

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    protected synchronized void recycle(PooledWorker thread) {
        if (!shutdown) {
            idleThreads.add(thread);
            notifyAll();
        } else {
            thread.requestStop();
        }
    }

    public synchronized void execute(Runnable task) {
        if (idleThreads.size() > 0) {
            // Takes from the end, so the most recently recycled worker is reused first.
            int thread = idleThreads.size() - 1;
            PooledWorker pooledThread = (PooledWorker) idleThreads.get(thread);
            idleThreads.remove(thread);
            pooledThread.setTask(task);
        } else {
            threadCount++;
            PooledWorker newThread = new PooledWorker(task, "PooledThread #" + threadCount, this);
            newThread.start();
        }
    }

    public synchronized void shutdownPool() {
        shutdown = true;
        for (int i = 0; i < idleThreads.size(); i++) {
            PooledWorker thread = (PooledWorker) idleThreads.elementAt(i);
            thread.requestStop();
        }
        idleThreads.removeAllElements();
        notifyAll();
    }
}
