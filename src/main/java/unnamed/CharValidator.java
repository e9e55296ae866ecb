/*
 * Rejects null, the empty string and anything longer than one character with ValueException.
 */
package unnamed;

/**
 * FIX char: exactly one character.
 */
public class CharValidator
{
	public static void validate(String value) throws ValueException
	{
		if (value == null || value.length() != 1)
			throw new ValueException("invalid char: " + value);
	}
}
