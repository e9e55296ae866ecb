/*
 * Keeps HistoryItems in a Hashtable keyed by code through a lazily created shared instance;
 * putIfAbsent keeps the first item stored for each key, and clear swaps in an empty table.
 */
package unnamed;

import java.util.Hashtable;

public class ResponseCache {

    private static ResponseCache instance = null;
    private Hashtable cache;

    public static ResponseCache getInstance() {
        if (instance == null) {
            instance = new ResponseCache();
        }
        return instance;
    }

    public ResponseCache() {
        this.cache = new Hashtable();
    }

    public void putIfAbsent(String key, HistoryItem item) {
        if (StringUtil.get(this.cache, key) == null) {
            StringUtil.put(this.cache, key, item);
        }
    }

    public void clear() {
        this.cache = new Hashtable();
    }
}
