/*
 * A checked exception carrying only a message, thrown by the value validators.
 */
package unnamed;

/**
 * A FIX field value or a setting of the wrong form.
 */
public class ValueException extends Exception
{
	public ValueException(String message)
	{
		super(message);
	}
}
