/*
 * Turns bytes into a string in which every byte becomes a percent sign and two uppercase hex
 * digits, even for letters and digits.
 */
package unnamed;

public class PercentEncoder
{
	public static String percentEncode( byte[] bytes )
	{
		StringBuffer buf = new StringBuffer();
		for( int i = 0; i < bytes.length; i++ )
		{
			buf.append( "%" );
			buf.append( toHexChars( bytes[ i ] ) );
		}
		return buf.toString();
	}

	public static char[] toHexChars( byte by )
	{
		char[] cs = new char[ 2 ];

		// Adding 55 maps 10 to 15 onto 'A' to 'F', and adding 48 maps 0 to 9 onto the digits; 0x3F
		// gives '3' and 'F'.
		int high = ( by >> 4 ) & 0xf;
		if ( high > 9 )
		{
			high += 55;
		}
		else
		{
			high += 48;
		}
		cs[ 0 ] = ( char ) high;

		int low = by & 0xf;
		if ( low > 9 )
		{
			low += 55;
		}
		else
		{
			low += 48;
		}
		cs[ 1 ] = ( char ) low;

		return cs;
	}
}
