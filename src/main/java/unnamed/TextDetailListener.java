package unnamed;

/**
 * Receives code, value, tag and text when a 3007 field appeared.
 */
public interface TextDetailListener
{
	void onTextDetail( int code, int value, String tag, String text );
}
