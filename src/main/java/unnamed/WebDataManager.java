/*
 * Loads and caches lists of code and name pairs per key and keeps them in step with subscription
 * edits. requestData answers from the local store or the cache, or queues a request on the session
 * with the key's hashCode as its reference; write takes the reply under that reference, refills
 * the cached Vector in place and calls the saved callback. updateSubscription edits the cached
 * list, passes the change on and tells every listener.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class WebDataManager implements DataSink {
	private Session connection;
	private Hashtable callbacks;
	private Hashtable cachedRows;
	private Hashtable pendingKeys;
	private Vector listeners;
	private static WebDataManager instance;

	private WebDataManager() {
		this.connection = AppController.getInstance();
		this.callbacks = new Hashtable();
		this.cachedRows = new Hashtable();
		this.pendingKeys = new Hashtable();
		this.listeners = new Vector(2);
	}

	public static synchronized WebDataManager getInstance() {
		if (WebDataManager.instance == null) {
			WebDataManager.instance = new WebDataManager();
		}
		return WebDataManager.instance;
	}

	/**
	 * Sends every pair's code in one request, joined by '|', under reference 0 to subscribe or 1
	 * to unsubscribe, both of which write skips; a null or empty list sends nothing.
	 */
	private void sendSubscription(Vector pairs, boolean subscribe,
			String selfCode, int marketId) {
		if (pairs == null || pairs.size() == 0) {
			return;
		}
		try {
			StringBuffer url = new StringBuffer();
			url.append("/WBBWebService/DataGetor.aspx?");
			String userId = (String) connection.getAttribute("USERID");
			url.append("type=11000009&as=");
			url.append(PercentEncoder.percentEncode(userId.getBytes("UTF-8")));
			url.append("&sn=");
			url
					.append(PercentEncoder.percentEncode(selfCode
							.getBytes("UTF-8")));
			if (subscribe) {
				url.append("&t=true");
			} else {
				url.append("&t=false");
			}
			url.append("&wc=");

			for (int i = 0; i < pairs.size(); i++) {
				url.append(((CodePair) pairs.elementAt(i)).code);
				if (i < pairs.size() - 1) {
					url.append("|");
				}
			}

			MenuEntry entry = new MenuEntry(url.toString(),
					subscribe ? 0 : 1, this);
			connection.add(entry);
		} catch (Exception e) {
		}
	}

	public void requestData(String key, int cacheParam, boolean forceRefresh,
			DataCallback callback) {
		Vector cached;
		// A cacheParam of -1 skips the cache and returns a new Vector of the local store's stocks.
		if (cacheParam == -1) {
			cached = new Vector();
			StringUtil.addAll(cached, SelfStockStore.getInstance().getStocks());
			callback.onLoad(key, cached, true);
			return;
		}

		cached = (Vector) cachedRows.get(key);
		// An empty placeholder from a request still in flight counts as cached too, so the caller
		// gets that Vector at once and sees it filled when the reply lands.
		if (cached != null && !forceRefresh) {
			callback.onLoad(key, cached, true);
			return;
		}

		// The placeholder is cached before sending so write can fill this same object;
		// dropEmptyRows removes it if loading fails while it is still empty.
		if (cached == null) {
			StringUtil.put(cachedRows, key, new Vector());
		}

		int keyHash = key.hashCode();

		String userId = (String) connection.getAttribute("USERID");
		try {
			StringBuffer url = new StringBuffer();
			url
					.append("/WBBWebService/DataGetor.aspx?type=11000058&as="); //$NON-NLS-1$
			url.append(PercentEncoder.percentEncode(userId
					.getBytes("UTF-8"))); //$NON-NLS-1$
			url.append("&sn="); //$NON-NLS-1$
			url.append(PercentEncoder.percentEncode(key
					.getBytes("UTF-8"))); //$NON-NLS-1$
			url.append("&st="); //$NON-NLS-1$
			url.append(cacheParam);

			StringBuffer fullUrl = new StringBuffer(url.toString());
			fullUrl.append("&ct=1"); //$NON-NLS-1$

			// write finds the key by the hash, then the callback by the key.
			StringUtil.put(pendingKeys, new Integer(keyHash), key);
			StringUtil.put(callbacks, key, callback);
			MenuEntry entry = new MenuEntry(fullUrl.toString(), key
					.hashCode(), this);
			connection.add(entry);
		} catch (Exception e) {
			e.printStackTrace();
			dropEmptyRows(key);
			return;
		}
	}

	public void notifyListeners(CodeKey codeKey) {
		for (int i = 0; i < listeners.size(); i++) {
			((DataListener) listeners.elementAt(i)).onPick(codeKey);
		}
	}

	public void updateSubscription(CodeKey codeKey, Vector added,
			Vector removed, boolean clearRemoved) {
		Vector rows = (Vector) cachedRows.get(codeKey.code);

		if (rows != null) {
			if (removed != null && removed.size() != 0) {
				for (int i = 0; i < removed.size(); i++) {
					CodePair pair = (CodePair) removed.elementAt(i);
					int j = 0;
					while (j < rows.size()) {
						if (((CodePair) rows.elementAt(j)).sameCode(pair)) {
							rows.removeElementAt(j);
							break;
						}
						j++;
					}
				}
			}

			if (added != null && added.size() != 0) {
				if (clearRemoved) {
					// Only codes not yet present are inserted; each goes to the front, so adding A
					// then B leaves B first.
					for (int i = 0; i < added.size(); i++) {
						CodePair pair = (CodePair) added.elementAt(i);
						boolean shouldAdd = true;
						int j = 0;
						while (j < rows.size()) {
							if (((CodePair) rows.elementAt(j)).sameCode(pair)) {
								shouldAdd = false;
								break;
							}
							j++;
						}
						if (shouldAdd) {
							rows.insertElementAt(pair, 0);
						}
					}
				} else {
					for (int i = 0; i < added.size(); i++) {
						rows.insertElementAt((CodePair) added.elementAt(i), 0);
					}
				}
			}
		}

		// A negative market id, from a raw key without '|', updates the local store; otherwise
		// removals are sent before additions.
		if (codeKey.marketId < 0) {
			SelfStockStore.getInstance().updateStocks(added, removed);
		} else {
			String selfCode = codeKey.code;
			int marketId = codeKey.marketId;
			sendSubscription(removed, false, selfCode, marketId);
			sendSubscription(added, true, selfCode, marketId);
		}
		notifyListeners(codeKey);
	}

	public void addListener(DataListener listener) {
		listeners.add(listener);
	}

	@Override
	public void write(byte[] data, int ref) {
		if (ref == 0 || ref == 1) {
			return;
		}
		Integer keyId = new Integer(ref);
		String key = (String) pendingKeys.get(keyId);

		if (key != null) {
			DataCallback callback = (DataCallback) callbacks.get(key);
			// Both entries go before the callback runs, so a repeated reply under the same
			// reference finds no key and is ignored.
			pendingKeys.remove(keyId);
			callbacks.remove(key);

			if (data == null) {
				dropEmptyRows(key);
				callback.onLoad(key, null, false);
			} else {
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));
				DataReader reader = new DataReader(dis);
				try {
					int statusCode = reader.readByte();
					if (statusCode > 0) {
						Vector rows = (Vector) cachedRows.get(key);
						// The cached Vector is emptied in place, then refilled. The reply is a
						// status byte, an int count, then per pair a byte length and string for
						// the code, then the same for the name.
						if (rows.size() != 0) {
							rows.removeAllElements();
						}

						int count = reader.readInt();
						if (count > 0) {
							for (int i = 0; i < count; i++) {
								int codeLen = reader.readByte();
								String code = reader.readString(codeLen);
								int nameLen = reader.readByte();
								String name = reader.readString(nameLen);

								CodePair pair = new CodePair(code, name);
								rows.addElement(pair);
							}
						}
						callback.onLoad(key, rows, true);
					} else {
						// A status of 0 or less is followed by a length-prefixed message that is
						// read and discarded.
						int errorLen = reader.readByte();
						reader.readString(errorLen);
						dropEmptyRows(key);
						callback.onLoad(key, null, false);
					}
				} catch (Exception e) {
					dropEmptyRows(key);
					callback.onLoad(key, null, false);
				}
			}
		}
	}

	private void dropEmptyRows(String key) {
		Vector rows = (Vector) cachedRows.get(key);
		if (rows != null && rows.size() == 0) {
			cachedRows.remove(key);
		}
	}

	/**
	 * Replies to requests still in flight then find no key and are dropped without calling back.
	 */
	public void clearCache() {
		callbacks.clear();
		pendingKeys.clear();
		cachedRows.clear();
	}

	public void removeListener(DataListener listener) {
		listeners.remove(listener);
	}
}
