/*
 * Reads the display text from tag 58 (Text) after isSetContent confirms that it is present.
 */
package unnamed;

/**
 * Result of a bank/securities transfer (WS15): the text to show.
 */
public class NoticeReply extends FixMessage
{
	public boolean isSetContent()
	{
		return hasField(58);
	}

	public Field getContent()
	{
		return getField(58);
	}
}
