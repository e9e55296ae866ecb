/*
 * Rejects a null or zero-length value with a ValueException; any other text, even blanks, passes.
 */
package unnamed;

/**
 * FIX string (also country, currency, local market date): any text that is not empty.
 */
public class StringValidator
{
	public static void validate(String value) throws ValueException
	{
		if (value == null || value.length() == 0)
			throw new ValueException("empty string");
	}
}
