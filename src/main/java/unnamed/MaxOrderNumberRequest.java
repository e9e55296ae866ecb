/*
 * Marks a message as a maximum-quantity request by setting header tag 35 (MsgType).
 */
package unnamed;

/**
 * Request for the largest quantity that can be bought or sold at a price (job 516); the reply is WS17.
 */
public class MaxOrderNumberRequest extends FixMessage
{
	public MaxOrderNumberRequest()
	{
		getHeader().setString(35, TradeTags.MAX_QUANTITY_REQUEST);
	}
}
