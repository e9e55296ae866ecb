/*
 * Singleton map from a name to its latest Quote; putQuote overwrites any earlier quote stored
 * under the same name.
 */
package unnamed;

import java.util.Hashtable;

public class QuoteCache {
    private Hashtable quotes;
    private static QuoteCache instance = null;

    public QuoteCache() {
        quotes = new Hashtable();
    }

    public static QuoteCache getInstance() {
        if (instance == null) {
            instance = new QuoteCache();
        }
        return instance;
    }

    public Quote getQuote(String name) {
        return (Quote)StringUtil.get(quotes, name);
    }

    public void putQuote(String name, Quote quote) {
        // the latest quote of a currency replaces the earlier one (available funds change)
            StringUtil.put(quotes, name, quote);
    }

    /**
     * Drops every stored quote by swapping in a new table.
     */
    public void clear() {
        quotes = new Hashtable();
    }
}
