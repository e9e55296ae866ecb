/*
 * Identity-compared result kinds DEFAULT, ACTION and INSERT, used as row kinds and event outcomes.
 */
package unnamed;

public class ResultKind {
    private ResultKind() {}
    
    public static final ResultKind DEFAULT = new ResultKind();
    public static final ResultKind ACTION = new ResultKind();
    public static final ResultKind INSERT = new ResultKind();
}
