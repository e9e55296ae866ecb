/*
 * Reports a field value that does not fit its type, with the tag and the value in the message.
 */
package unnamed;

/**
 * A field value does not have the form of its FIX type.
 */
public class ParseError extends Exception
{
	public ParseError(int tag, String value)
	{
		super("Incorrect data format for value, tag " + tag + ": " + value);
	}
}
