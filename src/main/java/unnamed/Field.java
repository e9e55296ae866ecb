/*
 * Stores the value as a String, so the cast in getValue always succeeds.
 */
package unnamed;

/**
 * A FIX field with its value as the wire text. Message bodies hold their fields in this form.
 */
public class Field extends BaseField
{
	public Field(int tag, String value)
	{
		super(tag, value);
	}

	public String getValue()
	{
		return (String) getObject();
	}
}
