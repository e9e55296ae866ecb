/*
 * Writes each pair as one debug line tagged DebugLog; key and value are joined with no separator.
 */
package unnamed;

/**
 * Debug log singleton: writes key/value pairs to the Android log.
 */
public class DebugLog {

	private static DebugLog instance = null;

	public static synchronized DebugLog getInstance() {
		if (instance == null) {
			instance = new DebugLog();
		}
		return instance;
	}

	public void put(String key, String value) {
		android.util.Log.d("DebugLog", key + value);
	}
}
