package unnamed;

import android.os.Message;

/**
 * Holds a shared low-memory dialog and sends results to a ResultCallback on MainActivity's handler
 * thread.
 */
public class MessageUtil
{
    public static final MessageDialog lowMemoryAlert = new MessageDialog( "警告", "内存不足 ，请双击home键关闭不使用的应用程序！", null, "确定", null );
    
    public static void post( ResultCallback cb, Object result )
    {
        // Code -1 makes MessageHandler call cb.onResult(result).
        Command cmd = new Command( -1, cb, result );
        
        Message msg = new Message();
        msg.obj = cmd;
        
        MainActivity.getHandler().sendMessage( msg );
    }
}
