/*
 * Wraps one StreamConnection, plus an SSLSocket supplied later through setSocket, behind the
 * SessionHandle calls; properties is a Hashtable, so a null key or value throws.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.net.ssl.SSLSocket;

/**
 * The connection of a FIX session: writes message texts in GBK to the TLS socket (when the
 * link uses TLS) or to the plain stream, holds the properties of the connection (the session
 * under "QF_SESSION") and closes it.
 */
public class ConnectionHandle implements SessionHandle
{
	private final StreamConnection connection;
	private final boolean useSsl;
	private SSLSocket socket;
	private Hashtable properties = new Hashtable();

	public ConnectionHandle(StreamConnection connection, boolean useSsl)
	{
		this.connection = connection;
		this.useSsl = useSsl;
	}

	public void setSocket(SSLSocket socket)
	{
		this.socket = socket;
	}

	public Object getProperty(String key)
	{
		return properties.get(key);
	}

	public Object setProperty(String key, Object value)
	{
		return properties.put(key, value);
	}

	/**
	 * Encodes the message's toString() as GBK and writes it with one flush. The method is
	 * synchronized, so messages sent from different threads never interleave on the stream. With
	 * TLS, setSocket must have been called first. An IOException is only printed, so the caller is
	 * not told that the send failed.
	 */
	public synchronized void send(Object message)
	{
		try {
			OutputStream out = useSsl ? socket.getOutputStream() : connection.openOutputStream();
			out.write(FixMessage.encode(message.toString()));
			out.flush();
		} catch (IOException e) {
			System.out.println("send() " + e);
		}
	}

	/**
	 * Closes the TLS socket first, when there is one, and then the underlying connection; errors
	 * are printed, not thrown.
	 */
	public void disconnect()
	{
		try {
			if (useSsl && socket != null)
				socket.close();
			connection.close();
		} catch (IOException e) {
			System.out.println("disconnect() " + e);
		}
	}
}
