package unnamed;

/**
 * Reads a session's key store path and password from its settings. Each falls back to a built-in
 * default when the key is absent or reading it throws MessageException or ValueException.
 */
public class SslSettings {
	public static String getSocketKeyStore(SessionSettings settings,
			SessionId sessionID) {
		String socketKeyStore = "quickfixj.cert";
		// The default is kept unless the setting exists and can be read.
		if (settings.isSetting(sessionID,
				"SocketKeyStore")) {
			try {
				if (false) {
					throw (ValueException) null;
				}
				socketKeyStore = settings.getString(sessionID,
						"SocketKeyStore");
			} catch (MessageException e) {
			} catch (ValueException e) {
			}
		}
		return socketKeyStore;
	}

	public static String getSocketKeyStorePassword(SessionSettings settings,
			SessionId sessionID) {
		String socketKeyStorePassword = "quickfixjpw";
		if (settings.isSetting(sessionID,
				"SocketKeyStorePassword")) {
			try {
				if (false) {
					throw (ValueException) null;
				}
				socketKeyStorePassword = settings.getString(sessionID,
						"SocketKeyStorePassword");
			} catch (MessageException e) {
			} catch (ValueException e) {
			}
		}
		return socketKeyStorePassword;
	}
}
