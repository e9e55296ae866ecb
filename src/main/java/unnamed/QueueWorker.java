package unnamed;

/** Marks a thread that works off a queue of messages. */
public interface QueueWorker {
}
