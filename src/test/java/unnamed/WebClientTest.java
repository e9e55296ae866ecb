/*
 * Tests the HTTP client against two servers. The first is the WebServer from stubs, started once
 * for the class and paired with a shared RequestQueue created with 3 as its second argument. The
 * second is a JDK HttpServer that framingRules builds to serve fixed bodies. Requests go in
 * through addRequest(MenuEntry(path, ref, sink)); replies arrive on another thread in Sink.write,
 * and the test thread takes them in order with Sink.next, checking the ref. The login test parses
 * a reply with ResponseParser into a map-backed Session and then checks the master account kept in
 * UserSettings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.WebServer;

/**
 * The HTTP web-service client (RequestQueue, HttpRequestTask, MenuEntry, ResponseParser): the device
 * (master) account kept across logins, and the response framing rules of gaps/network.md §6.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WebClientTest {

	static WebServer server;
	static RequestQueue queue;
	static final Sink sink = new Sink();

	/** Takes what HttpRequestTask delivers: write(payload, ref), payload null on failure. */
	static class Sink implements DataSink {
		/**
		 * A blocking queue lets the client's thread add replies while the test thread waits in
		 * poll.
		 */
		final LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();

		public void write(byte[] data, int ref) {
			got.add(new Object[] {data, ref});
		}

		byte[] next(int ref) throws InterruptedException {
			// Waits at most 15 seconds, and a null means nothing was delivered. Replies are taken
			// strictly in arrival order, so each test sends one request and reads its reply before
			// sending the next.
			Object[] o = got.poll(15, TimeUnit.SECONDS);
			assertNotNull("no reply for ref " + ref, o);
			// A reply carrying another ref fails the test, since it means the deliveries are out
			// of step with the requests.
			assertEquals(ref, o[1]);
			return (byte[]) o[0];
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new WebServer();
		server.start();
		// All paths given to MenuEntry are appended to this base URL on 127.0.0.1.
		queue = new RequestQueue("http://127.0.0.1:" + server.getPort(), 3);
		queue.start();
	}

	@AfterClass
	public static void stopServer() {
		queue.shutdown();
		server.stop();
	}

	@Before
	public void activity() {
		// the settings store (SharedPreferences of MainActivity) takes the host table and the master account
		Robolectric.buildActivity(MainActivity.class).create();
	}

	static byte[] get(String path, int ref) throws Exception {
		queue.addRequest(new MenuEntry(path, ref, sink));
		return sink.next(ref);
	}

	/**
	 * Encodes the UTF-8 bytes, so a non-ASCII user name survives the query string.
	 */
	static String pe(String s) throws Exception {
		return PercentEncoder.percentEncode(s.getBytes("UTF-8"));
	}

	/**
	 * A Session built as a dynamic proxy over a map: putAttribute stores, getAttribute reads, and
	 * every other method returns null. Only methods with object or void return types may therefore
	 * be called on it.
	 */
	static Session session() {
		Map<String, Object> attrs = new HashMap<>();
		return (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class[] {Session.class}, (p, m, a) -> {
			if (m.getName().equals("putAttribute")) {
				attrs.put((String) a[0], a[1]);
			}
			return m.getName().equals("getAttribute") ? attrs.get(a[0]) : null;
		});
	}

	static byte[] login(String user, String pwd) throws Exception {
		// p is empty without a password, else the Md5 digest. au and ap carry the master account
		// read from UserSettings, which is how the second login in the test sends the stored one
		// again.
		return get("/WBBWebService/DataGetor.aspx?type=01000013&u=" + pe(user) + "&p=" + (pwd == null ? "" : new Md5().digest(pwd))
				+ "&st=6.3.1&ct=1&au=" + UserSettings.getInstance().getAuthUser() + "&ap=" + UserSettings.getInstance().getAuthPassword()
				+ "&ci=1&v=2.0.0", 0);
	}

	@Test
	public void loginWithoutUserGetsAStoredMasterAccount() throws Exception {
		Session s = session();
		assertEquals(4, new ResponseParser().parseResponse(s, login("", null), new Vector()));
		String master = UserSettings.getInstance().getAuthUser();
		assertNotNull(master);
		// The parser stored the SESSION attribute in the Session, and the server must know it as
		// one of its own tokens.
		assertNotNull(server.lookupToken((String) s.getAttribute("SESSION")));
		// the stored master account is sent again and kept
		assertEquals(4, new ResponseParser().parseResponse(session(), login("", null), new Vector()));
		assertEquals(master, UserSettings.getInstance().getAuthUser());
	}

	/** A server of fixed bodies for the framing rules the stand-in never breaks. */
	@Test
	public void framingRules() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the queue below.
		HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The /zip body is a ~, a flag byte of 1, then zlib data that the client must inflate. For
		// this short input, buf's 100 bytes hold the whole output, so a single deflate() call
		// suffices.
		Deflater d = new Deflater();
		d.setInput("hello, compressed".getBytes("UTF-8"));
		d.finish();
		byte[] buf = new byte[100];
		int n = d.deflate(buf);
		byte[] zipped = new byte[n + 2];
		zipped[0] = '~';
		zipped[1] = 1;
		System.arraycopy(buf, 0, zipped, 2, n);
		Map<String, byte[]> bodies = new HashMap<>();
		bodies.put("/zip", zipped);
		// A ~, a flag byte of 0, then three payload bytes. The client delivers only the three
		// bytes after the two-byte header, as the assertion on ref 2 expects.
		bodies.put("/plain", new byte[] {'~', 0, 1, 2, 3});
		// Without the leading ~ the reply is delivered as null.
		bodies.put("/notilde", new byte[] {'X', 0, 1, 2, 3});
		// A header with no payload is also delivered as null.
		bodies.put("/empty", new byte[] {'~', 0});
		bodies.put("/chunked", new byte[] {'~', 0, 1, 2, 3});
		// Empty, so the handler sends no body at all.
		bodies.put("/nobody", new byte[0]);
		raw.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = bodies.get(path);
			// length 0: chunked, no Content-Length; -1: no body
			ex.sendResponseHeaders(body == null ? 500 : 200, body == null || body.length == 0 ? -1 : path.equals("/chunked") ? 0 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				if (body != null) {
					os.write(body);
				}
			}
		});
		raw.start();
		// A queue of its own for the raw server, with 1 as the second argument; every request
		// below waits for its reply before the next is sent.
		RequestQueue q = new RequestQueue("http://127.0.0.1:" + raw.getAddress().getPort(), 1);
		q.start();
		try {
			q.addRequest(new MenuEntry("/zip", 1, sink));
			assertEquals("hello, compressed", new String(sink.next(1), "UTF-8"));
			q.addRequest(new MenuEntry("/plain", 2, sink));
			assertEquals(3, sink.next(2).length);
			q.addRequest(new MenuEntry("/notilde", 3, sink));
			assertNull(sink.next(3));
			q.addRequest(new MenuEntry("/empty", 4, sink));
			assertNull(sink.next(4));
			q.addRequest(new MenuEntry("/missing", 5, sink)); // status 500
			assertNull(sink.next(5));
			q.addRequest(new MenuEntry("/chunked", 7, sink)); // read to the end of the stream
			assertEquals(3, sink.next(7).length);
			q.addRequest(new MenuEntry("/nobody", 8, sink)); // a 200 without a body still gets an answer
			assertNull(sink.next(8));
		} finally {
			// no q.shutdown(): it would also shut the shared ThreadPool that the class's queue uses
			raw.stop(0);
		}
		// a non-200 reply of the stand-in (unknown type) also reaches the sink as null
		assertNull(get("/WBBWebService/DataGetor.aspx?type=99999999", 6));
	}
}
