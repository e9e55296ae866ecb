package unnamed;

/**
 * One Scheduler entry: target and id identify it for cancellation, and nextRunTime starts one
 * interval after creation.
 */
class ScheduledTask {
  TimeoutListener target;
  int taskId;
  long intervalMillis;
  boolean repeat;
  long nextRunTime;
  boolean cancelled;

  public ScheduledTask(TimeoutListener target, int taskId, long intervalMillis, boolean repeat) {
    this.target = target;
    this.taskId = taskId;
    this.intervalMillis = intervalMillis;
    this.repeat = repeat;
    nextRunTime = System.currentTimeMillis() + intervalMillis;
    cancelled = false;
  }

  /**
   * Fires once due and re-arms an interval after the callback returns; a non-repeating task marks
   * itself cancelled. Example: interval 3000 and a run at 3050 whose callback takes 50 ms set
   * nextRunTime to 6100.
   */
  public void execute() {
    if (System.currentTimeMillis() >= nextRunTime) {
      target.onTimeout(taskId);
      nextRunTime = System.currentTimeMillis() + intervalMillis;
      cancelled = !repeat;
    }
  }
}
