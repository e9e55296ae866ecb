/*
 * Wraps a Hashtable: getString gives null for an unknown key, and setString with a null key or
 * value throws NullPointerException, as Hashtable does.
 */
package unnamed;

import java.util.Hashtable;

/**
 * The settings of one FIX session, key -> text.
 */
public class SettingsDictionary
{
	private Hashtable values = new Hashtable();

	public void setString(String key, String value)
	{
		values.put(key, value);
	}

	public String getString(String key)
	{
		return (String) values.get(key);
	}
}
