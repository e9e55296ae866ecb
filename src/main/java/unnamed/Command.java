/*
 * Bundles an integer code, a target object and an argument list into one message payload that
 * MessageHandler switches on by code.
 */
package unnamed;

import java.util.Vector;

public class Command
{
    private int what;
    private Object target;
    private Vector args = new Vector();
    
    public Command( int what, Object target, Object... args )
    {
        this.what = what;
        
        this.target = target;
        
        for ( int i = 0, count = args.length; i < count; i++ )
        {
            this.args.add( args[ i ] );
        }
    }
    
    public int getWhat()
    {
        return what;
    }
    
    public Object getArg( int pos )
    {
        // Throws ArrayIndexOutOfBoundsException when pos is not below the number of arguments
        // given.
        return args.elementAt( pos );
    }
    
    public Object getTarget()
    {
        return target;
    }
}
