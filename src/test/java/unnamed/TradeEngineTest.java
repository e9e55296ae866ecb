package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
 * trade server, and the engine's own rules: framing counted in GBK bytes, sequence numbers, gap fill,
 * session messages, a reject shown as a message, the logon timeout.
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

	LogonData logonData(String account, String password, int port) {
		return new LogonData(account, password, "127.0.0.1", String.valueOf(port), "0001", "测试证券-营业部", "0");
	}

	void logon(String account, String password) throws InterruptedException {
		service.submit(new PendingMessage(1, replies, logonData(account, password, server.getPort())));
		assertEquals(Boolean.TRUE, replies.next(1));
		assertTrue(TradeManager.isLogon());
		// the second exchange's shareholder account follows the first logon reply
		long end = System.currentTimeMillis() + 5000;
		while (AppContext.getInstance().params.size() < 2 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(2, AppContext.getInstance().params.size());
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** All records of one list reply (each record carries the count). */
	List<Object> list(int code, java.util.function.ToIntFunction<Object> count) throws InterruptedException {
		List<Object> out = new ArrayList<>();
		Object first = replies.next(code);
		out.add(first);
		int n = count.applyAsInt(first);
		while (out.size() < n) out.add(replies.next(code));
		return out;
	}

	List<Object> orders(String dates) throws InterruptedException {
		service.submit(new PendingMessage(259, replies, dates));
		return list(259, o -> ((QuoteRecord) o).id);
	}

	Quote capital() throws InterruptedException {
		service.submit(new PendingMessage(257, replies));
		return (Quote) replies.next(257);
	}

	String lastDialogMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog shown", dialog);
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	// ---- jobs against the stand-in ----

	@Test
	public void logonWithGoodPasswordGetsShareholderAccountsAndToken() throws Exception {
		logon("880002", "222222");
		assertEquals("A100000002", AppContext.getInstance().params.get("SS"));
		assertEquals("0100000002", AppContext.getInstance().params.get("SZ"));
		assertTrue(AppContext.initialized);
		assertEquals("the logon reply's token is kept", "880002", AppContext.getInstance().token);
	}

	@Test
	public void logonWithWrongPasswordIsRefusedWithTheServersText() throws Exception {
		service.submit(new PendingMessage(1, replies, logonData("880001", "999999", server.getPort())));
		assertEquals(Boolean.FALSE, replies.next(1));
		assertFalse(TradeManager.isLogon());
		assertEquals("账号或密码错误", lastDialogMessage());
	}

	@Test
	public void buyIsCheckedRecordedAndListedThenCancelled() throws Exception {
		logon("880001", "111111");
		// lot size and cash are checked
		service.submit(new PendingMessage(513, replies, new PriceLevel("600000", 9.00, 150, "SS", "A", '1')));
		ConfigEntry bad = (ConfigEntry) replies.next(-1);
		assertFalse(bad.enabled);
		assertEquals("买入数量必须为100股的整数倍", bad.label);
		service.submit(new PendingMessage(513, replies, new PriceLevel("600000", 9.00, 1000000, "SS", "A", '1')));
		assertEquals("可用资金不足", ((ConfigEntry) replies.next(-1)).label);

		// below the price: the order stays open and freezes cash
		double before = capital().price;
		service.submit(new PendingMessage(513, replies, new PriceLevel("600000", 9.00, 200, "SS", "A", '1')));
		ConfigEntry ok = (ConfigEntry) replies.next(-1);
		assertTrue(ok.enabled);
		String orderId = ok.value;
		assertNotNull(orderId);
		Quote after = capital();
		assertTrue(after.price < before - 1800);
		assertTrue(after.open >= 1800);

		QuoteRecord order = null;
		for (Object o : orders(today())) {
			if (orderId.equals(((QuoteRecord) o).exchange)) order = (QuoteRecord) o;
		}
		assertNotNull("the new order is in today's orders", order);
		assertEquals("600000", order.code);
		assertEquals("浦发银行", order.name);
		assertEquals('1', order.status);
		assertEquals(9.0, order.open, 0.001);
		assertEquals(200.0, order.high, 0.001);
		assertEquals('0', order.flag);
		assertEquals("A100000001", order.remark);

		// cancel it as FundOrderTask does: exchange, board, shareholder account, order id
		service.submit(new PendingMessage(515, replies, new OrderCancelData("SS", "A", order.remark, order.exchange)));
		assertTrue(((ConfigEntry) replies.next(515)).enabled);
		for (Object o : orders(today())) {
			if (orderId.equals(((QuoteRecord) o).exchange)) assertEquals('4', ((QuoteRecord) o).flag);
		}
		assertEquals(before, capital().price, 0.001);
		service.submit(new PendingMessage(515, replies, new OrderCancelData("SS", "A", order.remark, order.exchange)));
		ConfigEntry again = (ConfigEntry) replies.next(-1);
		assertFalse(again.enabled);
		assertEquals("该委托已成交或已撤销，不能撤单", again.label);
	}

	@Test
	public void orderHistoryAndDealHistoryListTheDatesAsked() throws Exception {
		logon("880001", "111111");
		String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		List<Object> old = orders(yesterday + "<|>" + yesterday);
		assertEquals(1, old.size());
		assertEquals('2', ((QuoteRecord) old.get(0)).flag);
		assertEquals(yesterday, ((QuoteRecord) old.get(0)).symbol);

		service.submit(new PendingMessage(261, replies, yesterday + "<|>" + yesterday));
		QuoteBar deal = (QuoteBar) replies.next(-1);
		assertEquals(1, deal.id);
		assertEquals(yesterday, deal.symbol);
		assertEquals("600000", deal.code);
		assertEquals(9.5, deal.open, 0.001);
		assertEquals(1000.0, deal.high, 0.001);
		assertEquals(9500.0, deal.low, 0.001);
		assertEquals(5.0, deal.close, 0.001);

		List<Object> none = orders("20000101<|>20000102");
		assertEquals(0, ((QuoteRecord) none.get(0)).id);
	}

	@Test
	public void maxQuantityComesFromCashOrPosition() throws Exception {
		logon("880001", "111111");
		double available = capital().price;
		service.submit(new PendingMessage(516, replies, new PriceLevel("600036", 30.00, 0, "SS", "A", '1')));
		int buy = ((Double) replies.next(516)).intValue();
		assertEquals(0, buy % 100);
		assertTrue(buy * 30.0 <= available);
		assertTrue((buy + 100) * 30.0 + 5 > available);

		service.submit(new PendingMessage(258, replies));
		int sellable = -1;
		for (Object o : list(258, o -> ((HistoryItem) o).rowCount)) {
			if ("600000".equals(((HistoryItem) o).code)) sellable = ((HistoryItem) o).thirdColumn;
		}
		service.submit(new PendingMessage(516, replies, new PriceLevel("600000", 10.00, 0, "SS", "A", '2')));
		assertEquals(sellable, ((Double) replies.next(516)).intValue());
	}

	@Test
	public void capitalAndPositions() throws Exception {
		logon("880001", "111111");
		Quote q = capital();
		assertEquals("CNY", q.code);
		assertEquals(q.price + q.open + q.close, q.volume, 0.01);

		service.submit(new PendingMessage(258, replies));
		HistoryItem held = null;
		double value = 0;
		for (Object o : list(258, o -> ((HistoryItem) o).rowCount)) {
			HistoryItem h = (HistoryItem) o;
			value += h.seventhColumn;
			if ("600000".equals(h.code)) held = h;
		}
		assertNotNull(held);
		assertEquals("浦发银行", held.firstColumn);
		assertTrue(held.secondColumn >= 1000);
		assertEquals(10.0, held.sixthColumn, 0.001);
		assertEquals(held.secondColumn * 10.0, held.seventhColumn, 0.01);
		assertEquals(q.close, value, 0.01);
	}

	@Test
	public void transferThenTransferQuery() throws Exception {
		logon("880002", "222222");
		double before = capital().price;
		service.submit(new PendingMessage(769, replies));
		Notice bank = (Notice) replies.next(769);
		assertEquals("0105", bank.title);
		assertEquals("建设银行", bank.content);

		service.submit(new PendingMessage(770, replies,
				new TransferData("01", bank.url, bank.title, "1234.50", "", "000000", "CNY", "工资转入")));
		assertEquals("银行密码错误", replies.next(770));
		service.submit(new PendingMessage(770, replies,
				new TransferData("01", bank.url, bank.title, "1234.50", "", "654321", "CNY", "工资转入")));
		assertEquals("转账成功", replies.next(770));
		assertEquals(before + 1234.5, capital().price, 0.001);

		service.submit(new PendingMessage(771, replies, "20000101<|>" + today()));
		List<Object> records = list(771, o -> ((CapitalRecord) o).count);
		CapitalRecord last = (CapitalRecord) records.get(records.size() - 1);
		assertEquals("建设银行", last.code); // the columns 银行名称, 银行代码 of the transfer query
		assertEquals("0105", last.name);
		assertEquals("01", last.typeCode);
		assertEquals(1234.5, last.amount, 0.001);
		assertEquals("工资转入", last.remark);
	}

	@Test
	public void requestsCountSequenceNumbersAndAReplyRoutesByItsRefSeqNum() throws Exception {
		logon("880002", "222222");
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

	@Test
	public void logonTimesOutAfterTheTimeoutWhenTheServerNeverAnswers() throws Exception {
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try (Socket s = silent.accept()) {
				InputStream in = s.getInputStream();
				in.readNBytes(6);
				s.getOutputStream().write("OK".getBytes());
				while (in.read() >= 0) {
				}
			} catch (Exception ignored) {
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			pointTradeKeyAt(silent.getLocalPort());
			Field f = TradeManager.class.getDeclaredField("timeoutSeconds");
			f.setAccessible(true);
			f.setInt(service, 2);
			long t0 = System.currentTimeMillis();
			service.submit(new PendingMessage(1, replies, logonData("880001", "111111", silent.getLocalPort())));
			assertEquals(Boolean.FALSE, replies.next(1));
			assertTrue(System.currentTimeMillis() - t0 >= 2000);
			assertEquals("连接超时,请稍后重试!", lastDialogMessage());
			assertFalse(TradeManager.isLogon());
		} finally {
			silent.close();
		}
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
