/*
 * isSetMaxOrderNumber tells whether the reply carries the quantity; check it before reading.
 */
package unnamed;

/**
 * Largest quantity that can be bought or sold (WS17).
 */
public class DoubleReply extends FixMessage
{
	public boolean isSetMaxOrderNumber()
	{
		return hasField(TradeTags.MAX_QUANTITY);
	}

	public DoubleField getMaxOrderNumber()
	{
		return getDoubleField(TradeTags.MAX_QUANTITY);
	}
}
