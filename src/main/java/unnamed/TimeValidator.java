/*
 * Checks the shape character by character against a digit and separator pattern, then the ranges:
 * hours 0–23, minutes 0–59, seconds 0–60; milliseconds need only be digits.
 */
package unnamed;

/**
 * FIX UTC time: HH:mm:ss or HH:mm:ss.SSS (seconds up to 60 for a leap second).
 */
public class TimeValidator
{
	public static void validate(String value) throws ValueException
	{
		if (value == null || (value.length() != 8 && value.length() != 12))
			throw new ValueException("invalid time: " + value);
		// An 8-character value uses only the first 8 pattern characters, so the ".ddd" part
		// applies only to 12-character values.
		String pattern = "dd:dd:dd.ddd";
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (pattern.charAt(i) == 'd' ? !Character.isDigit(c) : c != pattern.charAt(i))
				throw new ValueException("invalid time: " + value);
		}
		int hours = Integer.parseInt(value.substring(0, 2));
		int minutes = Integer.parseInt(value.substring(3, 5));
		int seconds = Integer.parseInt(value.substring(6, 8));
		if (hours > 23 || minutes > 59 || seconds > 60)
			throw new ValueException("invalid time: " + value);
	}
}
