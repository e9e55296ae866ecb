/*
 * Base for index-keyed string tables; create returns a lazily built EnglishStrings for 0 and a
 * lazily built UiLabels for any other value, and reuses each one on later calls.
 */
package unnamed;

abstract class StringProvider {

    private static EnglishStrings english;
    private static UiLabels fallback;

    abstract String getString(int i);

    StringProvider() {
    }

    static final StringProvider create(int i) {
        switch (i) {
            case 0:
                if (english == null) {
                    english = new EnglishStrings();
                }
                return english;
            case 1:
                break;
            default:
                break;
        }
        if (fallback == null) {
            fallback = new UiLabels();
        }
        return fallback;
    }
}
