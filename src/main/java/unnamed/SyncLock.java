package unnamed;

/** A plain monitor object that the worker threads wait on and notify. */
public class SyncLock {
}
