/*
 * Lets a child report its own close back to the owner that opened it.
 */
package unnamed;

/**
 * Owner of a page or popup it opened: told when that child has closed, so it can dispose it
 * and drop its reference.
 */
public interface Context2 {
    void onDismiss(Refreshable child);
}
