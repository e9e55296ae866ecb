/*
 * The private constructor limits the values to the two constants, so == comparison is enough.
 */
package unnamed;

/**
 * Button types for ButtonWidget.create, compared by identity.
 */
public class ViewSpec {
    private ViewSpec() {}

    public static final ViewSpec DEFAULT = new ViewSpec();
    public static final ViewSpec CUSTOM = new ViewSpec();
}
