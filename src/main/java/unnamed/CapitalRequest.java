/*
 * Builds the capital query by setting MsgType (35) in the header on construction.
 */
package unnamed;

/**
 * Request for the capital summary of the account (job 257); the reply is WS4.
 */
public class CapitalRequest extends FixMessage
{
	public CapitalRequest()
	{
		getHeader().setString(35, TradeTags.CAPITAL_REQUEST);
	}
}
