/*
 * Checks the length first, then that every character is a digit, and only then parses month and
 * day, so parseInt never sees a sign.
 */
package unnamed;

/**
 * FIX UTC date: yyyyMMdd with a month 01..12 and a day 01..31.
 */
public class DateValidator
{
	public static void validate(String value) throws ValueException
	{
		if (value == null || value.length() != 8)
			throw new ValueException("invalid date: " + value);
		for (int i = 0; i < 8; i++) {
			if (!Character.isDigit(value.charAt(i)))
				throw new ValueException("invalid date: " + value);
		}
		int month = Integer.parseInt(value.substring(4, 6));
		int day = Integer.parseInt(value.substring(6, 8));
		// The day is checked against 1..31 whatever the month, and the year is not range-checked.
		if (month < 1 || month > 12 || day < 1 || day > 31)
			throw new ValueException("invalid date: " + value);
	}
}
