package unnamed;

/**
 * Log of one FIX session on standard output: events and the messages in and out (SOH shown
 * as '|').
 */
public class SessionLog
{
	private final String prefix;

	public SessionLog(SessionId sessionId)
	{
		this.prefix = "<" + sessionId + "> ";
	}

	public void onEvent(String text)
	{
		System.out.println(prefix + text);
	}

	public void onIncoming(String message)
	{
		System.out.println(prefix + "in:  " + message.replace('\u0001', '|'));
	}

	public void onOutgoing(String message)
	{
		System.out.println(prefix + "out: " + message.replace('\u0001', '|'));
	}
}
