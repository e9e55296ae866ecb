/*
 * Runs the worker thread that feeds queued requests to TradeService.processPending one at a time,
 * in arrival order. Producers call enqueue under queueLock, and run takes the head element under
 * that same lock, then processes it outside the lock. pauseLock gates the loop while paused is
 * set. stopQueue ends the loop within about one second.
 */
package unnamed;

import java.util.Vector;

class MessageQueueThread extends Thread implements QueueWorker
{
    final TradeService service;
    private Vector pending;
    /**
     * Checked at the top of each loop pass, so stopping takes effect after the current message
     * finishes.
     */
    private boolean stopped;
    private boolean paused;
    private SyncLock pauseLock;
    private SyncLock queueLock;
    private Looper looper;

    MessageQueueThread(TradeService tradeService)
    {
        super();
        this.pending = new Vector();
        this.stopped = false;
        this.paused = false;
        this.pauseLock = new SyncLock();
        this.queueLock = new SyncLock();
        this.looper = null;
        this.service = tradeService;
    }

    /**
     * Pending messages are dropped, not processed, when the queue is stopped.
     */
    public void stopQueue()
    {
        this.stopped = true;
        this.pending.removeAllElements();
    }

    public void enqueue(Ownable message)
    {
        // Adds to the tail and signals queueLock so a worker waiting in run's one-second await can
        // take it at once.
        synchronized (this.queueLock) {
            this.pending.addElement(message);
            StringUtil.signal(this.queueLock);
        }
    }

    public void setPaused(boolean paused) {
        synchronized (this.pauseLock) {
            this.paused = paused;
            StringUtil.signalAll(this.pauseLock);
        }
    }

    /**
     * Nulls the locks and the list, so it is only meant for after the loop has ended.
     */
    public void release()
    {
        if (this.pending != null) {
            this.pending.clear();
        }
        this.pending = null;
        this.pauseLock = null;
        this.queueLock = null;
    }

    @Override
    public void run()
    {
        this.looper = new Looper();

        while (!this.stopped)
        {
            try {
                // A paused worker waits once on pauseLock until setPaused signals it. The wait is
                // skipped entirely when not paused.
                synchronized (this.pauseLock) {
                    if (this.paused) {
                        try {
                            StringUtil.await(this.pauseLock);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                PendingMessage m = null;
                synchronized (this.queueLock) {
                    if (this.pending.isEmpty()) {
                        // On an empty queue the worker waits at most 1000 ms before looping again,
                        // which lets it re-check stopped.
                        StringUtil.await(this.queueLock, 1000L);
                    } else {
                        // Removes from the front, so messages are handled first in, first out. The
                        // cast holds because TradeService.submit only enqueues PendingMessage
                        // objects.
                        m = (PendingMessage)this.pending.firstElement();
                        this.pending.removeElementAt(0);
                        StringUtil.signal(this.queueLock);
                    }
                }
                // When processPending returns false (not logged on, unknown type, or a builder
                // rejected the input), the owner callback gets a fixed not-logged-in/network-error
                // text together with the message's type.
                if ((m != null) && (!this.service.processPending(m))) {
                    ((ResponseCallback)m.getOwner()).onEvent("未登录，或网络连接错误。", m.getType());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // The looper created at the start of run is quit only after the loop exits.
        this.looper.quit();
    }
}
