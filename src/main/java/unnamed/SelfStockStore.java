/*
 * Loads the list once from UserSettings into a cached Vector on the first getStocks() call.
 * updateStocks edits that same Vector and writes the whole list back. Both methods lock the
 * instance, but the Vector they return is shared, so callers see later updates.
 */
package unnamed;

import java.util.Vector;

/**
 * The local watchlist (the sector whose CodeKey has market id -1): CodePair rows kept in the
 * user settings as "code,name|code,name|", used instead of the server subscription.
 */
public class SelfStockStore {
	private static final String KEY = "SELFSTOCKS";
	private static SelfStockStore instance = null;

	private Vector stocks = null;

	public static synchronized SelfStockStore getInstance() {
		if (instance == null)
			instance = new SelfStockStore();
		return instance;
	}

	/** The stored rows, most recently added first. */
	public synchronized Vector getStocks() {
		if (stocks == null) {
			stocks = new Vector();
			String saved = UserSettings.getInstance().getString(KEY);
			int start = 0;
			// Example: "A1,Alpha|B2,|" gives CodePair(A1, Alpha) and CodePair(B2, ""), and a
			// missing or empty setting gives an empty list.
			while (saved != null && start < saved.length()) {
				int end = saved.indexOf('|', start);
				if (end < 0)
					end = saved.length();
				String entry = saved.substring(start, end);
				int comma = entry.indexOf(',');
				// An entry with no comma, or with one at its start (no code), is skipped; the name
				// is everything after the first comma.
				if (comma > 0)
					stocks.addElement(new CodePair(entry.substring(0, comma), entry.substring(comma + 1)));
				start = end + 1;
			}
		}
		return stocks;
	}

	/**
	 * Removes the first row with each removed code, puts each added pair at the front unless its
	 * code is already there, then saves the list.
	 */
	public synchronized void updateStocks(Vector added, Vector removed) {
		Vector rows = getStocks();
		for (int i = 0; removed != null && i < removed.size(); i++) {
			CodePair pair = (CodePair) removed.elementAt(i);
			for (int j = 0; j < rows.size(); j++) {
				// Only the first matching row goes; a removed code that is not listed changes
				// nothing.
				if (((CodePair) rows.elementAt(j)).sameCode(pair)) {
					rows.removeElementAt(j);
					break;
				}
			}
		}
		for (int i = 0; added != null && i < added.size(); i++) {
			CodePair pair = (CodePair) added.elementAt(i);
			boolean present = false;
			for (int j = 0; j < rows.size() && !present; j++)
				present = ((CodePair) rows.elementAt(j)).sameCode(pair);
			// Each new pair goes to index 0 in turn, so adding [x, y] leaves y before x.
			if (!present)
				rows.insertElementAt(pair, 0);
		}
		StringBuffer saved = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			CodePair pair = (CodePair) rows.elementAt(i);
			// A null name is saved as nothing after the comma, so it reads back as an empty
			// string, not null.
			saved.append(pair.code).append(',').append(pair.name == null ? "" : pair.name).append('|');
		}
		UserSettings.getInstance().setString(KEY, saved.toString());
	}
}
