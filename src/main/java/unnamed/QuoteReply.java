/*
 * Reads the capital summary from RECORD_COUNT, tag 15 (Currency) and the four trade-tag amounts as
 * doubles.
 */
package unnamed;

/**
 * Capital summary (WS4): currency, available, frozen, stock value and total assets; ReplyNo 0 =
 * no data.
 */
public class QuoteReply extends FixMessage
{
	public IntField getReplyNo()
	{
		return getIntField(TradeTags.RECORD_COUNT);
	}

	public Field getFundBalance()
	{
		return getField(15);
	}

	public DoubleField getAvailableFunds()
	{
		return getDoubleField(TradeTags.AVAILABLE_FUNDS);
	}

	public DoubleField getFrozenFunds()
	{
		return getDoubleField(TradeTags.FROZEN_FUNDS);
	}

	public DoubleField getStockValue()
	{
		return getDoubleField(TradeTags.STOCK_VALUE);
	}

	public DoubleField getTotalAssets()
	{
		return getDoubleField(TradeTags.TOTAL_ASSETS);
	}
}
