package unnamed;

import java.io.IOException;

/**
 * String key-value store that is also a SizedSource; every operation may throw IOException.
 */
public interface KeyValueStore extends SizedSource
{
    public void remove( String key ) throws IOException;

    public void put( String key, String value ) throws IOException;

    public int getCount() throws IOException;
}
