package unnamed;

/**
 * Static front for a single SchedulerThread, created and started on the first schedule call;
 * cancel before that does nothing.
 */
public class Scheduler {
	static SchedulerThread scheduler = null;

	public static void cancel(TimeoutListener task, int taskId) {
		if (scheduler != null)
			scheduler.cancelTask(task, taskId);
	}

	/**
	 * Each call adds a new task, so scheduling the same target and id twice gives two tasks.
	 */
	public static void schedule(TimeoutListener task, int taskId,
			long intervalInMillis, boolean repeat) {
		if (scheduler == null) {
			scheduler = new SchedulerThread();
			scheduler.start();
		}
		scheduler.addTask(task, taskId, intervalInMillis, repeat);
	}

}
