/*
 * Unchecked exception whose message is always the fixed text below.
 */
package unnamed;

/**
 * A message carries another begin string than its session.
 */
public class SessionException extends RuntimeException
{
	public SessionException()
	{
		super("Incorrect BeginString");
	}
}
