package unnamed;

/**
 * Closed set of keyboard modes compared by identity; the field only stores the chosen one.
 */
public class KeyboardMode {
    private KeyboardMode() {}
    
    public final static KeyboardMode KEYBOARD_A = new KeyboardMode();
    public final static KeyboardMode KEYBOARD_B = new KeyboardMode();
    public final static KeyboardMode KEYBOARD_C = new KeyboardMode();
    public final static KeyboardMode KEYBOARD_D = new KeyboardMode();
}
