/*
 * Builds the TOKEN field from a given value.
 */
package unnamed;

/**
 * The session token field, put into the body of every trade request. It starts as the login
 * account and is replaced by the token of the first logon reply.
 */
public class MessageHeader extends Field
{
	public MessageHeader(String value)
	{
		super(TradeTags.TOKEN, value);
	}
}
