/*
 * One table built when the class loads. Its private constructor picks provider selector 1 through
 * StringProvider.create, and getString(i) returns whatever that provider gives for i.
 */
package unnamed;

/**
 * Eagerly created singleton that forwards lookups to its provider.
 */
public final class StringTable {

    private static final StringTable instance = new StringTable();
    private StringProvider provider;

    private StringTable() {
        // Selector 1 gives the UiLabels provider, so EnglishStrings is not used here.
        setProvider(1);
    }

    public static StringTable getInstance() {
        return instance;
    }

    /**
     * Only the constructor calls this, so the provider never changes after loading.
     */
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
