package unnamed;

/**
 * Worker that runs a task, goes back to the pool and waits for the next task or a stop.
 */
public class PooledWorker extends Thread {
    private Looper looper;
    private boolean stopped = false;
    private boolean idle = false;
    private ThreadPool pool;
    private Runnable task;

    public PooledWorker(Runnable task, String name, ThreadPool owner) {
        super(name);
        this.pool = owner;
        this.task = task;
    }

    public synchronized void requestStop() {
        stopped = true;
        notifyAll();
    }

    public synchronized void setTask(Runnable task) {
        this.task = task;
        notifyAll();
    }

    @Override
    @SuppressWarnings({"InfiniteLoopStatement"})
    public void run() {
        this.looper = new Looper();
        // stopped and task are read without holding the lock, so they are checked again only after
        // wait returns.
        while (!stopped) {
            idle = false;
            if (task != null) task.run();
            idle = true;
            try {
                // The worker goes back to the pool before waiting; a setTask that arrives before
                // the wait is seen as a changed task, so it is not lost.
                Runnable done = task;
                pool.recycle(this);
                synchronized (this) {
                    while (task == done && !stopped) this.wait();
                }
            } catch (InterruptedException e) {
            }
            idle = false;
        }
        this.looper.quit();
    }
}
