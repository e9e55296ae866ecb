package unnamed;

import java.util.Vector;

/**
 * Worker that runs ScheduledTask callbacks. On each pass, under the tasks monitor,
 * computeNextDelay executes due tasks and removeCancelled drops finished ones. The thread then
 * sleeps until the earliest next run, at most 100 ms. Callbacks run on this thread with the
 * monitor held, so addTask or cancelTask from another thread waits for them.
 */
class SchedulerThread extends Thread {
  Vector tasks = new Vector();
  boolean waiting = false;
  boolean sleeping = false;

  /**
   * Steps back after a removal so the element shifted into slot i is not skipped.
   */
  void removeCancelled() {
    for (int i = 0; i < tasks.size(); i++) {
      ScheduledTask task = (ScheduledTask) tasks.elementAt(i);
      if (task.cancelled) {
        tasks.removeElementAt(i);
        i--;
      }
    }
  }

  public void cancelTask(TimeoutListener target, int taskId) {
    synchronized (tasks) {
      for (int i = 0; i < tasks.size(); i++) {
        ScheduledTask task = (ScheduledTask) tasks.elementAt(i);
        if (task.cancelled)
          continue;
        if (task.target == target && task.taskId == taskId) {
          // If a task cancels itself from its own callback, execute then sets cancelled to
          // !repeat, which stays true because repeat is cleared here. Only the first live match is
          // cancelled.
          task.repeat = false;
          task.cancelled = true;
          break;
        }
      }
    }
  }

  public void addTask(TimeoutListener target, int taskId, long delayMillis, boolean repeat) {
    ScheduledTask task = new ScheduledTask(target, taskId, delayMillis, repeat);
    synchronized (tasks) {
      tasks.addElement(task);
    }
    if (waiting) {
      synchronized (this) {
        notify();
        waiting = false;
      }
    }
  }

  /**
   * Starts from now + 100 so the wait never exceeds 100 ms, takes the earliest nextRunTime of the
   * live tasks, then converts it to a delay. Example: a task due 40 ms from now gives about 40; an
   * overdue one gives a negative value.
   */
  long computeNextDelay() {
    long nextDelay = System.currentTimeMillis() + 100;
    for (int i = 0; i < tasks.size(); i++) {
      ScheduledTask task = (ScheduledTask) tasks.elementAt(i);
      if (!task.cancelled) {
        task.execute();
      }
      if (!task.cancelled) {
        nextDelay = Math.min(nextDelay, task.nextRunTime);
      }
    }
    nextDelay -= System.currentTimeMillis();
    return nextDelay;
  }

  @Override
  public void run() {
    long nextRun;
    while (true) {
      synchronized (tasks) {
        nextRun = computeNextDelay();
        removeCancelled();
      }
      if (tasks.size() == 0) {
        try {
          synchronized (this) {
            waiting = true;
            wait(100); // a task added just before the wait would not wake it
          }
        } catch (InterruptedException e) {
        }
      } else {
        // A negative delay means a task is overdue, so the loop runs again without sleeping.
        if (nextRun < 0)
          continue;
        try {
          sleeping = true;
          sleep(nextRun);
          sleeping = false;
        } catch (InterruptedException e) {
        }
      }
    }
  }
}
