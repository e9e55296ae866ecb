/*
 * Worker thread that reads from a SocketConnection2 into a 1024-byte buffer and hands each chunk
 * to a MessageAssembler. A closed channel means a one-second sleep per pass; once open it keeps
 * reading until a read returns zero or a negative length, checking stopped before each read. The
 * lock gate, setPaused and terminate work as in the other workers.
 */
package unnamed;

public class SendLoop extends Thread implements Worker
{

    public SendLoop(MessageAssembler decoder, SocketConnection2 connection)
    {
        stopped = false;
        timer = null;
        lock = new SyncLock();
        enabled = true;
        bufferSize = 1024;
        sink = decoder;
        channel = connection;
        buffer = new byte[bufferSize];
    }

    public void terminate()
    {
        synchronized(lock)
        {
            stopped = true;
            StringUtil.signalAll(lock);
        }
    }

    public void setPaused(boolean enable)
    {
        synchronized(lock)
        {
            enabled = enable;
            StringUtil.signalAll(lock);
        }
    }

    public void run()
    {
        timer = new Looper();
        try
        {
            do
            {
                if(stopped)
                    break;
                synchronized(lock)
                {
                    if(enabled && !stopped)
                        StringUtil.await(lock);
                }
                if(!channel.isOpen())
                {
                    StringUtil.sleepMillis(1000);
                    continue;
                }
                do
                {
                    if(stopped)
                        break;
                    // The buffer is reused, so append must take its recvLen bytes before the next
                    // receive overwrites them.
                    int recvLen = channel.receive(buffer, bufferSize);
                    // Zero means nothing was read: wait one second, then return to the outer loop
                    // and its gate.
                    if(recvLen == 0)
                    {
                        StringUtil.sleepMillis(1000);
                        break;
                    }
                    // A negative length closes the channel after 100 ms, so later passes sleep
                    // until it is open again.
                    if(recvLen < 0)
                    {
                        StringUtil.sleepMillis(100);
                        channel.close();
                        break;
                    }
                    sink.append(buffer, recvLen);
                } while(true);
            } while(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            timer.quit();
        }
    }

    private boolean stopped;
    private final int bufferSize;
    private Looper timer;
    private SyncLock lock;
    private boolean enabled;
    private MessageAssembler sink;
    private SocketConnection2 channel;
    private byte buffer[];
}
