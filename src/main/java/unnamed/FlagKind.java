/*
 * Two identity-compared flag constants; the private constructor prevents further instances.
 */
package unnamed;

public class FlagKind {
    private FlagKind() {}
    
    public final static FlagKind PLAIN = new FlagKind();
    public final static FlagKind GROUPED = new FlagKind();
}
