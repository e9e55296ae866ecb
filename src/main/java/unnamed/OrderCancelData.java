/*
 * Groups the four strings of an open order that a cancel request needs, as public fields.
 */
package unnamed;

/**
 * What a cancel request needs of an open order: exchange, board, shareholder account, order id.
 */
public class OrderCancelData
{
	public String code;
	public String market;
	public String accountId;
	public String orderId;

	public OrderCancelData(String code, String market, String accountId, String orderId)
	{
		this.code = code;
		this.market = market;
		this.accountId = accountId;
		this.orderId = orderId;
	}
}
