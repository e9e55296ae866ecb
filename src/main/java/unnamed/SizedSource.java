package unnamed;

/**
 * A DataSource that also reports its length as a long.
 */
public interface SizedSource extends DataSource
{
    public long getLength();
}
