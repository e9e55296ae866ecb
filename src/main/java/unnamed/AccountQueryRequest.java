/*
 * Builds the deal query by setting MsgType (35) in the header when constructed.
 */
package unnamed;

/**
 * Request for today's deals (job 260); replies are execution report records.
 */
public class AccountQueryRequest extends FixMessage
{
	public AccountQueryRequest()
	{
		getHeader().setString(35, TradeTags.DEAL_REQUEST);
	}
}
