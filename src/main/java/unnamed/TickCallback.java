package unnamed;

/**
 * Called by MessageHandler for each code 8 command from TickTask.
 */
public interface TickCallback
{
    public void onTick();
}
