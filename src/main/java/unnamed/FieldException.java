/*
 * The message names the offending tag number, so the caller can report which field failed.
 */
package unnamed;

/**
 * A field value is not one of the values allowed for its tag.
 */
public class FieldException extends Exception
{
	public FieldException(int tag)
	{
		super("Value is incorrect (out of range) for this tag: " + tag);
	}
}
