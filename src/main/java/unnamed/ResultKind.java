package unnamed;

/**
 * Closed set of result values compared by identity.
 */
public class ResultKind {
    private ResultKind() {}
    
    public static final ResultKind RESULT_A = new ResultKind();
    public static final ResultKind RESULT_B = new ResultKind();
    public static final ResultKind RESULT_C = new ResultKind();
}
