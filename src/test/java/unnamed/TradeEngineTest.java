package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TradeServer;

/**
 * The trade engine (TradeService / TradeManager over the written FIX 4.4 session) against the stand-in
 * trade server, and the engine's own rules: replies routed to their requests, a reject shown as a
 * message, framing counted in GBK bytes, sequence numbers, gap fill, session messages.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeEngineTest {
	static final Charset GBK = Charset.forName("GBK");
	static TradeServer server;

	TradeService service;
	final Replies replies = new Replies();

	/** The job's callback: what TradeManager delivers with onEvent(data, code). */
	static class Replies implements ResponseCallback {
		final LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();

		public void onEvent(Object data, int code) {
			got.add(new Object[] {data, code});
		}

		/** The next delivery; the main looper runs meanwhile (MessageUtil.post, dialogs, the timer). */
		Object[] next() throws InterruptedException {
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Object[] o = got.poll(50, TimeUnit.MILLISECONDS);
				if (o != null) return o;
			}
			fail("no reply from the trade engine");
			return null;
		}

		Object next(int code) throws InterruptedException {
			Object[] o = next();
			assertEquals(code, o[1]);
			return o[0];
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new TradeServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		Robolectric.buildActivity(MainActivity.class).create();
		AppContext.reset();
		pointTradeKeyAt(server.getPort());
		service = new TradeService();
		service.start();
	}

	@After
	public void tearDown() {
		TradeManager.logout();
		service.stop();
		service.close();
	}

	/** The saved server list names the plain (non-TLS) trade endpoint. */
	static void pointTradeKeyAt(int port) {
		HostConfig.getInstance().setHost("TradeWindExperience", "127.0.0.1:" + port);
	}

	void logon(String account, String password) throws InterruptedException {
		service.submit(new PendingMessage(1, replies,
				new LogonData(account, password, "127.0.0.1", String.valueOf(server.getPort()), "0001", "测试证券-营业部", "0")));
		assertEquals(Boolean.TRUE, replies.next(1));
		assertTrue(TradeManager.isLogon());
		// the second exchange's shareholder account follows the first logon reply
		long end = System.currentTimeMillis() + 5000;
		while (AppContext.getInstance().params.size() < 2 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(2, AppContext.getInstance().params.size());
	}

	@Test
	public void requestsCountSequenceNumbersAndAReplyRoutesByItsRefSeqNum() throws Exception {
		logon("880002", "222222");
		// the logon replies' shareholder accounts and token are kept for the requests
		assertEquals("A100000002", AppContext.getInstance().params.get("SS"));
		assertEquals("0100000002", AppContext.getInstance().params.get("SZ"));
		assertEquals("880002", AppContext.getInstance().token);
		CapitalRequest first = new CapitalRequest();
		first.set(new MessageHeader(AppContext.getInstance().token));
		CapitalRequest second = new CapitalRequest();
		second.set(new MessageHeader(AppContext.getInstance().token));
		int a = service.sendMessage(first);
		int b = service.sendMessage(second);
		assertTrue(a > 1);
		assertEquals(a + 1, b);
		// two requests in flight: each reply reaches the callback of its own request
		Replies other = new Replies();
		service.submit(new PendingMessage(257, replies));
		service.submit(new PendingMessage(769, other));
		assertTrue(replies.next(257) instanceof Quote);
		assertTrue(other.next(769) instanceof Notice);
	}

	@Test
	public void aRejectIsShownAsAMessage() throws Exception {
		logon("880002", "222222");
		AppContext.getInstance().token = "not-the-token";
		service.submit(new PendingMessage(257, replies));
		long end = System.currentTimeMillis() + 10000;
		String text = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null) {
				text = String.valueOf(shadowOf(dialog).getMessage());
				break;
			}
			Thread.sleep(50);
		}
		assertNotNull("the reject is shown", text);
		assertTrue(text, text.toLowerCase().contains("incorrect"));
		assertTrue(replies.got.isEmpty());
	}

	// ---- the engine's rules ----

	@Test
	public void framingCountsBodyLengthAndCheckSumInGbkBytes() throws Exception {
		TransferMessage m = new TransferMessage();
		m.getHeader().setString(8, "FIX.4.4");
		m.getHeader().setString(49, "880001ABCD");
		m.getHeader().setString(56, "WES_Wind");
		m.getHeader().setString(34, "7");
		m.setField(TradeTags.TRANSFER_REMARK, "工资转入");
		m.setField(TradeTags.TRANSFER_AMOUNT, 1234.5);
		String text = m.toString();
		assertTrue(text.startsWith("8=FIX.4.4\u00019="));
		String body = text.substring(text.indexOf("\u000135=") + 1, text.lastIndexOf("10="));
		assertEquals("9=" + body.getBytes(GBK).length, text.split("\u0001")[1]);
		assertTrue(body.getBytes(GBK).length < body.getBytes("UTF-8").length);
		int sum = 0;
		for (byte x : text.substring(0, text.lastIndexOf("10=")).getBytes(GBK)) sum += x & 0xFF;
		assertTrue(text.endsWith("10=" + String.format("%03d", sum % 256) + "\u0001"));
		assertTrue(text.contains("\u000160018=1234.5\u0001"));

		// QuickFIX/J reads it with its own BodyLength/CheckSum checks in GBK
		org.quickfixj.CharsetSupport.setCharset("GBK");
		quickfix.Message q = new quickfix.Message();
		q.fromString(text, null, true);
		assertEquals("工资转入", q.getString(TradeTags.TRANSFER_REMARK));

		// and the engine parses it back; a changed byte fails the CheckSum
		FixMessage back = StringUtils.parse(new MessageFactory(), null, text);
		assertEquals(TradeTags.TRANSFER_REQUEST, back.getHeader().getString(35));
		assertEquals("工资转入", back.getString(TradeTags.TRANSFER_REMARK));
		assertTrue(back.isComplete());
		try {
			StringUtils.parse(new MessageFactory(), null, text.replace("工资", "奖金"));
			fail("a wrong CheckSum is not accepted");
		} catch (InvalidMessageException expected) {
		}
		// a body field after the trailer breaks the order
		String late = text.substring(0, text.length() - 1) + "\u000158=x\u0001";
		try {
			StringUtils.parse(new MessageFactory(), null, late);
			fail("a field after the CheckSum is not accepted");
		} catch (InvalidMessageException expected) {
		}
		// the reader finds a message after stray bytes: the "K" of an "OK" preamble answer split in two
		String logon = incoming("A", 1).toString();
		MessageParser2 p = new MessageParser2();
		p.append("K" + logon);
		MessageHolder h = new MessageHolder();
		assertTrue(p.extractMessage(h));
		assertEquals(logon, h.getMessage());
	}

	/** A session with no socket: what it writes is kept, what it gets is fed to receive(). */
	static class Wire implements SessionResponder, MessageListener {
		final Vector<String> sent = new Vector<>();
		final Vector<String> received = new Vector<>();
		boolean closed;

		public void onDisconnect() {
			closed = true;
		}

		public boolean onMessage(String message) {
			sent.add(message);
			return true;
		}

		FixMessage last() throws Exception {
			return StringUtils.parse(new MessageFactory(), null, sent.lastElement());
		}

		public void onAdminMessage(FixMessage m, SessionId s) {
			received.add(m.getHeader().getString(35));
		}

		public void onAppMessage(FixMessage m, SessionId s) {
			received.add(m.getHeader().getString(35) + "#" + m.getHeader().getString(34));
		}

		public void onCreate(SessionId s) {
		}

		public void onLogon(SessionId s) {
		}

		public void onAdminSend(FixMessage m, SessionId s) {
		}

		public void onLogout(SessionId s) {
		}

		public void onAppSend(FixMessage m, SessionId s) {
		}
	}

	static FixMessage incoming(String type, int seq) {
		FixMessage m = new MessageFactory().create("FIX.4.4", type);
		m.getHeader().setString(8, "FIX.4.4");
		m.getHeader().setString(35, type);
		m.getHeader().setString(49, "WES_Wind");
		m.getHeader().setString(56, "880001ABCD");
		m.getHeader().setString(34, String.valueOf(seq));
		return m;
	}

	@Test
	public void sessionLogsOnCountsSequenceNumbersAndFillsGaps() throws Exception {
		SessionId id = new SessionId("FIX.4.4", "880001ABCD", "WES_Wind");
		SessionSettings settings = new SessionSettings();
		SettingsDictionary d = new SettingsDictionary();
		d.setString("HeartBtInt", "30");
		d.setString("ResetOnLogon", "Y");
		d.setString("UseDataDictionary", "N");
		d.setString("Username", "880001");
		d.setString("Password", "111111");
		d.setString("WNDACCOUNTTYPE", "0");
		d.setString("WndBrokerNo", "0001");
		settings.set(id, d);
		Wire wire = new Wire();
		SessionSender session = new SessionFactory(wire, new MessageStore(settings), new LogFactory(settings),
				new MessageFactory()).create(id, settings);
		try {
			session.next();
			assertTrue("no Logon before the connection", wire.sent.isEmpty());
			session.setResponder(wire);
			session.next();
			FixMessage logon = wire.last();
			assertEquals("A", logon.getHeader().getString(35));
			assertEquals(1, logon.getHeader().getInt(34));
			assertEquals("880001ABCD", logon.getHeader().getString(49));
			assertEquals("Y", logon.getString(141));
			assertEquals(30, logon.getInt(108));
			assertEquals("880001", logon.getString(553));
			assertEquals("111111", logon.getString(554));
			assertEquals("0", logon.getString(TradeTags.ACCOUNT_TYPE));
			assertEquals("0001", logon.getString(TradeTags.BROKER_NO));
			assertFalse(session.isLoggedOn());

			session.receive(incoming("A", 1));
			assertTrue(session.isLoggedOn());
			FixMessage request = new CapitalRequest();
			assertTrue(SessionSender.send(request, id));
			assertEquals(2, request.getHeader().getInt(34));
			FixMessage request2 = new CapitalRequest();
			SessionSender.send(request2, id);
			assertEquals(3, request2.getHeader().getInt(34));

			// 3 comes before 2: a ResendRequest for 2.., then both in order
			session.receive(incoming(TradeTags.CAPITAL, 3));
			FixMessage resend = wire.last();
			assertEquals("2", resend.getHeader().getString(35));
			assertEquals(2, resend.getInt(7));
			assertEquals(0, resend.getInt(16));
			session.receive(incoming(TradeTags.CAPITAL, 2));
			assertEquals("[A, WS4#2, WS4#3]", wire.received.toString());

			// a TestRequest is answered with its id
			FixMessage test = incoming("1", 4);
			test.setField(112, "PING");
			session.receive(test);
			assertEquals("0", wire.last().getHeader().getString(35));
			assertEquals("PING", wire.last().getString(112));

			// a ResendRequest of ours is gap-filled
			FixMessage ask = incoming("2", 5);
			ask.setField(7, 2);
			ask.setField(16, 0);
			session.receive(ask);
			FixMessage fill = wire.last();
			assertEquals("4", fill.getHeader().getString(35));
			assertEquals(2, fill.getHeader().getInt(34));
			assertEquals("Y", fill.getString(123));
			assertEquals("Y", fill.getHeader().getString(43));

			// a sequence number lower than expected ends the session
			session.receive(incoming(TradeTags.CAPITAL, 5));
			assertEquals("5", wire.last().getHeader().getString(35));
			assertTrue(wire.last().getString(58).startsWith("MsgSeqNum too low"));
			assertTrue(wire.closed);
			assertFalse(session.isLoggedOn());
			try {
				SessionSender.send(new CapitalRequest(), new SessionId("FIX.4.4", "nobody", "WES_Wind"));
				fail("no such session");
			} catch (MessageParseException expected) {
			}
		} finally {
			SessionSender.remove(id);
		}
	}
}
