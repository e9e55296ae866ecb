/*
 * onMessage returns whether the text was written, and SessionSender.send passes that result back.
 */
package unnamed;

/**
 * The wire side of a FIX session: writes a message text, closes the connection.
 */
public interface SessionResponder
{
	void onDisconnect();

	boolean onMessage(String message);
}
