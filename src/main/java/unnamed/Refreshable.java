package unnamed;

/**
 * Single-method contract: dispose takes no arguments and returns nothing.
 */
public interface Refreshable
{
    public void dispose();
}
