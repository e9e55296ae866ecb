/*
 * Creates a new SessionLog for each session id; the settings are ignored.
 */
package unnamed;

/**
 * Makes the log of each FIX session (standard output; FileLogPath is not used).
 */
public class LogFactory
{
	public LogFactory(SessionSettings settings)
	{
	}

	public SessionLog create(SessionId sessionId)
	{
		return new SessionLog(sessionId);
	}
}
