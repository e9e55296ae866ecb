/*
 * Holds an int FIX value boxed as an Integer and unboxes it again in getValue.
 */
package unnamed;

/**
 * A FIX field with an int value (counts, quantities, sequence numbers).
 */
public class IntField extends BaseField
{
	public IntField(int tag, int value)
	{
		super(tag, new Integer(value));
	}

	public int getValue()
	{
		return ((Integer) getObject()).intValue();
	}
}
