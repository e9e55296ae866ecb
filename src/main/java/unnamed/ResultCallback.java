package unnamed;

/**
 * Receives one result object; MessageHandler calls it for command code -1.
 */
public interface ResultCallback
{
    public void onResult( Object arg );
}
