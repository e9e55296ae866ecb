package unnamed;

/**
 * Receives code, value and name when a 3006 field appeared.
 */
public interface TextListener
{    
	void onText( int code, int value, String name );
}
