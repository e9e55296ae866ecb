/*
 * Contract for a background loop that can be stopped for good and also paused or resumed.
 */
package unnamed;

/** A background loop that can be paused and ended (ended by terminate(), since Thread.stop() is final). */
public interface Worker {

	void terminate();

	void setPaused(boolean paused);
}
