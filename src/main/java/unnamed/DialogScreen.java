/*
 * Single callback a closed view or dialog uses to notify its listener.
 */
package unnamed;

/**
 * Notified when the owning view or dialog has closed.
 */
public interface DialogScreen {

    void onClose();
}
