package unnamed;

import java.util.Timer;

/**
 * Runs a TickCallback once or repeatedly after a delay; scheduling starts in the constructor, each
 * tick goes through TickTask to the handler thread, and cancel or dispose stops it.
 */
public class TimerHandle extends Component
{
    private long delayMillis;
    TickCallback callback;
    private boolean repeating;
    private Timer timer;
    
    private TimerHandle( long delayMillis, TickCallback callback, boolean repeating )
    {
        this.delayMillis = delayMillis;
        this.callback = callback;
        this.repeating = repeating;
        schedule();
    }
    
    public static TimerHandle create( long delayMillis, TickCallback callback, boolean repeating )
    {
        return new TimerHandle( delayMillis, callback, repeating );
    }

    private void schedule()
    {
        // Each Timer owns one background thread.
        timer = new Timer();
        
        // A repeating timer uses the delay as its period too; java.util.Timer rejects a period of
        // 0 or less with IllegalArgumentException.
        if ( !repeating )
        {
            // single-shot timer
            timer.schedule( new TickTask( this ), delayMillis );
        }
        else
        {
            // repeat with same interval
            timer.scheduleAtFixedRate( new TickTask( this ), delayMillis, delayMillis );
        }
    }

    public void cancel()
    {
        timer.cancel();
    }

    @Override
    protected void dispose( boolean disposing )
    {
        cancel();
        super.dispose( disposing );
    }
}
