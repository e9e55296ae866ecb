/*
 * Pairs a final tag with its value object; getTag and getNumber return the same tag, and the
 * subclasses cast getObject back to their own type.
 */
package unnamed;

/**
 * A FIX field: tag number and value object. The typed fields (Field, CharField, DateField,
 * IntField, DoubleField) give the value its type.
 */
public class BaseField
{
	private final int tag;
	private final Object value;

	public BaseField(int tag, Object value)
	{
		this.tag = tag;
		this.value = value;
	}

	public Object getObject()
	{
		return value;
	}

	public int getTag()
	{
		return tag;
	}

	public int getNumber()
	{
		return tag;
	}
}
