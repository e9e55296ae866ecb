/*
 * Signals that a send was asked for a session that does not exist.
 */
package unnamed;

/**
 * A message was to be sent on a session that does not exist (SessionSender.send).
 */
public class MessageParseException extends Exception
{
	public MessageParseException(String message)
	{
		super(message);
	}
}
