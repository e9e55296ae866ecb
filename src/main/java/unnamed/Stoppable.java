/*
 * Single-method interface: true pauses the work, false resumes it.
 */
package unnamed;

/** Something whose work can be paused and resumed. */
public interface Stoppable {

	void setPaused(boolean paused);
}
