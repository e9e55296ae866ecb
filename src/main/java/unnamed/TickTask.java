package unnamed;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that, on the timer's thread, posts a code 8 command so MessageHandler runs the
 * owner's callback on the handler thread.
 */
class TickTask extends TimerTask 
{
    final TimerHandle owner;
    
    TickTask( TimerHandle owner )
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Command cmd = new Command( 8, owner.callback );
        
        Message msg = new Message();
        msg.obj = cmd;
        
        MainActivity.getHandler().sendMessage( msg );
    }
}
