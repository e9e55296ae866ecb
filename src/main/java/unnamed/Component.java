/*
 * Tracks disposal with one flag, so dispose() runs the dispose(true) hook at most once.
 */
package unnamed;

/**
 * Disposable base of the toolkit's objects (.NET dispose pattern): the public dispose()
 * runs the protected hook dispose(true) once; subclasses override the hook and call super.
 */
public class Component implements Refreshable {

    private boolean disposed;

    public void dispose() {
        if (disposed) {
            return;
        }
        // The flag is set before the hook runs, so a dispose() call made from inside the hook
        // returns at once.
        disposed = true;
        dispose(true);
    }

    protected void dispose(boolean disposing) {
    }

    public final boolean isDisposed() {
        return disposed;
    }
}
