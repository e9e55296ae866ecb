/*
 * Serves bytes from a caller-supplied array as an InputStream, using position as the read cursor
 * and count as the end limit, so every read and skip advances the same cursor and stops at count.
 */
package unnamed;

public class ByteArrayReader extends java.io.InputStream
{
    /** The buffer where data is stored. */
    protected byte[] buffer;
    
    /** The position in buffer of the next byte to read. */
    protected int position;
    
    /** Number of valid bytes in the buffer. */
    protected int count;
    
    protected int markPosition = 0;
    
    /**
     * The array is stored, not copied, so later changes to it are seen by reads; count is its full
     * length.
     */
    public ByteArrayReader( byte[] byteBuffer )
    {
        buffer = byteBuffer;
        position = 0;
        count = byteBuffer.length;
    }
    
    @Override
    public int read()
    {
        // Masking with 255 turns a stored byte such as -1 into 255, so only the end of data yields
        // -1.
        return position < count ? (buffer[ position++ ] & 255) : -1;
    }
    
    @Override
    public int read( byte[] outBuffer, int offset, int length )
    {
        if ( outBuffer == null )
        {
            throw new NullPointerException();
        }
        
        if ( offset < 0 || offset > outBuffer.length || length < 0
                || ( offset + length ) > outBuffer.length || ( offset + length ) < 0 )
        {
            throw new IndexOutOfBoundsException();
        }
        else
        {

            if ( position >= count )
            {
                return -1;
            }

            // Clips the request to what remains: with count 10, position 8 and length 5, two bytes
            // are copied and 2 is returned.
            if ( ( position + length ) > count )
            {
                length = ( count - position );
            }

            if ( length <= 0 )
            {
                return 0;
            }
            System.arraycopy( buffer, position, outBuffer, offset, length );
            position += length;

            return length;
        }
    }
    
    @Override
    public long skip( long charCount )
    {
        // Caps the skip at the bytes left, so position never passes count.
        if ( ( position + charCount ) > count )
        {
            charCount = count - position;
        }

        if ( charCount < 0 )
        {
            return 0;
        }
        position += charCount;

        return charCount;
    }
    
    @Override
    public int available()
    {
        return count - position;
    }
    
    @Override
    public void close()
    {
        // nothing to release
    }
}
