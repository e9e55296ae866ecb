/*
 * Couples TradeManager with a MessageQueueThread that calls this object's processPending. submit
 * queues requests, start must come before any processing, and close releases the queue first.
 */
package unnamed;

public class TradeService extends TradeManager
{
    private MessageQueueThread queue = new MessageQueueThread(this);

    @Override
    public void close()
    {
        queue.release();
        queue = null;
        super.close();
    }

    public void submit(Ownable m)
    {
        // Anything other than a PendingMessage is dropped silently.
        if(m instanceof PendingMessage)
        {
            queue.enqueue(m);
        }
    }

    public void setPaused(boolean paused)
    {
        queue.setPaused(paused);
    }

    public void start()
    {
        queue.start();
    }

    public void stop()
    {
        queue.stopQueue();
    }
}
