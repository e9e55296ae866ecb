package unnamed;

/**
 * Closed set of flags compared by identity; no other instances can exist.
 */
public class FlagKind {
    private FlagKind() {}
    
    public final static FlagKind FLAG_A = new FlagKind();
    public final static FlagKind FLAG_B = new FlagKind();
}
