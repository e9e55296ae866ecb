/*
 * Single-method callback; the caller passes the int id of the task that timed out.
 */
package unnamed;

/**
 * Target of a Scheduler task: told the id of the task whose time has come.
 */
public interface TimeoutListener {
    void onTimeout(int taskId);
}
