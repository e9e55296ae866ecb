/*
 * Listener with four callbacks: a string pair, a boolean toggle, cancel and done.
 */
package unnamed;

public interface EntryListener {

    void onEntry(String first, String second);

    void onToggle(boolean enabled);

    void onCancel();

    void onDone();
}
