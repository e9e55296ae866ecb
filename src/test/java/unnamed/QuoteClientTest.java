package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.QuoteServer;

/**
 * The quote-socket client (MessageRouter and its threads, WireEncoder, PacketReader, ChartReader)
 * against the stand-in quote server, and the wire codec rules of gaps/network.md §4.
 */
public class QuoteClientTest {

	static final String[] CODES = {"000001.SH", "399001.SZ", "HSI.HI", "DJI.GI", "600000.SH", "600036.SH",
			"601318.SH", "000001.SZ", "000002.SZ", "000001.OF", "IF1412.CFF"};
	static final int[] FIELDS = {1, 2, 3, 4, 5, 6, 7, 8, 80, 81, 131, 133, 136};

	static QuoteServer server;
	static MessageRouter router;
	static Sink quotes = new Sink();
	static Map<String, StockData> snapshot = new HashMap<>();

	/** Records what the router hands over: accept(data, type) and setItems (type 64). */
	static class Sink implements VectorSink {
		final LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
		final int want;

		Sink() {
			this(-1);
		}

		Sink(int want) {
			this.want = want;
		}

		public void setItems(Vector items) {
			got.add(new Object[] {items, 64});
		}

		public boolean accept(Object data, int type) {
			got.add(new Object[] {data, type});
			return type == want;
		}

