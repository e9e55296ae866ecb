package unnamed;

/**
 * A DefaultHandler subclass that adds nothing.
 */
public class PlaceholderPanel extends DefaultHandler
{
	
}
