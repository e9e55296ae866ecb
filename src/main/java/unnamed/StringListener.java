/*
 * Callback interface with one method that takes a string.
 */
package unnamed;

/**
 * Receives a piece of text.
 */
public interface StringListener {

    void onText(String s);
}
