package unnamed;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Map from service name to "host[:port]" or to a comma-separated list of them. The built-in
 * defaults are set first and a saved server list overrides them name by name. Each later check
 * only fills in names that are missing, so saved entries always win.
 */
public class HostConfig {
	private Hashtable hosts;
	private static HostConfig instance;

	private HostConfig() {
		hosts = new Hashtable();
		String config = UserSettings.getInstance().getServerList();

		{
			hosts.put("wbbWebService", "203.0.113.1"); //$NON-NLS-1$ //$NON-NLS-2$
			hosts.put("hqService", "203.0.113.2:8443"); //$NON-NLS-1$ //$NON-NLS-2$
			hosts.put("sky", "203.0.113.3:443"); //$NON-NLS-1$ //$NON-NLS-2$
			hosts.put("F9Domain1", "203.0.113.4"); //$NON-NLS-1$ //$NON-NLS-2$
			hosts.put("F9Domain2", "203.0.113.5"); //$NON-NLS-1$ //$NON-NLS-2$
			hosts.put("F9Domain3", "203.0.113.6"); //$NON-NLS-1$ //$NON-NLS-2$
			hosts.put("IwindCalander", "203.0.113.6"); //$NON-NLS-1$ //$NON-NLS-2$
			hosts.put("ReportAttachWebSite", "203.0.113.1"); //$NON-NLS-1$//$NON-NLS-2$
			hosts.put("ZSSec", "203.0.113.7"); //$NON-NLS-1$//$NON-NLS-2$
		}
		if (config != null && config.length() > 0) {
			Vector entries = new Vector();
			// Saved format is "name,value;name,value;". Every entry must hold a comma, or
			// substring fails with index -1. Only the first comma splits, so the value may itself
			// list several hosts.
			entries = DataUtils.splitInto(config, ";", true, false, entries); //$NON-NLS-1$

			int count = entries.size();
			for (int i = 0; i < count; i++) {
				String entry = entries.elementAt(i).toString();
				int commaIdx = entry.indexOf(',');
				String key = entry.substring(0, commaIdx);
				String value = entry.substring(commaIdx + 1);
				hosts.put(key, value);
			}
		}

		if (hosts.get("TradeGTJA") == null) { //$NON-NLS-1$
			hosts.put("TradeGTJA", "203.0.113.8:5500"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("TradeTest") == null) { //$NON-NLS-1$
			hosts.put("TradeTest", "203.0.113.9:5500"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("TradeWindExperience") == null) { //$NON-NLS-1$
			hosts.put("TradeWindExperience", "203.0.113.10:5500"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("TradeAJZQ") == null) { //$NON-NLS-1$
			hosts.put("TradeAJZQ", "203.0.113.11:8843"); //$NON-NLS-1$//$NON-NLS-2$
		}

		if (hosts.get("Windin") == null) { //$NON-NLS-1$
			hosts.put("Windin", "203.0.113.12"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("F9Domain1") == null) { //$NON-NLS-1$
			hosts.put("F9Domain1", "203.0.113.4"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("F9Domain2") == null) { //$NON-NLS-1$
			hosts.put("F9Domain2", "203.0.113.5"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("F9Domain3") == null) { //$NON-NLS-1$
			hosts.put("F9Domain3", "203.0.113.6"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("IwindCalander") == null) { //$NON-NLS-1$
			hosts.put("IwindCalander", "203.0.113.6"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("sky") == null) { //$NON-NLS-1$
			hosts.put("sky", "203.0.113.3:443"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("ReportAttachWebSite") == null) { //$NON-NLS-1$
			hosts.put("ReportAttachWebSite", "203.0.113.1"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (hosts.get("ZSSec") == null) { //$NON-NLS-1$
			hosts.put("ZSSec", "203.0.113.7"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public static synchronized HostConfig getInstance() {
		if (HostConfig.instance == null) {
			HostConfig.instance = new HostConfig();
		}
		return HostConfig.instance;
	}

	/**
	 * Produces the same "name,value;" form the constructor parses. Hashtable order is unspecified,
	 * which parsing does not depend on.
	 */
	private String serialize() {
		StringBuffer buffer = new StringBuffer();
		java.util.Iterator keys = new EnumerationIterator(hosts.keys());

		while (keys.hasNext()) {
			Object key = keys.next();
			buffer.append(key);
			buffer.append(',');
			buffer.append(hosts.get(key));
			buffer.append(';');
		}
		return buffer.toString();
	}

	/**
	 * Picks one host uniformly at random from the comma list. An unknown name gives null config
	 * and fails.
	 */
	public String pickHost(String name) {
		String serviceConfig = (String) hosts.get(name);
		Vector entries = DataUtils.splitByDelimiter(serviceConfig, ","); //$NON-NLS-1$
		int idx = new Random().nextInt(entries.size());
		return (String) entries.elementAt(idx);
	}

	public void setHost(String name, String entry) {
		hosts.put(name, entry);
	}

	public void save() {
		UserSettings.getInstance().setServerList(serialize());
	}
}
