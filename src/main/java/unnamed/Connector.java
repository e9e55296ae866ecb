package unnamed;

import java.io.IOException;
import java.net.URL;

/**
 * Opens connections by URL: "socket://host:port" gives a StreamConnection, "http://…" an
 * HttpURLConnection (mode 3 = read and write).
 */
public class Connector {

	public static Object open(String url) throws IOException {
		return open(url, 3, false);
	}

	public static Object open(String url, int mode, boolean timeouts) throws IOException {
		if (url.startsWith("socket://")) {
			String address = url.substring(9);
			int colon = address.lastIndexOf(':');
			return new StreamConnection(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)), 10000);
		}
		java.net.URLConnection conn = new URL(url).openConnection();
		// When asked, the connect step times out after 10 s and reads time out after 30 s (values
		// in milliseconds).
		if (timeouts) {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
		}
		return conn;
	}
}
