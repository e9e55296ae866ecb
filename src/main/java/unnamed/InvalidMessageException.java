/*
 * Signals a received text that cannot be taken as a FIX message.
 */
package unnamed;

/**
 * A received text is not a well-formed FIX message (framing, BodyLength, CheckSum, field order
 * or a validator check).
 */
public class InvalidMessageException extends Exception
{
	public InvalidMessageException(String message)
	{
		super(message);
	}
}
