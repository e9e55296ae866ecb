/*
 * Scans an optional leading '-' and then digits with at most one '.', and requires at least one
 * digit.
 */
package unnamed;

/**
 * FIX price (decimal): an optional '-', digits and at most one '.', at least one digit.
 */
public class PriceValidator
{
	public static void validate(String value) throws ValueException
	{
		if (value == null)
			throw new ValueException("no decimal value");
		// An empty string skips the loop and fails the digit check, as "-" and "." also do.
		int start = value.length() > 0 && value.charAt(0) == '-' ? 1 : 0;
		boolean digit = false;
		boolean point = false;
		// "1." and ".5" pass; in "1.2.3" the second '.' is rejected.
		for (int i = start; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isDigit(c))
				digit = true;
			else if (c == '.' && !point)
				point = true;
			else
				throw new ValueException("invalid decimal: " + value);
		}
		if (!digit)
			throw new ValueException("invalid decimal: " + value);
	}
}
