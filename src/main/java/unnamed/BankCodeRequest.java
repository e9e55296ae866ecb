/*
 * Builds the bank-list request by setting MsgType (35) in the header on construction.
 */
package unnamed;

/**
 * Request for the bank accounts linked to the account (job 769); replies are WS24 records.
 */
public class BankCodeRequest extends FixMessage
{
	public BankCodeRequest()
	{
		getHeader().setString(35, TradeTags.BANK_LIST_REQUEST);
	}
}
