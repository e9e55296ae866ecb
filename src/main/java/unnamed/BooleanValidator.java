/*
 * Accepts only the exact uppercase strings; null, lowercase and empty values throw ValueException.
 */
package unnamed;

/**
 * FIX boolean: "Y" or "N".
 */
public class BooleanValidator
{
	public static void validate(String value) throws ValueException
	{
		if (!"Y".equals(value) && !"N".equals(value))
			throw new ValueException("invalid boolean: " + value);
	}
}
