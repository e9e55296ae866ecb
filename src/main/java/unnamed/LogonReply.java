/*
 * Reads the exchange (tag 207), the shareholder account and the optional token from a logon reply.
 */
package unnamed;

/**
 * Logon reply of the trade server (WS3), one per exchange: shareholder account and, on the first,
 * the session token.
 */
public class LogonReply extends FixMessage
{
	public Field getExchange()
	{
		return getField(207);
	}

	public Field getShareholderAccount()
	{
		return getField(TradeTags.SHAREHOLDER_ACCOUNT);
	}

	/**
	 * The token is optional, so check it here before calling getToken.
	 */
	public boolean isSetToken()
	{
		return hasField(TradeTags.TOKEN);
	}

	public Field getToken()
	{
		return getField(TradeTags.TOKEN);
	}
}
