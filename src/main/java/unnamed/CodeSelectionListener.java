/*
 * Listener with two callbacks: onReset with no data, and onSelect carrying a CodeKey.
 */
package unnamed;

public interface CodeSelectionListener {

    void onReset();

    void onSelect(CodeKey codeKey);
}
