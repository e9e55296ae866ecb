/*
 * Walks containers recursively, so a Vector of arrays of Refreshable objects is disposed all the
 * way down; objects of any other kind are ignored.
 */
package unnamed;

import java.util.Vector;

/**
 * Null-safe static disposal helper: disposes single objects, the elements of Vectors and
 * of (nested) arrays; tells whether an object is already disposed.
 */
public final class Disposer {

    private Disposer() {
    }

    public static void dispose(Object x) {
        if (x == null) {
            return;
        }
        if (x instanceof Refreshable) {
            ((Refreshable) x).dispose();
        } else if (x instanceof Vector) {
            Vector v = (Vector) x;
            for (int i = 0; i < v.size(); i++) {
                dispose(v.elementAt(i));
            }
            // The Vector is emptied after its elements are disposed, while an array keeps its
            // references.
            v.removeAllElements();
        } else if (x instanceof Object[]) {
            Object[] a = (Object[]) x;
            for (int i = 0; i < a.length; i++) {
                dispose(a[i]);
            }
        }
    }

    /**
     * null counts as disposed, and any object that is not a Component counts as not disposed.
     */
    public static boolean isDisposed(Object x) {
        return x == null || (x instanceof Component && ((Component) x).isDisposed());
    }
}
