package unnamed;

/**
 * Eagerly created singleton that forwards lookups to its provider.
 */
public final class StringCatalog {

    private static final StringCatalog instance = new StringCatalog();
    private StringProvider provider;

    private StringCatalog() {
        // Selector 1 gives the UiLabels provider, so EnglishStrings is not used here.
        setProvider(1);
    }

    public static StringCatalog getInstance() {
        return instance;
    }

    private void setProvider(int i) {
        this.provider = StringProvider.create(i);
    }

    /**
     * Synchronized so callers on different threads share the provider one at a time.
     */
    public synchronized String getString(int i) {
        return this.provider.getString(i);
    }
}
