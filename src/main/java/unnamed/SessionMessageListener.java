/*
 * Callback that takes a parsed message with the session that read it.
 */
package unnamed;

/**
 * Receives each message read from the connection of a FIX session.
 */
public interface SessionMessageListener
{
	void onMessage(SessionSender session, FixMessage message);
}
