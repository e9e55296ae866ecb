/*
 * Unchecked, so field getters can throw it without a throws clause.
 */
package unnamed;

/**
 * A field asked of a FIX message is not there or has the wrong form.
 */
public class FixException extends RuntimeException
{
	public FixException(String message)
	{
		super(message);
	}
}
