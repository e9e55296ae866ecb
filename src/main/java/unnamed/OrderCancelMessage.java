/*
 * Marks a message as an order cancel by setting header tag 35 to "F".
 */
package unnamed;

/**
 * Cancel of an open order (OrderCancelRequest, job 515).
 */
public class OrderCancelMessage extends FixMessage
{
	public OrderCancelMessage()
	{
		getHeader().setString(35, "F");
	}
}
