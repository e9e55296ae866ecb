/*
 * Maps each SessionId to its SettingsDictionary. isSetting checks both that the id has a
 * dictionary and that the key is in it, and getString relies on that check, so it never returns
 * null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Settings of the FIX sessions, one SettingsDictionary per SessionId. A key asked for and not
 * set throws MessageException.
 */
public class SessionSettings
{
	private Hashtable sessions = new Hashtable();

	public void set(SessionId sessionId, SettingsDictionary dictionary)
	{
		// A second set() for an equal id replaces the whole dictionary.
		sessions.put(sessionId, dictionary);
	}

	public Enumeration getSessionIds()
	{
		return sessions.keys();
	}

	public boolean isSetting(SessionId sessionId, String key)
	{
		SettingsDictionary dictionary = (SettingsDictionary) sessions.get(sessionId);
		return dictionary != null && dictionary.getString(key) != null;
	}

	public String getString(SessionId sessionId, String key) throws MessageException
	{
		if (!isSetting(sessionId, key))
			throw new MessageException("Session setting not found: " + key);
		return ((SettingsDictionary) sessions.get(sessionId)).getString(key);
	}
}
