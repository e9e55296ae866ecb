package unnamed;

/**
 * Request for the bank/securities transfers (job 771); replies are WS13 records.
 */
public class TransferAccountRequest extends FixMessage
{
	public TransferAccountRequest()
	{
		getHeader().setString(35, TradeTags.TRANSFER_LIST_REQUEST);
	}
}
