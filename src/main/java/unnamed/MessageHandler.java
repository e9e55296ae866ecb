/*
 * Executes Command messages by their code on the handler's thread; commands arrive from
 * MessageUtil.post and TickTask.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
    @Override
    public void handleMessage( Message msg )
    {
        // Any Throwable, such as a ClassCastException from a mismatched target, is printed and
        // swallowed so later messages still run.
        try
        {
            if ( msg.obj instanceof Command )
            {
                Command cmd = ( Command ) msg.obj;
                
                // The target is cast by code: -1 passes the first argument to a ResultCallback, 0
                // redraws a TableView, 8 ticks a TickCallback, 11 shows a dialog builder, 12 ends
                // the process, 14 hides a TimedProgress; other codes do nothing.
                switch ( cmd.getWhat() )
                {
                    case -1:
                        ( ( ResultCallback ) cmd.getTarget()).onResult( cmd.getArg( 0 ) );
                        break;
                    case 0:
                        ( ( TableView ) cmd.getTarget() ).redraw();
                        break;
                    case 8:
                        ( ( TickCallback ) cmd.getTarget() ).onTick();
                        break;
                    case 11:
                        ( ( AlertDialog.Builder ) cmd.getTarget() ).show();
                        break;
                    case 12:
                        // hard exit
                        android.os.Process.killProcess( android.os.Process.myPid() );
                        break;
                    case 14:
                        ( ( TimedProgress ) cmd.getTarget() ).hide();
                        break;
                    default:
                        break;
                }
            }

            super.handleMessage( msg );
        }
        catch ( Throwable e )
        {
            e.printStackTrace();
        }
    }
}
