/*
 * Identity-compared capitalization modes for a text field, from NONE to ALL_CHARACTERS; the
 * private constructor keeps the set fixed.
 */
package unnamed;

public class KeyboardMode {
    private KeyboardMode() {}
    
    public final static KeyboardMode NONE = new KeyboardMode();
    public final static KeyboardMode WORDS = new KeyboardMode();
    public final static KeyboardMode SENTENCES = new KeyboardMode();
    public final static KeyboardMode ALL_CHARACTERS = new KeyboardMode();
}
