package unnamed;

/**
 * Bank/securities transfer (job 770); the reply is WS15 with the result text.
 */
public class TransferMessage extends FixMessage
{
	public TransferMessage()
	{
		getHeader().setString(35, TradeTags.TRANSFER_REQUEST);
	}
}
