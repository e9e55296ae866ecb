/*
 * Lazily created shared instance; report prints the stack trace to standard error and returns.
 */
package unnamed;

/** Logging singleton for exceptions thrown by listeners and request handlers. */
public class ErrorLog {

	private static ErrorLog instance = null;

	public static synchronized ErrorLog getInstance() {
		if (instance == null) {
			instance = new ErrorLog();
		}
		return instance;
	}

	public void report(Throwable ex) {
		ex.printStackTrace();
	}
}
