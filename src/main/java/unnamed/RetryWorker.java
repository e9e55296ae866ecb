/*
 * Worker thread that, while its ServerClient is logged in, sleeps 30000 ms and then sends a
 * CredentialMessage carrying the client's address as user name. checkResponse decodes a reply as a
 * FlagMessage; a false flag stops this worker, resets the client and fires its reconnect event.
 * The lock gate, setPaused and terminate work as in the other workers.
 */
package unnamed;

public class RetryWorker extends Thread implements Worker
{

    public RetryWorker(ServerClient owner)
    {
        lock = new SyncLock();
        enabled = true;
        heartbeatMs = 30000;
        connection = owner;
    }

    public void sendHeartbeat()
    {
        CredentialMessage op = new CredentialMessage();
        op.setUserName(connection.getAddress());
        op.initCommand();
        connection.sendRequest(op);
    }

    public void checkResponse(SkyMessage m)
    {
        FlagMessage out = new FlagMessage();
        out.decode(m.getData(), m.getTotalLength());
        if(!out.isFlag())
        {
            // Written outside the lock; the run loop sees it at its next pass, which may come
            // after one more heartbeat if the sleep was already under way.
            stopped = true;
            connection.reset();
            connection.fireReconnectEvent();
        }
    }

    public void setPaused(boolean active)
    {
        synchronized(lock)
        {
            enabled = active;
            StringUtil.signalAll(lock);
        }
    }

    public void terminate()
    {
        synchronized(lock)
        {
            stopped = true;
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
                // When not logged in nothing is sent and the loop returns straight to the gate.
                if(connection.isLoggedIn())
                {
                    StringUtil.sleepMillis(heartbeatMs);
                    sendHeartbeat();
                }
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
    private Looper timer;
    private final int heartbeatMs;
    private SyncLock lock;
    private boolean enabled;
    private ServerClient connection;
}
