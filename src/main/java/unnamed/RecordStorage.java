/*
 * Keeps one RecordStorage per name in a static table: open() returns the cached object or makes
 * one, and get and put reach the SharedPreferences file of that name on every call. closeAll()
 * commits each cached store and empties the table, so a later open() builds a new object over the
 * same file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The app's named record stores: string values by key, kept in the Android SharedPreferences of
 * the running activity, so they survive a restart. Writes go through at once; closeAll() waits
 * until every open store is on disk and closes them.
 */
public class RecordStorage {
    private static Hashtable stores = new Hashtable();
    private String name;

    private RecordStorage(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        // The file is looked up anew on each call, so every get and put needs
        // MainActivity.getInstance() to give a live activity.
        return MainActivity.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized RecordStorage open(String name) {
        RecordStorage store = (RecordStorage) stores.get(name);
        if (store == null) {
            store = new RecordStorage(name);
            stores.put(name, store);
        }
        return store;
    }

    public String get(String key) {
        // Gives null when the key was never stored or has been removed.
        return prefs().getString(key, null);
    }

    /** A null value removes the key. */
    public void put(String key, String value) {
        if (value == null) {
            // apply() updates memory at once and writes to disk in the background, which
            // closeAll's commit() then waits for.
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static synchronized void closeAll() {
        for (Enumeration e = stores.elements(); e.hasMoreElements();) {
            // commit() returns once this and every earlier write of the store has reached disk.
            ((RecordStorage) e.nextElement()).prefs().edit().commit();
        }
        // After clearing, stored values remain on disk and a new open() with the same name reads
        // them again.
        stores.clear();
    }
}
