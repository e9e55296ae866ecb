package unnamed;

/**
 * Callback receiving a field code with its ExtraInfo from MessageParser.
 */
public interface ExtraListener
{
	void onExtra( int code, ExtraInfo extra );
}
