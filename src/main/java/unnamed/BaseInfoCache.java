/*
 * Shares one queue of MenuItem entries through a lazily created singleton; getInstance and
 * nextInfo are both synchronized, so concurrent callers each receive a different entry.
 */
package unnamed;

import java.util.Vector;

/**
 * Info entries cached for the article screen, handed out one at a time in the order they were
 * added. Nothing adds entries yet, so nextInfo() returns null.
 */
public class BaseInfoCache {
    private static BaseInfoCache instance = null;

    private Vector infos = new Vector();

    public static synchronized BaseInfoCache getInstance() {
        if (instance == null)
            instance = new BaseInfoCache();
        return instance;
    }

    /** The next cached entry, or null when there is none. */
    public synchronized MenuItem nextInfo() {
        if (infos.size() == 0)
            return null;
        // Takes the oldest entry and removes it, so no entry is handed out twice.
        MenuItem info = (MenuItem) infos.elementAt(0);
        infos.removeElementAt(0);
        return info;
    }
}
