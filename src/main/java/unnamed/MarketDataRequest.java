/*
 * Marks a message as an order-list request by setting header tag 35 (MsgType).
 */
package unnamed;

/**
 * Request for the orders between two dates, 916 and 917 (job 259); replies are WS1 records.
 */
public class MarketDataRequest extends FixMessage
{
	public MarketDataRequest()
	{
		getHeader().setString(35, TradeTags.ORDER_LIST_REQUEST);
	}
}
