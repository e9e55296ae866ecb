/*
 * Wraps Android Base64 in both directions with NO_WRAP, so encode followed by decode gives back
 * the same bytes; three bytes encode to four characters, and malformed text makes decode throw
 * IllegalArgumentException.
 */
package unnamed;

import android.util.Base64;

/**
 * Reversible text form of a byte array (Base64 without line breaks), used to keep the trade
 * account in the settings and to read the binary key the verification server sends as text.
 */
public class ByteCodec
{
    public static String encode( byte[] data )
    {
        return Base64.encodeToString( data, Base64.NO_WRAP );
    }

    public static byte[] decode( String text )
    {
        return Base64.decode( text, Base64.NO_WRAP );
    }
}
