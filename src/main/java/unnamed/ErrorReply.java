/*
 * Reads the Text field; check isSetText first, because a logout need not carry it.
 */
package unnamed;

/**
 * Logout (5) as received; a refused logon carries "code[WES]title[WES]content" in Text (58).
 */
public class ErrorReply extends FixMessage
{
	public boolean isSetText()
	{
		return hasField(58);
	}

	public Field getText()
	{
		return getField(58);
	}
}
