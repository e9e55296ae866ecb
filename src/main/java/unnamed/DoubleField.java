/*
 * Boxes the value as a Double on construction; getValue unboxes it.
 */
package unnamed;

/**
 * A FIX field with a decimal value (prices, amounts).
 */
public class DoubleField extends BaseField
{
	public DoubleField(int tag, double value)
	{
		super(tag, new Double(value));
	}

	public double getValue()
	{
		return ((Double) getObject()).doubleValue();
	}
}
