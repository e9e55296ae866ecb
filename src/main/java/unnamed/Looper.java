/*
 * Gives a thread-scope object that has no state; quit does nothing.
 */
package unnamed;

/** Per-thread scope object: made at the start of a thread's run, quit at its end. Holds nothing. */
public class Looper {

	public Looper() {
	}

	public void quit() {
	}
}
