/*
 * Holds an eagerly loaded singleton of entries read from the bundled sid resource when the class
 * initialises. Each line has the form key#values, with the values separated by "|" and stored as a
 * Vector. getValue turns them into a String, an int[] or a String[].
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class SidRegistry {

	private static final SidRegistry instance = new SidRegistry();
	private final String sidPath = "/res/drawable/sid";
	private final String entrySeparator = "#";
	private final String fieldSeparator = "|";
	@SuppressWarnings("unused")
	private final String valueSeparator = ",";
	private Hashtable entries;

	private SidRegistry() {
		entries = new Hashtable();
		loadEntries(sidPath);
	}

	public static synchronized SidRegistry getInstance() {
		return instance;
	}

	/**
	 * A line with no second field throws inside the try; its index and key are printed and the
	 * line is skipped.
	 */
	private void loadEntries(String filePath) {
		Vector records = DataUtils.readSplitLines(filePath, entrySeparator);
		for (int i = 0; i < records.size(); i++) {
			String key = (String) ((Vector) records.elementAt(i)).elementAt(0);
			try {
				Vector split = DataUtils.splitByDelimiter((String) ((Vector) records.elementAt(i)).elementAt(1), fieldSeparator);
				if (split != null) {
					entries.put(key, split);
				}
			} catch (Exception e) {
				System.out.println(i + key);
			}
		}
	}

	/**
	 * A single value comes back as its String. Several values become an int[] when the first
	 * parses as a decimal int, with the rest going through parseIntSafe, so "5|0x10|x" gives {5,
	 * 16, 0}; otherwise they become a String[]. An unknown id gives null.
	 */
	public Object getValue(String id) {
		Vector values = (Vector) entries.get(id);
		Object result;
		if (values != null && values.size() >= 0) {
			int count = values.size();
			String firstValue = (String) values.elementAt(0);
			result = firstValue;
			if (count != 1) {
				try {
					@SuppressWarnings("unused")
					int ignored = Integer.parseInt(firstValue);

					int[] intValues = new int[count];
					for (int i = 0; i < count; i++) {
						int intVal = DataUtils.parseIntSafe((String) values.elementAt(i));
						intValues[i] = intVal;
					}
					result = intValues;
				} catch (Exception e) {
					String[] strValues = new String[count];
					for (int i = 0; i < strValues.length; i++) {
						strValues[i] = (String) values.elementAt(i);
					}
					result = strValues;
				}
			}
		} else {
			result = null;
		}
		return result;
	}
}
