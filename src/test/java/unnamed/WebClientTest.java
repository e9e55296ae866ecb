package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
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
 * The HTTP web-service client (RequestQueue, HttpRequestTask, MenuEntry, DataReader, ResponseParser,
 * ResponseParser3, HttpFetchThread) against the stand-in web service, and the response framing rules of
 * gaps/network.md §6.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WebClientTest {

	static WebServer server;
	static RequestQueue queue;
	static final Sink sink = new Sink();

	/** Takes what HttpRequestTask delivers: write(payload, ref), payload null on failure. */
	static class Sink implements DataSink {
		final LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();

		public void write(byte[] data, int ref) {
			got.add(new Object[] {data, ref});
		}

		byte[] next(int ref) throws InterruptedException {
			Object[] o = got.poll(15, TimeUnit.SECONDS);
			assertNotNull("no reply for ref " + ref, o);
			assertEquals(ref, o[1]);
			return (byte[]) o[0];
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new WebServer();
		server.start();
		server.setHost("hqService", "127.0.0.1:9001");
		server.setHost("sky", "127.0.0.1:9002");
		server.setTradePort(9003);
		queue = new RequestQueue("http://127.0.0.1:" + server.getPort(), 3);
		queue.start2();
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

	static String pe(String s) throws Exception {
		return PercentEncoder.percentEncode(s.getBytes("UTF-8"));
	}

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
		return get("/WBBWebService/DataGetor.aspx?type=01000013&u=" + pe(user) + "&p=" + (pwd == null ? "" : new Md5().digest(pwd))
				+ "&st=6.3.1&ct=1&au=" + UserSettings.getInstance().getAuthUser() + "&ap=" + UserSettings.getInstance().getAuthPassword()
				+ "&ci=1&v=2.0.0", 0);
	}

	@Test
	public void loginWithGoodPasswordGivesSessionSectorsAndHosts() throws Exception {
		Session s = session();
		assertEquals(0, new ResponseParser().parseResponse(s, login("demo", "demo123"), new Vector()));
		String token = (String) s.getAttribute("SESSION");
		WebServer.Token t = server.lookupToken(token);
		assertEquals("demo", t.user);
		assertTrue(t.trade && t.f9);
		assertEquals("1", s.getAttribute("TYPE"));
		assertEquals("true", s.getAttribute("F9_PERMISSION"));
		CodeKey first = (CodeKey) ((Vector) s.getAttribute("SECTOR_LIST")).elementAt(0);
		assertEquals("我的自选", first.code);
		assertEquals(0, first.marketId);
		// the trailing host table points the app at the stand-ins
		assertEquals("127.0.0.1:9001", HostConfig.getInstance().pickHost("hqService"));
		assertEquals("127.0.0.1:" + server.getPort(), HostConfig.getInstance().pickHost("wbbWebService"));
		assertTrue(UserSettings.getInstance().getServerList().contains("sky,127.0.0.1:9002;"));

		Session g = session();
		assertEquals(0, new ResponseParser().parseResponse(g, login("guest", "guest123"), new Vector()));
		assertEquals("0", g.getAttribute("TYPE"));
		assertTrue(!server.lookupToken((String) g.getAttribute("SESSION")).trade);
	}

	@Test
	public void loginWithWrongPasswordIsRefused() throws Exception {
		Session s = session();
		Vector messages = new Vector();
		assertEquals(1, new ResponseParser().parseResponse(s, login("demo", "wrong"), messages));
		assertNull(s.getAttribute("SESSION"));
		assertEquals("", s.getAttribute("F9_PERMISSION"));
		assertTrue(((String) messages.elementAt(0)).contains("密码"));
		assertEquals(2, new ResponseParser().parseResponse(session(), login("nobody", "x"), new Vector()));
	}

	@Test
	public void loginWithoutUserGetsAStoredMasterAccount() throws Exception {
		Session s = session();
		assertEquals(4, new ResponseParser().parseResponse(s, login("", null), new Vector()));
		String master = UserSettings.getInstance().getAuthUser();
		assertNotNull(master);
		assertNotNull(server.lookupToken((String) s.getAttribute("SESSION")));
		// the stored master account is sent again and kept
		assertEquals(4, new ResponseParser().parseResponse(session(), login("", null), new Vector()));
		assertEquals(master, UserSettings.getInstance().getAuthUser());
	}

	@Test
	public void newsPageAndArticle() throws Exception {
		ItemGroup page1 = ResponseParser3.parseReport(get("/WBBWebService/DataGetor.aspx?type=51000020&newstype=61&wc=&pagesize=2&pageno=1", 61));
		assertEquals(15, page1.count); // 29 flash items, 2 a page
		assertEquals(2, page1.items.size());
		ItemGroup page3 = ResponseParser3.parseReport(get("/WBBWebService/DataGetor.aspx?type=51000020&newstype=61&wc=&pagesize=2&pageno=15", 61));
		assertEquals(1, page3.items.size());
		LabelSet row = (LabelSet) page1.items.elementAt(0);
		assertTrue(row.second.matches("\\d\\d-\\d\\d"));
		// the article body is long enough to come zlib-compressed
		String text = ResponseParser3.parseMessage(get("/WBBWebService/DataGetor.aspx?type=51000009&newstype=61&newsid=" + row.first, 1), 0);
		assertTrue(text.startsWith(row.third));
		ItemGroup stockNews = ResponseParser3.parseReport(get("/WBBWebService/DataGetor.aspx?type=51000020&newstype=1&wc=600000.SH&pagesize=20&pageno=1", 1));
		assertEquals(2, stockNews.items.size());
		assertTrue(((LabelSet) stockNews.items.elementAt(0)).third.contains("浦发银行"));
		assertEquals(0, ResponseParser3.parseReport(get("/WBBWebService/DataGetor.aspx?type=51000020&newstype=7&wc=&pagesize=20&pageno=1", 7)).count);
	}

	@Test
	public void codeSearchMatchesCodesAndPinyinInitials() throws Exception {
		Vector hits = ResponseParser3.parseStockList(get("/WBBWebService/DataGetor.aspx?type=21000001&wc=" + pe("pfyh"), 0));
		assertEquals(1, hits.size());
		assertEquals("600000.SH", ((CodePair) hits.elementAt(0)).code);
		assertEquals("浦发银行", ((CodePair) hits.elementAt(0)).name);
		hits = ResponseParser3.parseStockList(get("/WBBWebService/DataGetor.aspx?type=21000001&wc=600", 0));
		assertEquals(2, hits.size());
		assertEquals(0, ResponseParser3.parseStockList(get("/WBBWebService/DataGetor.aspx?type=21000001&wc=XYZ", 0)).size());
	}

	static Vector watchlist(String user, String list) throws Exception {
		byte[] data = get("/WBBWebService/DataGetor.aspx?type=11000058&as=" + pe(user) + "&sn=" + pe(list) + "&st=0&ct=1", list.hashCode());
		DataReader r = new DataReader(new DataInputStream(new ByteArrayInputStream(data)));
		Vector codes = new Vector();
		assertTrue(r.readByte() > 0);
		for (int n = r.readInt(); n > 0; n--) {
			codes.addElement(r.readString(r.readByte()));
			r.readString(r.readByte());
		}
		return codes;
	}

	@Test
	public void watchlistEditsComeBack() throws Exception {
		Vector before = watchlist("guest", "我的自选");
		assertTrue(before.contains("000002.SZ"));
		get("/WBBWebService/DataGetor.aspx?type=11000009&as=" + pe("guest") + "&sn=" + pe("我的自选") + "&t=true&wc=600000.SH|HSI.HI", 0);
		get("/WBBWebService/DataGetor.aspx?type=11000009&as=" + pe("guest") + "&sn=" + pe("我的自选") + "&t=false&wc=000002.SZ", 1);
		Vector after = watchlist("guest", "我的自选");
		assertEquals("HSI.HI", after.elementAt(0));
		assertTrue(after.contains("600000.SH") && !after.contains("000002.SZ"));
		assertEquals(before.size() + 1, after.size());
	}

	@Test
	public void brokerListIsUnframedAndNamesTheTradeStandIn() throws Exception {
		queue.addRequest(new MenuEntry("/WBBWebService/website/DataGetor.aspx?type=01000018&code=0&time=0", 0, sink, false));
		byte[] data = sink.next(0);
		assertEquals(1, data[0]);
		byte[] rest = new byte[data.length - 1];
		System.arraycopy(data, 1, rest, 0, rest.length);
		String json = new String(InflateUtil.inflateAll(rest), "UTF-8");
		assertTrue(json, json.contains("\"addr\":\"127.0.0.1\",\"port\":\"9003\""));
	}

	@Test
	public void f9PageNeedsF9Permission() throws Exception {
		Session s = session();
		new ResponseParser().parseResponse(s, login("guest", "guest123"), new Vector());
		assertEquals(403, f9Status((String) s.getAttribute("SESSION")));
		new ResponseParser().parseResponse(s, login("demo", "demo123"), new Vector());
		assertEquals(200, f9Status((String) s.getAttribute("SESSION")));
	}

	static int f9Status(String session) throws Exception {
		LinkedBlockingQueue<Integer> status = new LinkedBlockingQueue<>();
		String url = "http://127.0.0.1:" + server.getPort() + "/F9BulletinNews/News.aspx?windcode=600000.SH&wind.sessionid=" + session;
		Request.open(new Holding(new Market(url)), new DefaultHandler2() {
			public void onMessage(Request request, PlainView response) {
				status.add(((StatusResponse) response).getStatusCode());
			}
		});
		Integer code = status.poll(15, TimeUnit.SECONDS);
		assertNotNull(code);
		return code;
	}

	/** A server of fixed bodies for the framing rules the stand-in never breaks. */
	@Test
	public void framingRules() throws Exception {
		HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
		bodies.put("/plain", new byte[] {'~', 0, 1, 2, 3});
		bodies.put("/notilde", new byte[] {'X', 0, 1, 2, 3});
		bodies.put("/empty", new byte[] {'~', 0});
		raw.createContext("/", ex -> {
			byte[] body = bodies.get(ex.getRequestURI().getPath());
			ex.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				if (body != null) {
					os.write(body);
				}
			}
		});
		raw.start();
		RequestQueue q = new RequestQueue("http://127.0.0.1:" + raw.getAddress().getPort(), 1);
		q.start2();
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
		} finally {
			// no q.shutdown(): it would also shut the shared ThreadPool that the class's queue uses
			raw.stop(0);
		}
		// a non-200 reply of the stand-in (unknown type) also reaches the sink as null
		assertNull(get("/WBBWebService/DataGetor.aspx?type=99999999", 6));
	}
}
