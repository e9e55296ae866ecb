/*
 * Runs a loopback TCP server on a free port, giving each client its own daemon thread that buffers
 * incoming bytes, decodes packets with decode and writes back whatever answer builds through
 * encode. decode skips ahead to the next 0x77 byte and checks both header sums. It reports how
 * many bytes it used, so serve can drop garbage or wait for more input. A LOGIN whose token the
 * lookup recognises gets a session id counting up from 1001 and a per-user id. Later AUTH queries
 * use that session id to read the trade flag, and the per-connection state array puts the user id
 * into every reply's destination field. start must run before getPort, and commands the switch
 * does not list get no reply.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the session server (host key "sky", gaps/network.md §5): a TCP server on 127.0.0.1 that
 * speaks the 48-byte big-endian packet protocol (28-byte header + 20-byte header2, both with checksums,
 * zlib payload when the option bits are set). It logs a client in with the SESSION token the web
 * stand-in issued, answers the trade-permission query from that user's permission, echoes pings and
 * answers the credential check. Which tokens are valid comes from the {@link TokenLookup} it is built with.
 */
public class SkyServer {
	public static final int LOGIN = 0x00A00001, AUTH = 0x3ED0026E, PING = 0x00A000A1, CREDENTIAL = 0x3EB000CA;

	/** The user a token was issued to, with the user's trade permission. */
	public static final class Account {
		public final String user;
		public final boolean trade;

		public Account(String user, boolean trade) {
			this.user = user;
			this.trade = trade;
		}
	}

	/** Told by the web stand-in: the account a SESSION token belongs to, or null if it issued no such token. */
	public interface TokenLookup {
		Account find(String token);
	}

	/** One decoded packet. */
	public static final class Packet {
		public int command, serial, options;
		public byte[] payload;
	}

	private final TokenLookup tokens;
	private final Map<Integer, Account> sessions = new ConcurrentHashMap<>();
	private final Map<String, Integer> userIds = new ConcurrentHashMap<>();
	private final Map<Socket, Boolean> clients = new ConcurrentHashMap<>();
	private final AtomicInteger nextSession = new AtomicInteger(1000);
	private ServerSocket server;

	public SkyServer(TokenLookup tokens) {
		this.tokens = tokens;
	}

	public SkyServer(Map<String, Account> tokens) {
		this(tokens::get);
	}

	public synchronized void start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::acceptLoop, "sky-accept");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized void stop() {
		try {
			if (server != null) server.close();
		} catch (IOException ignored) {
		}
		for (Socket s : clients.keySet()) close(s);
	}

	private void acceptLoop() {
		try {
			while (!server.isClosed()) {
				Socket s = server.accept();
				s.setTcpNoDelay(true);
				clients.put(s, Boolean.TRUE);
				Thread t = new Thread(() -> serve(s), "sky-client");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException ignored) {
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}

	/** Reads packets off one connection and answers each; the session logged in on it is kept here. */
	private void serve(Socket s) {
		int[] state = {0, 0}; // session id, user id of the login on this connection
		try (InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				pending.write(buf, 0, n);
				byte[] data = pending.toByteArray();
				int used = 0;
				while (true) {
					int[] consumed = new int[1];
					Packet p = decode(data, used, consumed);
					used += consumed[0];
					if (p == null) {
						if (consumed[0] == 0) break;
						continue;
					}
					byte[] reply = answer(p, state);
					if (reply != null) {
						out.write(reply);
						out.flush();
					}
				}
				pending.reset();
				pending.write(data, used, data.length - used);
			}
		} catch (IOException ignored) {
		} finally {
			clients.remove(s);
			close(s);
		}
	}

	private byte[] answer(Packet p, int[] state) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream w = new DataOutputStream(body);
		DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(p.payload));
		switch (p.command) {
		case LOGIN: {
			Account a = tokens.find(readString(r));
			if (a == null) {
				w.writeShort(1);
				writeString(w, "invalid session token");
				w.writeInt(0);
				w.writeInt(0);
			} else {
				state[0] = nextSession.incrementAndGet();
				state[1] = userIds.computeIfAbsent(a.user, u -> userIds.size() + 1);
				sessions.put(state[0], a);
				w.writeShort(0);
				writeString(w, "ok");
				w.writeInt(state[0]);
				w.writeInt(state[1]);
			}
			break;
		}
		case AUTH: {
			Account a = sessions.get(r.readInt());
			w.writeInt(0);
			w.writeByte(a != null && a.trade ? 1 : 0);
			break;
		}
		case PING:
			break;
		case CREDENTIAL:
			w.writeByte(tokens.find(readString(r)) != null ? 1 : 0);
			break;
		default:
			return null;
		}
		return encode(p.command, p.serial, state[1], body.toByteArray(), false);
	}

	private static String readString(DataInputStream r) throws IOException {
		byte[] b = new byte[r.readUnsignedShort()];
		r.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	private static void writeString(DataOutputStream w, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		w.writeShort(b.length);
		w.write(b);
	}

	private static int sum(byte[] b, int from, int to) {
		int s = 0;
		for (int i = from; i < to; i++) s += b[i] & 0xFF;
		return s;
	}

	/** Builds a reply packet: header (kind 10, both checksums), header2 sequence = serial, optional zlib payload. */
	public static byte[] encode(int command, int serial, int destination, byte[] payload, boolean compress) throws IOException {
		if (compress) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(payload);
			}
			payload = z.toByteArray();
		}
		ByteBuffer b = ByteBuffer.allocate(48 + payload.length);
		b.put((byte) 0x77).put((byte) 0).put((byte) 0x05).putInt(command).put((byte) 17).putInt(0)
				.put((byte) (compress ? 1 : 0)).putInt(0).putInt(0).put((byte) 10).putInt(48 + payload.length);
		b.putShort((short) sum(b.array(), 2, 26));
		b.putShort((short) serial).putInt(0).putInt(destination).putInt(0).putInt(0);
		b.putShort((short) sum(b.array(), 28, 46));
		b.put(payload);
		return b.array();
	}

	/**
	 * Decodes the packet starting at or after {@code from}. consumed[0] gets the bytes used up (skipped
	 * garbage, a packet failing a check, or a whole packet); null with 0 consumed means more bytes are needed.
	 */
	public static Packet decode(byte[] d, int from, int[] consumed) throws IOException {
		int i = from;
		while (i < d.length && d[i] != 0x77) i++;
		consumed[0] = i - from;
		if (d.length - i < 48) return null;
		ByteBuffer b = ByteBuffer.wrap(d);
		int len = b.getInt(i + 22);
		boolean ok = (b.getShort(i + 26) & 0xFFFF) == sum(d, i + 2, i + 26) && d[i + 21] == 10 && len >= 48
				&& (b.getShort(i + 46) & 0xFFFF) == sum(d, i + 28, i + 46);
		if (!ok) {
			consumed[0]++;
			return null;
		}
		if (d.length - i < len) return null;
		consumed[0] += len;
		Packet p = new Packet();
		p.command = b.getInt(i + 3);
		p.options = d[i + 12] & 15;
		p.serial = b.getShort(i + 28) & 0xFFFF;
		p.payload = java.util.Arrays.copyOfRange(d, i + 48, i + len);
		if (p.options != 0) p.payload = new InflaterInputStream(new java.io.ByteArrayInputStream(p.payload)).readAllBytes();
		return p;
	}
}
