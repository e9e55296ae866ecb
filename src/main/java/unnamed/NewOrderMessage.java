/*
 * Marks a message as a new order by setting header tag 35 to "D".
 */
package unnamed;

/**
 * New order (NewOrderSingle): buy or sell a stock at a limit price (jobs 513/514).
 */
public class NewOrderMessage extends FixMessage
{
	public NewOrderMessage()
	{
		getHeader().setString(35, "D");
	}
}
