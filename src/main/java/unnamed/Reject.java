package unnamed;

/**
 * Session-level reject (3) with the reason in Text (58).
 */
public class Reject extends FixMessage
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
