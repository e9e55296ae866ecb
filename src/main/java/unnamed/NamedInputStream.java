package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an InputStream together with its resource name and id, forwarding every stream operation,
 * including equals, hashCode and toString, to the wrapped stream. DrawableLoader.openResource
 * creates these.
 */
public class NamedInputStream extends InputStream
{
    private final int         resId;
    private final String      name;
    private final InputStream stream;
    
    /**
     * openResource passes only non-null streams; every method below dereferences stream.
     */
    public NamedInputStream( String name, int resId, InputStream stream )
    {
        this.name = name;
        this.resId = resId;
        this.stream = stream;
    }
    
    @Override
    public int available() throws IOException
    {
        return stream.available();
    }
    
    @Override
    public void close() throws IOException
    {
        // Closing the wrapper closes the underlying resource stream.
        stream.close();
    }
    
    @Override
    public boolean equals( Object obj )
    {
        return stream.equals( obj );
    }
    
    @Override
    public int hashCode()
    {
        return stream.hashCode();
    }
    
    @Override
    public void mark( int readlimit )
    {
        // mark and reset work only as far as the wrapped stream supports them, which markSupported
        // reports.
        stream.mark( readlimit );
    }
    
    @Override
    public boolean markSupported()
    {
        return stream.markSupported();
    }
    
    @Override
    public int read() throws IOException
    {
        return stream.read();
    }
    
    @Override
    public int read( byte[] buf ) throws IOException
    {
        // Forwarded directly rather than through the InputStream default, so the wrapped stream's
        // own bulk read is used.
        return stream.read( buf );
    }
    
    @Override
    public int read( byte[] buf, int offset, int byteCount ) throws IOException
    {
        return stream.read( buf, offset, byteCount );
    }
    
    @Override
    public void reset() throws IOException
    {
        stream.reset();
    }
    
    @Override
    public long skip( long byteCount ) throws IOException
    {
        return stream.skip( byteCount );
    }
    
    @Override
    public String toString()
    {
        return stream.toString();
    }
}
