/*
 * Identity-compared horizontal alignments that the text nodes map to view gravities.
 */
package unnamed;

public class TextAlignment {
    private TextAlignment() {}
    
    public static final TextAlignment LEFT   = new TextAlignment();
    public static final TextAlignment CENTER = new TextAlignment();
    public static final TextAlignment RIGHT  = new TextAlignment();
}
