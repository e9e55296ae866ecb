/*
 * Marks a message as a deal-history request by setting header tag 35 (MsgType).
 */
package unnamed;

/**
 * Request for the deals between two dates, 916 and 917 (job 261); replies are execution report records.
 */
public class MarketDataQuery extends FixMessage
{
	public MarketDataQuery()
	{
		getHeader().setString(35, TradeTags.DEAL_HISTORY_REQUEST);
	}
}
