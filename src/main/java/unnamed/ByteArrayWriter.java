/*
 * Collects written bytes in a growable array, with count marking how many are valid; writes grow
 * the array, reset rewinds count, and close makes further writes throw while toByteArray and
 * toString still read the collected bytes.
 */
package unnamed;

public class ByteArrayWriter extends java.io.OutputStream
{
    protected byte[] buffer;
    protected int count;
    private boolean closed = false;
    
    public ByteArrayWriter()
    {
        this( 32 );
    }
    
    /**
     * A size of 0 is allowed; the first write then grows the array to max(0, 1) = 1 byte.
     */
    public ByteArrayWriter( int initialSize )
    {
        if ( initialSize < 0 )
        {
            throw new IllegalArgumentException( "Negative initial size: "
                    + initialSize );
        }
        buffer = new byte[ initialSize ];
    }
    
    private void checkOpen()
    {
        if ( closed )
            throw new RuntimeException( "Writing to closed ByteArrayOutputStream" );
    }
    
    public void reset()
    {
        checkOpen();
        count = 0;
    }
    
    @Override
    public void write( int oneByte )
    {
        checkOpen();
        int newCount = count + 1;
        if ( newCount > buffer.length )
        {
            // Grows to double the capacity or to exactly the needed size, whichever is larger: a
            // full 32-byte array plus one write gives 64.
            byte[] newbuf = new byte[ Math.max( buffer.length << 1, newCount ) ];
            System.arraycopy( buffer, 0, newbuf, 0, count );
            buffer = newbuf;
        }
        buffer[ count ] = ( byte ) oneByte;
        count = newCount;
    }
    
    @Override
    public void write( byte[] inBuffer, int offset, int len )
    {
        checkOpen();
        // The check for a negative sum catches offset plus len overflowing int.
        if ( offset < 0 || offset > inBuffer.length || len < 0
                || ( offset + len ) > inBuffer.length || ( offset + len ) < 0 )
        {
            throw new IndexOutOfBoundsException();
        }
        else if ( len == 0 )
        {
            return;
        }
        int newCount = count + len;
        if ( newCount > buffer.length )
        {
            byte[] newbuf = new byte[ Math.max( buffer.length << 1, newCount ) ];
            System.arraycopy( buffer, 0, newbuf, 0, count );
            buffer = newbuf;
        }
        System.arraycopy( inBuffer, offset, buffer, count, len );
        count = newCount;
    }
    
    public byte[] toByteArray()
    {
        byte[] result;
        // A copy trimmed to count is returned unless the stream is closed and the array is exactly
        // full, in which case the internal array itself is returned.
        if ( !closed || buffer.length != count )
        {
            result = new byte[ count ];
            System.arraycopy( buffer, 0, result, 0, count );
        }
        else
            result = buffer;
        return result;
    }
    
    public int size()
    {
        return count;
    }
    
    @Override
    public void close()
    {
        closed = true;
    }
    
    @Override
    public String toString()
    {
        return new String( buffer, 0, count );
    }
}
