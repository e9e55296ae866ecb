/*
 * Wraps a Socket that the constructor connects, so an object that exists is always connected. Both
 * streams come straight from the socket, and close() closes it along with them.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** An open TCP connection (socket://host:port) with its two byte streams. */
public class StreamConnection {

	private Socket socket;
	private String host;
	private int port;

	public StreamConnection(String host, int port, int timeout) throws IOException {
		this.host = host;
		this.port = port;
		this.socket = new Socket();
		// Blocks up to timeout milliseconds, where 0 waits without limit, and throws IOException
		// (SocketTimeoutException on timeout) if no connection is made.
		this.socket.connect(new InetSocketAddress(host, port), timeout);
		// Nagle's algorithm is off, so small writes go out at once.
		this.socket.setTcpNoDelay(true);
	}

	public InputStream openInputStream() throws IOException {
		return this.socket.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return this.socket.getOutputStream();
	}

	public void close() throws IOException {
		this.socket.close();
	}

	public Socket getSocket() {
		return this.socket;
	}

	public String getHost() {
		return this.host;
	}

	public int getPort() {
		return this.port;
	}
}
