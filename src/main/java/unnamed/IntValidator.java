/*
 * Checks that a FIX int value is an optional minus sign followed by digits, then parses it; every
 * failure is turned into a ValueException.
 */
package unnamed;

/**
 * FIX int (also qty, seq-num, num-in-group, length): an optional '-' and digits.
 */
public class IntValidator
{
	public static void validate(String value) throws ValueException
	{
		parse(value);
	}

	public static int parse(String value) throws ValueException
	{
		if (value == null || value.length() == 0)
			throw new ValueException("no int value");
		int start = value.charAt(0) == '-' ? 1 : 0;
		// A lone "-" is rejected here.
		if (start == value.length())
			throw new ValueException("invalid int: " + value);
		for (int i = start; i < value.length(); i++) {
			if (!Character.isDigit(value.charAt(i)))
				throw new ValueException("invalid int: " + value);
		}
		// A value can pass the digit check yet overflow, as "99999999999" does; the
		// NumberFormatException for it is turned into a ValueException.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new ValueException("invalid int: " + value);
		}
	}
}