		Object next(int type) throws InterruptedException {
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				Object[] o = got.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
				if (o != null && (Integer) o[1] == type) {
					return o[0];
				}
			}
			throw new AssertionError("no reply of type " + type);
		}
	}

	@BeforeClass
	public static void connect() throws Exception {
		server = new QuoteServer(7);
		server.start();
		router = new MessageRouter();
		router.connect("socket://127.0.0.1:" + server.getPort());
		router.send(new Packet((String[]) null, CODES, FIELDS, quotes));
		for (Object o : (Vector) quotes.next(24)) {
			snapshot.put(((StockData) o).code, (StockData) o);
		}
	}

	@AfterClass
	public static void close() {
		router.disconnect();
		server.stop();
	}

	static float field(StockData d, int id) {
		for (int i = 0; i < d.colors.length; i++) {
			if (d.colors[i] == id) {
				return d.values[i];
			}
		}
		throw new AssertionError("field " + id + " missing in " + d.code);
	}

	@Test
	public void subscriptionIsDecodedWithPriceScalingAndSecurityType() {
		assertEquals(CODES.length, snapshot.size());
		StockData pf = snapshot.get("600000.SH");
		assertEquals("浦发银行", pf.name);
		assertEquals(1, pf.size); // type "A"
		assertEquals(2, DataUtils.getCodeAlias("600000.SH")); // field 136
		assertEquals(10.52f, field(pf, 4), 0.0001f); // previous close, 1052 on the wire
		float last = field(pf, 3);
		assertEquals(last - 10.52f, field(pf, 80), 0.006f);
		assertEquals((last - 10.52f) / 10.52f * 100, field(pf, 81), 0.011f);
		assertTrue(field(pf, 6) >= last && field(pf, 7) <= last);
		assertEquals(19, snapshot.get("000001.SH").size); // "S" on SH
		assertEquals(22, snapshot.get("HSI.HI").size);
		assertEquals(17, snapshot.get("DJI.GI").size);
		assertEquals(35, snapshot.get("000001.OF").size); // "of"
		assertEquals(83, snapshot.get("IF1412.CFF").size); // "ft"
		assertEquals(1.023f, field(snapshot.get("000001.OF"), 4), 0.00001f); // three decimals
		assertEquals(2480.0f, field(snapshot.get("IF1412.CFF"), 4), 0.001f); // one decimal
		assertEquals(3, DataUtils.getCodeAlias("000001.OF"));
		assertEquals(day(LocalDate.now()), pf.kind); // field 1, the trading day
	}

	@Test
	public void pushUpdatesTheSubscriber() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			for (Object o : (Vector) quotes.next(64)) {
				StockData d = (StockData) o;
				if (d.code.equals("600036.SH") && java.util.Arrays.stream(d.colors).anyMatch(f -> f == 3)) {
					assertEquals(1, d.size);
					for (int i = 0; i < d.colors.length; i++) {
						if (d.colors[i] == 3) {
							assertTrue(d.values[i] > 5 && d.values[i] < 30); // scaled like the snapshot
						}
					}
					return;
				}
			}
		}
		throw new AssertionError("no push with a new price for 600036.SH");
	}

	static int day(LocalDate d) {
		return Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	@Test
	public void dailySeriesIsDecodedForTheRequestedDates() throws Exception {
		LocalDate today = LocalDate.now(), from = today.minusDays(30);
		Sink sink = new Sink(3);
		router.send(new Packet("600000.SH", day(from), day(today), sink));
		PriceSeries s = (PriceSeries) sink.next(3);
		assertEquals("600000.SH", s.getTitle2());
		int weekdays = 0;
		for (LocalDate d = from; d.isBefore(today); d = d.plusDays(1)) {
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
				weekdays++;
			}
		}
		assertEquals(weekdays + 1, s.points.size()); // and today
		QuotePoint first = (QuotePoint) s.points.firstElement(), last = (QuotePoint) s.points.lastElement();
		assertTrue(first.getCodeNumber() >= day(from));
		assertEquals(day(today), last.getCodeNumber());
		assertEquals(10.52f, ((QuotePoint) s.points.elementAt(s.points.size() - 2)).closePrice, 0.0001f);
		for (int i = 0; i < s.points.size(); i++) {
			QuotePoint p = (QuotePoint) s.points.elementAt(i);
			assertTrue(p.lowPrice <= p.openPrice && p.lowPrice <= p.closePrice);
			assertTrue(p.highPrice >= p.openPrice && p.highPrice >= p.closePrice);
			assertTrue(p.amount > 0 && p.turnover > 0);
			if (i > 0) {
				assertTrue(p.getCodeNumber() > ((QuotePoint) s.points.elementAt(i - 1)).getCodeNumber());
			}
		}
		// a year of bars is larger than 1 KB: it comes compressed (type 54)
		Sink year = new Sink(3);
		router.send(new Packet("000001.SH", day(today.minusDays(365)), day(today), year));
		PriceSeries y = (PriceSeries) year.next(3);
		assertTrue(y.points.size() > 250);
		assertEquals(2950.0f, ((QuotePoint) y.points.elementAt(y.points.size() - 2)).closePrice, 0.001f);
	}

	@Test
	public void intradaySeriesIsDecoded() throws Exception {
		Sink sink = new Sink(17);
		router.send(new Packet("601318.SH", 0, sink));
		Vector v = (Vector) sink.next(17);
		TimeSeries t = (TimeSeries) v.elementAt(0);
		assertEquals("601318.SH", t.symbolCode);
		assertEquals(1, t.getType());
		assertTrue(t.points.size() >= 1); // one point a minute since 09:30 (10:00 outside the session)
		ChartPointImpl p0 = (ChartPointImpl) t.points.elementAt(0);
		assertEquals(93000, p0.minute);
		if (t.points.size() > 1) {
			assertEquals(93100, ((ChartPointImpl) t.points.elementAt(1)).minute);
		}
		for (int i = 0; i < t.points.size(); i++) {
			ChartPointImpl p = (ChartPointImpl) t.points.elementAt(i);
			assertTrue(p.high > 30 && p.high < 60); // price, two decimals
			assertTrue(p.open > 30 && p.open < 60); // average, three decimals
			assertTrue(p.low >= 0); // volume
		}
		if (t.points.size() > 121) {
			assertEquals(130100, ((ChartPointImpl) t.points.elementAt(121)).minute);
		}
		ChartBuffer trades = (ChartBuffer) v.elementAt(1);
		assertTrue(trades.size > 0);
		assertEquals(trades.size, trades.priceValues.length);
		assertNotNull(trades.flags);
	}

	@Test
	public void barSeriesOfFiveMinutes() throws Exception {
		Sink sink = new Sink(21);
		router.send(new Packet("000001.SZ", 2, 33554432, 5, 0, 0, sink));
		PriceSeries s = (PriceSeries) sink.next(21);
		assertEquals("000001.SZ", s.getTitle2());
		assertTrue(s.points.size() > 4 * 48);
		QuotePoint p = (QuotePoint) s.points.firstElement();
		assertEquals(93500, p.timestamp);
		assertEquals(94000, ((QuotePoint) s.points.elementAt(1)).timestamp);
		assertTrue(p.lowPrice <= p.closePrice && p.highPrice >= p.closePrice && p.lowPrice > 5);
	}

	@Test
	public void pagedListComesInTheRequestedOrder() throws Exception {
		Sink down = new Sink(40);
		router.send(new Packet("A", 500, 0, 4, 1, down, 11)); // A shares by previous close, descending
		PagedList l = (PagedList) down.next(40);
		assertEquals(11, l.requestId);
		assertEquals(5, l.total);
		assertEquals(0, l.offset);
		String[] want = {"601318.SH", "600036.SH", "000001.SZ", "600000.SH", "000002.SZ"};
		assertEquals(want.length, l.items.size());
		for (int i = 0; i < want.length; i++) {
			assertEquals(want[i], ((StockData) l.items.elementAt(i)).code);
		}
		assertEquals("中国平安", ((StockData) l.items.elementAt(0)).name);
		Sink up = new Sink(40);
		router.send(new Packet("A", new String[] {"600000.SH", "000002.SZ", "601318.SH"}, 500, 0, 4, 2, up, 12));
		l = (PagedList) up.next(40);
		assertEquals(12, l.requestId);
		assertEquals(3, l.items.size());
		assertEquals("000002.SZ", ((StockData) l.items.elementAt(0)).code);
		assertEquals("601318.SH", ((StockData) l.items.elementAt(2)).code);
	}

	// ---- codec rules

	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	@Test
	public void unsignedVarintEdges() {
		assertArrayEquals(b(0x80), WireEncoder.encodeVarint(0));
		assertArrayEquals(b(0xFF), WireEncoder.encodeVarint(127));
		assertArrayEquals(b(0x01, 0x80), WireEncoder.encodeVarint(128));
		assertArrayEquals(b(0x7F, 0xFF), WireEncoder.encodeVarint(16383));
		assertArrayEquals(b(0x01, 0x00, 0x80), WireEncoder.encodeVarint(16384));
		for (int v : new int[] {0, 127, 128, 16383, 16384, 2097151, 2097152, 268435455, 268435456}) {
			assertEquals(v, new PacketReader(WireEncoder.encodeVarint(v)).readInt());
		}
	}

	@Test
	public void signedValues() {
		assertArrayEquals(b(0xFF), WireEncoder.encodeLong(-1));
		assertArrayEquals(b(0xBF), WireEncoder.encodeLong(63));
		assertArrayEquals(b(0x00, 0xC0), WireEncoder.encodeLong(64));
		assertArrayEquals(b(0xC0), WireEncoder.encodeLong(-64));
		assertArrayEquals(b(0x7F, 0xBF), WireEncoder.encodeLong(-65));
		for (long v : new long[] {0, 63, 64, -64, -65, 8191, 8192, -8192, -8193, 1L << 40, -(1L << 40)}) {
			PacketReader r = new PacketReader(WireEncoder.encodeLong(v));
			assertEquals(v, r.readLong());
		}
		assertEquals(-65, new PacketReader(b(0x7F, 0xBF)).readSmallInt());
		// a frame reads on from value to value
		PacketReader r = new PacketReader(b(0x01, 0x80, 0x7F, 0xBF, 0x00, 0x84, 0xC6, 0xD6));
		assertEquals(128, r.readInt());
		assertEquals(-65, r.readLong());
		assertEquals("", r.readString());
		assertArrayEquals(b(0x84, 0xC6, 0xD6), r.remaining());
	}

	@Test
	public void stringsAreGbkWithEmptyAsZero() throws Exception {
		assertArrayEquals(b(0x00), WireEncoder.encodeString(""));
		assertEquals("", new PacketReader(b(0x80)).readString());
		byte[] e = WireEncoder.encodeString("浦发银行");
		assertEquals((byte) 0x88, e[0]); // 8 GBK bytes
		assertEquals("浦发银行", new PacketReader(e).readString());
	}

	@Test
	public void packedCodesOfEachForm() {
		Object[][] cases = {
				{"600000.SH", b(0xBC, 0x80)}, {"000001.SZ", b(0x9E, 0x81)}, {"399001.SZ", b(0x84, 0x81)},
				{"000001.SH", b(0x83, 0x81)}, {"601318.SH", b(0xAB, 0x92)}, {"0700.HK", b(0xE4, 0x05, 0xBC)},
				{"000001.OF", b(0x9D, 0x81)}, // tagged numbers
				{"AAPL.US", b(0xFF, 0x0F, 0x41, 0x41, 0x50, 0xCC)}, {"HSI.HI", b(0xFF, 0x0C, 0x48, 0x53, 0xC9)}, // named market
				{"IF1412.CFF", b(0xFF, 0x1C, 'I', 'F', '1', '4', '1', 0xB2)},
				{"AB.XX", b(0x80, 'A', 'B', '.', 'X', 0xD8)}, // literal
		};
		for (Object[] c : cases) {
			assertArrayEquals((String) c[0], (byte[]) c[1], WireEncoder.encodeAddress((String) c[0]));
			PacketReader r = new PacketReader(concat((byte[]) c[1], WireEncoder.encodeVarint(5)));
			assertEquals(c[0], r.readPackedString());
			assertEquals(5, r.readInt());
		}
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			o.write(p, 0, p.length);
		}
		return o.toByteArray();
	}

	@Test
	public void handshakeFrame() {
		byte[] f = WireEncoder.buildRequest(2, 2, new int[] {1, 3, 4, 5, 6, 8, 9, 10}, "demo_user");
		assertArrayEquals(concat(b(0x96, 0xD0, 0x82, 0x82, 0x88, 0x81, 0x83, 0x84, 0x85, 0x86, 0x88, 0x89, 0x8A, 0x89),
				"demo_user".getBytes(), b(0xD6)), f);
	}

	@Test
	public void compressedFrameIsInflatedAndDispatched() throws Exception {
		// inner message: a one-row paged list (type 40) for request 7
		byte[] body = concat(WireEncoder.encodeVarint(7), WireEncoder.encodeVarint(1), WireEncoder.encodeVarint(1),
				WireEncoder.encodeVarint(0), WireEncoder.encodeVarint(0), WireEncoder.encodeVarint(0),
				WireEncoder.encodeAddress("600036.SH"), WireEncoder.encodeString("招商银行"));
		byte[] inner = concat(WireEncoder.encodeVarint(body.length + 1), WireEncoder.encodeVarint(40), body);
		Deflater d = new Deflater();
		d.setInput(inner);
		d.finish();
		byte[] z = new byte[256];
		int n = d.deflate(z);
		byte[] content = concat(WireEncoder.encodeVarint(54), java.util.Arrays.copyOf(z, n));
		byte[] frame = concat(WireEncoder.encodeVarint(content.length), content, WireEncoder.checksumByte(content));
		assertArrayEquals(inner, InflateUtil.inflateAll(java.util.Arrays.copyOf(z, n)));

		MessageRouter local = new MessageRouter(); // not connected: the request only registers the sink
		Sink sink = new Sink(40);
		local.send(new Packet("A", 500, 0, 4, 1, sink, 7));
		local.receive(frame);
		PagedList l = (PagedList) sink.next(40);
		assertEquals(7, l.requestId);
		assertEquals("600036.SH", ((StockData) l.items.elementAt(0)).code);
		assertEquals("招商银行", ((StockData) l.items.elementAt(0)).name);
	}
}
