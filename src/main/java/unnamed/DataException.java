/*
 * An IOException subtype that adds no state beyond the optional message.
 */
package unnamed;

import java.io.IOException;

public class DataException extends IOException
{
    public DataException()
    {
        super();
    }

    public DataException( String info )
    {
        super( info );
    }
}
