/*
 * Runs a loopback TCP quote service over a small in-memory market whose prices move on a
 * half-second tick thread, and answers binary framed requests from that shared state. The
 * constructor gives each security a seeded walk of past daily bars; start() then builds today's
 * minutes up to the current session minute and launches the accept and tick threads, so getPort()
 * and stop() need start() to have run first. Each accepted connection gets two threads. A reader
 * decodes varint-length frames and sends them through handle() to the handshake, subscription,
 * daily, intraday, bar-series and paged-list builders. A pusher wakes on every tick and sends the
 * changed subscribed fields, or a keep-alive. Market reads and writes lock on the market map,
 * while a connection's replies and pushes are serialized on the connection itself. Out and In
 * write and read the wire values: seven-bit varints whose last byte has the high bit set, GBK
 * strings, and codes packed by the tag rules that the static block builds.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the quote server (host key "hqService"; protocol in shared/gaps/network.md §4).
 * TCP on 127.0.0.1, frames varint(L) + content + checksum, keep-alive 81 BA BA. It keeps its own
 * small market (four indexes, five A shares, a fund, a future) whose prices move every tick, and
 * answers from that state: 80 handshake, 24 snapshots of the requested fields and 64 pushes of
 * changed fields to subscribers, 3 daily bars and 21 bar series (period 0 day, 1 week, 5 five
 * minutes, 9 sixty minutes) from a seeded walk, 17 the intraday minutes of the day with the recent
 * trades, 40 paged lists sorted by the requested field (direction 1 down, 2 up, 0 by code).
 * Replies over 1024 bytes go out compressed (type 54). The market clock runs in real time inside
 * the session 09:30-11:30, 13:00-15:00; outside it the stand-in's day starts at 10:00.
 * Usage: new QuoteServer().start(); point hqService at 127.0.0.1:getPort(); stop().
 */
public class QuoteServer {

	static final String[] MARKETS = {"SH", "SZ", "HK", "IB", "DQ", "OF", "WI", "MI", "SI", "XI", "CI", "IL", "HI", "GI",
			"NM", "US", "SG", "OV", "ZC", "CRB", "IR", "FX", "CZC", "DCE", "SHF", "IPE", "NYM", "ME", "CFF"};
	static final Charset GBK = Charset.forName("GBK");
	// packed-code rules by tag: first code, last code, digits, exchange
	static final int[] RMIN = new int[128], RMAX = new int[128], RDIG = new int[128];
	static final String[] REX = new String[128];

	static void rule(int tag, int min, int max, int digits, String ex) {
		RMIN[tag] = min; RMAX[tag] = max; RDIG[tag] = digits; REX[tag] = ex;
	}

	static {
		rule(2, 2000, 2999, 6, "SZ"); rule(3, 0, 999, 6, "SH"); rule(4, 399000, 399999, 6, "SZ");
		rule(5, 30000, 31999, 6, "SZ"); rule(6, 38000, 39999, 6, "SZ"); rule(7, 900900, 900999, 6, "SH");
		for (int j = 0; j < 10; j++) {
			rule(60 + j, 600000 + 100 * j, 600099 + 100 * j, 6, "SH");
			rule(40 + j, 601000 + 100 * j, 601099 + 100 * j, 6, "SH");
			rule(30 + j, 100 * j, 100 * j + 99, 6, "SZ");
		}
		rule(16, 160000, 169999, 6, "SZ"); rule(18, 184000, 184999, 6, "SZ"); rule(19, 150000, 159999, 6, "SZ");
		rule(20, 200000, 209999, 6, "SZ"); rule(29, 0, 999999, 6, "OF"); rule(50, 500000, 500999, 6, "SH");
		rule(51, 510000, 510999, 6, "SH"); rule(58, 580000, 580999, 6, "SH"); rule(59, 580900, 580999, 6, "SH");
		rule(100, 0, 4999, 4, "HK"); rule(111, 800000, 899999, 6, "SI"); rule(112, 800000, 899999, 6, "CI");
		rule(113, 800000, 899999, 6, "WI"); rule(114, 800000, 899999, 6, "XI"); rule(115, 130000, 899999, 6, "MI");
		rule(121, 0, 999999, 6, "SZ"); rule(122, 0, 999999, 6, "SH");
	}

	/** One security: fixed data, today's state, its minutes of the day, recent trades, past days. */
	static final class Sec {
		final String code, name, type;
		final int dec, id; // price decimals; the client's market id for this type (picks the layouts)
		final long baseVol; // shares per minute
		long prev, open, high, low, last, volume, amount, lastVol;
		int ticks;
		final List<long[]> minutes = new ArrayList<>(); // {HHmm, price, volume, amount}
		final List<long[]> trades = new ArrayList<>(); // {HHmmss, price, volume, amount}
		final List<long[]> days = new ArrayList<>(); // {yyyyMMdd, open, high, low, close, volume, amount} before today

		Sec(String code, String name, String type, int dec, int id, double price, long baseVol) {
			this.code = code; this.name = name; this.type = type; this.dec = dec; this.id = id; this.baseVol = baseVol;
			this.prev = Math.round(price * Math.pow(10, dec));
		}

		double unit() {
			return Math.pow(10, dec);
		}
	}

	private final long seed;
	private final Random rnd;
	private final Map<String, Sec> market = new LinkedHashMap<>();
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final LocalDate today = LocalDate.now();
	private ServerSocket server;
	private Thread acceptor, ticker;
	private volatile boolean running, held;
	private long t0, tick;
	private int idx0;

	public QuoteServer() {
		this(1L);
	}

	public QuoteServer(long seed) {
		this.seed = seed;
		this.rnd = new Random(seed);
		add(new Sec("000001.SH", "上证指数", "S", 2, 19, 2950.0, 9000000));
		add(new Sec("399001.SZ", "深证成指", "S", 2, 19, 10200.0, 12000000));
		add(new Sec("HSI.HI", "恒生指数", "S", 2, 22, 23500.0, 5000000));
		add(new Sec("DJI.GI", "道琼斯工业指数", "S", 2, 17, 17100.0, 1000000));
		add(new Sec("600000.SH", "浦发银行", "A", 2, 1, 10.52, 150000));
		add(new Sec("600036.SH", "招商银行", "A", 2, 1, 15.20, 120000));
		add(new Sec("601318.SH", "中国平安", "A", 2, 1, 44.80, 90000));
		add(new Sec("000001.SZ", "平安银行", "A", 2, 1, 11.05, 110000));
		add(new Sec("000002.SZ", "万科A", "A", 2, 1, 9.78, 130000));
		add(new Sec("0005.HK", "汇丰控股", "HK", 2, 2, 62.35, 40000));
		add(new Sec("000001.OF", "华夏成长", "of", 3, 35, 1.023, 20000));
		add(new Sec("IF1412.CFF", "沪深300指数期货1412", "ft", 1, 83, 2480.0, 3000));
	}

	private void add(Sec s) {
		market.put(s.code, s);
		Random r = new Random(seed * 31 + s.code.hashCode());
		double close = s.prev, vol = s.id == 1 ? 0.02 : 0.012;
		LocalDate d = today;
		for (int i = 0; i < 420; i++) { // past trading days, walked back from yesterday's close
			do {
				d = d.minusDays(1);
			} while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY);
			double before = close / (1 + r.nextGaussian() * vol);
			double o = before * (1 + r.nextGaussian() * vol / 3);
			double h = Math.max(o, close) * (1 + Math.abs(r.nextGaussian()) * vol / 2);
			double l = Math.min(o, close) * (1 - Math.abs(r.nextGaussian()) * vol / 2);
			long v = (long) (s.baseVol * 241 * (0.6 + 0.8 * r.nextDouble()));
			s.days.add(0, new long[] {date(d), Math.round(o), Math.round(h), Math.round(l), Math.round(close), v,
					(long) (v * close / s.unit())});
			close = before;
		}
	}

	// ---------------------------------------------------------------- lifecycle

	public synchronized void start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		t0 = System.currentTimeMillis();
		int real = sessionIndex(LocalTime.now());
		idx0 = real < 0 ? 30 : real;
		for (Sec s : market.values()) {
			Random r = new Random(seed * 17 + s.code.hashCode());
			s.open = s.high = s.low = s.last = Math.max(1, Math.round(s.prev * (1 + r.nextGaussian() * 0.004)));
			for (int i = 0; i <= idx0; i++) {
				if (i > 0) {
					s.last = step(s, r, 0.0015);
				}
				long v = (long) (s.baseVol * (0.5 + r.nextDouble()));
				trade(s, hhmm(i) * 100, v);
			}
		}
		running = true;
		acceptor = new Thread(this::acceptLoop, "QuoteServer-accept");
		ticker = new Thread(this::tickLoop, "QuoteServer-tick");
		acceptor.setDaemon(true);
		ticker.setDaemon(true);
		acceptor.start();
		ticker.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** A price field of a code as the screens show it (3 last, 4 previous close, 6 high, 7 low). */
	public double price(String code, int field) {
		synchronized (market) {
			Sec s = market.get(code);
			return value(s, field) / s.unit();
		}
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Conn c : conns) {
			c.close();
		}
		ticker.interrupt();
	}

	/** Holds every price still (the clock runs on) or lets the market move again; tests compare the screen with the data. */
	public void hold(boolean on) {
		held = on;
	}

	/** A field's value as it is sent now: prices are whole numbers scaled by 10^decimals (field 136). */
	public long valueOf(String code, int f) {
		synchronized (market) {
			return value(market.get(code), f);
		}
	}

	/** Today's minutes so far as sent in the intraday series: {HHmm, price, volume, amount}. */
	public List<long[]> minutesOf(String code) {
		synchronized (market) {
			List<long[]> copy = new ArrayList<>();
			for (long[] m : market.get(code).minutes) {
				copy.add(m.clone());
			}
			return copy;
		}
	}

	/** The bars of a K-line period as sent (0 day, 1 week, 5 five minutes, 9 sixty minutes). */
	public List<long[]> barsOf(String code, int period) {
		return barList(market.get(code), period);
	}

	// ---------------------------------------------------------------- market clock and moves

	/** Minute index in the session (0 = 09:30, 120 = 11:30, 121 = 13:01, 240 = 15:00), -1 outside. */
	static int sessionIndex(LocalTime t) {
		int m = t.getHour() * 60 + t.getMinute();
		if (m >= 570 && m <= 690) {
			return m - 570;
		}
		return m > 780 && m <= 900 ? m - 660 : -1;
	}

	static int hhmm(int idx) {
		int m = idx <= 120 ? 570 + idx : 660 + idx;
		return m / 60 * 100 + m % 60;
	}

	private int index() {
		return (int) Math.min(240, idx0 + (System.currentTimeMillis() - t0) / 60000);
	}

	private int clock() {
		int i = index();
		return hhmm(i) * 100 + (i == 240 ? 0 : (int) ((System.currentTimeMillis() - t0) / 1000 % 60));
	}

	private static long step(Sec s, Random r, double sigma) {
		long d = Math.round(s.last * sigma * r.nextGaussian());
		if (d == 0) {
			d = r.nextBoolean() ? 1 : -1;
		}
		return Math.max(1, s.last + d);
	}

	/** Books a trade at the current price: day totals, the minute it falls in, the recent trades. */
	private static void trade(Sec s, int time, long v) {
		long amt = (long) (v * s.last / s.unit());
		s.high = Math.max(s.high, s.last);
		s.low = Math.min(s.low, s.last);
		s.volume += v;
		s.amount += amt;
		s.lastVol = v;
		s.ticks++;
		long[] m = s.minutes.isEmpty() ? null : s.minutes.get(s.minutes.size() - 1);
		if (m != null && m[0] == time / 100) {
			m[1] = s.last;
			m[2] += v;
			m[3] += amt;
		} else {
			s.minutes.add(new long[] {time / 100, s.last, v, amt});
		}
		s.trades.add(new long[] {time, s.last, v, amt});
		if (s.trades.size() > 30) {
			s.trades.remove(0);
		}
	}

	private void tickLoop() {
		while (running) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (market) {
				int idx = index(), time = clock();
				for (Sec s : market.values()) {
					long[] m = s.minutes.get(s.minutes.size() - 1);
					for (int i = sessionIndexOf((int) m[0]) + 1; i < idx; i++) { // minutes without trades
						s.minutes.add(new long[] {hhmm(i), s.last, 0, 0});
					}
					if (!held && rnd.nextInt(10) < 7) {
						s.last = step(s, rnd, 0.0006);
						trade(s, time, (long) (s.baseVol / 60.0 * (0.2 + rnd.nextDouble()))); // about baseVol a minute at 84 trades
					}
				}
			}
			synchronized (conns) { // each connection pushes on its own thread, so a stalled client stalls only itself
				tick++;
				conns.notifyAll();
			}
		}
	}

	static int sessionIndexOf(int hhmm) {
		return sessionIndex(LocalTime.of(hhmm / 100, hhmm % 100));
	}

	static int date(LocalDate d) {
		return Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	static LocalDate day(long yyyyMMdd) {
		return LocalDate.parse(Long.toString(yyyyMMdd), DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** Field value as sent: prices scaled by 10^dec, change % ×100, ratios ×10000; unknown ids 0. */
	private long value(Sec s, int f) {
		if (f >= 11 && f <= 15) {
			return Math.max(1, s.last - (f - 10));
		}
		if (f >= 21 && f <= 25) {
			return s.last + (f - 20);
		}
		if (f >= 31 && f <= 35 || f >= 41 && f <= 45) {
			return 100 * (1 + (s.ticks * 7919L + f * 104729L) % 500);
		}
		switch (f) {
			case 1: return date(today); // the trading day: the quote screen starts a new bar when it changes
			case 2: return clock();
			case 3: return s.last;
			case 4: return s.prev;
			case 5: return s.open;
			case 6: return s.high;
			case 7: return s.low;
			case 8: return s.volume;
			case 9: return s.amount;
			case 10: return s.lastVol;
			case 56: return s.trades.get(s.trades.size() - 1)[1] < s.trades.get(Math.max(0, s.trades.size() - 2))[1] ? 0 : 1; // the last trade's side, as the intraday flags: 0 sell, 1 buy
			case 59: return s.amount; // the day's turnover
			case 79: return s.volume == 0 ? s.last * 10 : Math.round(s.amount * s.unit() * 10 / s.volume); // average price, one more decimal
			case 189: { // order imbalance: (bid volumes - ask volumes) / both, in % x100
				long bid = 0, ask = 0;
				for (int k = 1; k <= 5; k++) {
					bid += value(s, 30 + k);
					ask += value(s, 40 + k);
				}
				return (bid - ask) * 10000 / (bid + ask);
			}
			case 176: return Math.round(s.days.get(0)[4] / 12.0 * 10000 / s.unit()); // EPS x10000: the P/E of 205 is 12 at the oldest close
			case 207: return s.last * 100000 / s.days.get(0)[4]; // P/E on the forecast EPS, 1.2 x last year's
			case 182: return s.last * 15000 / s.days.get(0)[4]; // P/B, book value 8 x EPS
			case 198: return (long) (s.baseVol * 241 * 50 * 1.5 * s.last / s.unit()); // total value, 1.5 x the float
			case 199: return (long) (s.baseVol * 241 * 50 * s.last / s.unit()); // float value (the float of 187)
			case 74: return s.volume == 0 ? s.last : Math.round(s.amount * s.unit() / s.volume);
			case 80: return s.last - s.prev;
			case 81: return Math.round((s.last - s.prev) * 10000.0 / s.prev);
			case 75: return s.prev; // previous settlement (the previous close here)
			case 136: return s.dec;
			case 138: return 570; // the session in minutes of the day, as hhmm() walks it: 9:30, 11:30, 13:00, 15:00
			case 139: return 690;
			case 140: return 780;
			case 141: return 900;
			case 187: return s.volume * 10000 / (s.baseVol * 241 * 50); // turnover rate, float = 50 days' volume
			case 188: return s.volume * 10000 / Math.max(1, s.baseVol * (s.minutes.size())); // volume ratio
			case 205: case 206: return s.last * 120000 / s.days.get(0)[4]; // P/E, 12 at the oldest close; 206 on last year's EPS, the same
			default: return 0;
		}
	}

	private Object field(Sec s, int f) {
		return f == 131 ? s.name : f == 133 ? s.type : f == 130 || f == 132 ? "" : (Object) value(s, f);
	}

	// ---------------------------------------------------------------- requests

	private byte[] handle(Conn c, byte[] content) {
		In in = new In(content);
		int type = (int) in.u();
		Out o = new Out();
		switch (type) {
			case 80: { // u 2, u 2, u n, n field ids, string user
				in.u();
				in.u();
				int n = (int) in.u();
				for (int i = 0; i < n; i++) {
					in.u();
				}
				o.u(80).str(in.str()).s(2).s(market.size());
				return o.bytes();
			}
			case 24:
				return subscribe(c, in);
			case 3: { // u 1, code, u from, u to
				in.u();
				Sec s = market.get(in.code());
				return daily(s, (int) in.u(), (int) in.u());
			}
			case 17: { // u 1, u 0, code
				in.u();
				in.u();
				String code = in.code();
				Sec s = market.get(code);
				synchronized (market) {
					return s == null ? o.u(17).s(0).code(code).bytes() : intraday(s);
				}
			}
			case 21: { // u 2, code, u 2, u flags, u period, u 0, u 0
				in.u();
				Sec s = market.get(in.code());
				in.u();
				in.u();
				return s == null ? null : bars(s, (int) in.u());
			}
			case 40:
				return page(in);
			default:
				return null;
		}
	}

	private byte[] subscribe(Conn c, In in) {
		Out o = new Out().u(24);
		for (int set = 0; set < 2; set++) { // the codes to drop, then the codes to add
			int[] fields = new int[(int) in.u()];
			for (int i = 0; i < fields.length; i++) {
				fields[i] = (int) in.u();
			}
			String[] codes = new String[(int) in.u()];
			for (int i = 0; i < codes.length; i++) {
				codes[i] = in.code();
			}
			in.skip((int) in.u() * codes.length);
			List<Sec> secs = new ArrayList<>();
			for (String code : codes) {
				if (set == 0) {
					List<Integer> held = c.subs.getOrDefault(code, new ArrayList<>());
					for (int f : fields) { // one hold of each field named: a field another screen holds stays
						held.remove((Integer) f);
					}
				} else if (market.containsKey(code)) {
					secs.add(market.get(code));
				}
			}
			if (set == 0) {
				continue;
			}
			if (secs.isEmpty()) {
				return null;
			}
			o.u(fields.length);
			for (int f : fields) {
				o.u(f);
			}
			o.u(secs.size());
			synchronized (market) {
				for (Sec s : secs) {
					Map<Integer, Object> sent = c.sent.computeIfAbsent(s.code, k -> new HashMap<>());
					List<Integer> subs = c.subs.computeIfAbsent(s.code, k -> new ArrayList<>());
					o.code(s.code).raw(new byte[(fields.length + 7) / 8]).u(fields.length);
					for (int f : fields) {
						subs.add(f); // a hold of the field (pushed once however many hold it)
						Object v = field(s, f);
						sent.put(f, v);
						if (v instanceof String) {
							o.str((String) v);
						} else if (f == 57 || f == 58 || f == 150) {
							o.s(0); // no list entries
						} else if (Arrays.asList(8, 9, 10, 59, 78, 80, 81, 176, 189, 190, 191, 197, 198, 199, 205, 206, 207).contains(f)) {
							o.s((Long) v);
						} else {
							o.u(Math.max(0, (Long) v));
						}
					}
				}
			}
		}
		return o.bytes();
	}

	/**
	 * Type 64: the changed fields of the codes this connection subscribed to, a frame a code, as the quote screens
	 * read only a push's first code (caller holds the connection).
	 */
	private List<byte[]> changes(Conn c) {
		List<byte[]> frames = new ArrayList<>();
		synchronized (market) {
			for (Map.Entry<String, List<Integer>> e : c.subs.entrySet()) {
				Sec s = market.get(e.getKey());
				Map<Integer, Object> sent = c.sent.get(s.code);
				Out vals = new Out();
				int k = 0;
				for (int f : e.getValue()) {
					Object v = field(s, f);
					if (v.equals(sent.get(f)) || f == 57 || f == 58 || f == 150) {
						continue;
					}
					sent.put(f, v);
					vals.u(f);
					k++;
					if (v instanceof String) {
						vals.str((String) v);
					} else if (f <= 128 && !Arrays.asList(8, 9, 10, 59, 78, 80, 81).contains(f)) {
						vals.u(Math.max(0, (Long) v));
					} else {
						vals.s((Long) v);
					}
				}
				if (k > 0) {
					frames.add(new Out().u(64).u(1).code(s.code).u(k).raw(vals.bytes()).bytes());
				}
			}
		}
		return frames;
	}

	/** Type 3: daily bars of the dates in [from, to], today's from the live state. */
	private byte[] daily(Sec s, int from, int to) {
		Out o = new Out().u(3);
		if (s == null) {
			return null;
		}
		List<long[]> bars = new ArrayList<>();
		synchronized (market) {
			for (long[] d : withToday(s)) {
				if (d[0] >= from && d[0] <= to) {
					bars.add(d);
				}
			}
		}
		o.code(s.code).u(s.dec).u(s.dec << 4).u(bars.size());
		if (bars.isEmpty()) {
			return o.bytes();
		}
		LocalDate prev = null;
		for (long[] b : bars) { // first date, then day gaps
			LocalDate d = day(b[0]);
			o.u(prev == null ? b[0] : d.toEpochDay() - prev.toEpochDay());
			prev = d;
		}
		long base = s.id == 35 ? bars.get(0)[4] : bars.get(0)[3];
		o.u(base);
		for (long[] b : bars) {
			if (s.id == 35) { // close only
				o.s(b[4] - base);
				base = b[4];
			} else { // low as delta, then high, close, open above the low
				o.s(b[3] - base).u(b[2] - b[3]).u(b[4] - b[3]).u(b[1] - b[3]);
				base = b[3];
			}
		}
		if (s.id != 35) {
			deltas(o, bars, 5, 1); // volume
			deltas(o, bars, 6, 1000); // amount, in thousands
			if (s.id == 83) { // two more blocks (open interest, settlement)
				o.u(bars.get(0)[5] / 10);
				for (int i = 1; i < bars.size(); i++) {
					o.s((bars.get(i)[5] - bars.get(i - 1)[5]) / 10);
				}
				o.u(bars.get(0)[4]);
				for (int i = 1; i < bars.size(); i++) {
					o.s(bars.get(i)[4] - bars.get(i - 1)[4]);
				}
			}
		}
		return o.bytes();
	}

	private static void deltas(Out o, List<long[]> bars, int col, long div) {
		long prev = 0;
		for (long[] b : bars) {
			o.s(b[col] / div - prev);
			prev = b[col] / div;
		}
	}

	private List<long[]> withToday(Sec s) {
		List<long[]> all = new ArrayList<>(s.days);
		all.add(new long[] {date(today), s.open, s.high, s.low, s.last, s.volume, s.amount});
		return all;
	}

	/** Type 17: every minute of the day so far, then the recent trades (caller holds the market). */
	private byte[] intraday(Sec s) {
		Out o = new Out().u(17).s(1).code(s.code).u(s.minutes.size());
		List<long[]> m = s.minutes;
		series(o, m, 0, 100, false);
		series(o, m, 1, 1, false);
		series(o, m, 2, 1, true);
		if (s.id == 22) { // running volume: the first minute's, then each minute's as the step
			for (long[] x : m) {
				o.s(x[2]);
			}
		} else if (s.id != 83 && s.id != 2) { // average of the minute prices, one more decimal (none for Hong Kong shares)
			long sum = 0, prev = 0;
			for (int i = 0; i < m.size(); i++) {
				sum += m.get(i)[1];
				long avg = Math.round(sum * 10.0 / (i + 1));
				if (i == 0) {
					o.u(avg);
				} else {
					o.s(avg - prev);
				}
				prev = avg;
			}
		}
		List<long[]> t = s.trades;
		o.u(t.size());
		if (!t.isEmpty()) {
			series(o, t, 0, 1, false);
			series(o, t, 1, 1, false);
			if (s.id >= 17 && s.id <= 22 || s.id == 1 || s.id == 2 || s.id == 97) {
				series(o, t, 2, 1, true);
				if (s.id == 1 || s.id == 2 || s.id == 97) { // buy (0) / sell (1) bits
					byte[] flags = new byte[(t.size() + 7) / 8];
					for (int i = 1; i < t.size(); i++) {
						if (t.get(i)[1] < t.get(i - 1)[1]) {
							flags[i / 8] |= (byte) (0x80 >> (i % 8));
						}
					}
					o.raw(flags);
				} else {
					o.u(t.size());
					series(o, t, 3, 1, true);
				}
			}
		}
		return o.bytes();
	}

	/** A column sent as first value and deltas; column 0, the time (HHmm×mul or HHmmss), as second deltas. */
	private static void series(Out o, List<long[]> rows, int col, int mul, boolean signedFirst) {
		long prev = 0;
		for (int i = 0; i < rows.size(); i++) {
			long v = rows.get(i)[col] * mul;
			if (col == 0) {
				long sec = v / 10000 * 3600 + v / 100 % 100 * 60 + v % 100;
				if (i == 0) {
					o.u(v);
				} else {
					o.s(sec - prev);
				}
				prev = sec;
				continue;
			}
			if (i == 0) {
				if (signedFirst) {
					o.s(v);
				} else {
					o.u(v);
				}
			} else {
				o.s(v - prev);
			}
			prev = v;
		}
	}

	/** Type 21: bars of the period (0 day, 1 week, 5 five minutes, 9 sixty minutes). */
	private byte[] bars(Sec s, int period) {
		List<long[]> bars = barList(s, period);
		Out o = new Out().u(21).u(2).code(s.code).u(2).u(0).u(period).u(0).u(s.dec).u(bars.size()).u(0).u(8);
		int[][] cols = {{1, 0, 0}, {2, 1, 0}, {3, 5, s.dec}, {5, 2, s.dec}, {6, 3, s.dec}, {7, 4, s.dec}, {8, 6, 0}, {74, 7, 0}};
		for (int[] c : cols) {
			o.u(c[0]).u(0).u(c[2]);
			deltas(o, bars, c[1], 1);
		}
		return o.bytes();
	}

	/** The last 240 bars of the period: {date, time, open, high, low, close, volume, amount, …}. */
	private List<long[]> barList(Sec s, int period) {
		List<long[]> bars = new ArrayList<>(); // {date, time, open, high, low, close, volume, amount}
		synchronized (market) {
			List<long[]> days = withToday(s);
			if (period == 0 || period == 1) {
				for (long[] d : days) {
					LocalDate ld = day(d[0]);
					long[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
					if (period == 1 && last != null && last[8] == ld.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
							&& ld.toEpochDay() - day(last[0]).toEpochDay() < 7) {
						merge(last, d[0], 0, d[2], d[3], d[4], d[5], d[6]);
					} else {
						bars.add(new long[] {d[0], 0, d[1], d[2], d[3], d[4], d[5], d[6], ld.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)});
					}
				}
			} else {
				for (int k = 4; k >= 0; k--) { // four past days and today
					long[] d = days.get(days.size() - 1 - k);
					List<long[]> mins = k == 0 ? s.minutes : pastMinutes(s, d);
					for (long[] m : mins) {
						int hm = (int) m[0], mm = hm / 100 * 60 + hm % 100;
						int end = period == 9 ? (mm <= 630 ? 630 : mm <= 690 ? 690 : mm <= 840 ? 840 : 900)
								: Math.max(575, (mm + 4) / 5 * 5);
						long[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
						long t = (end / 60 * 100 + end % 60) * 100L; // the bar's end; it is timed by its latest minute, as a live bar is
						if (last != null && last[0] == d[0] && last[8] == t) {
							merge(last, d[0], hm * 100L, m[1], m[1], m[1], m[2], m[3]);
						} else {
							bars.add(new long[] {d[0], hm * 100L, m[1], m[1], m[1], m[1], m[2], m[3], t});
						}
					}
				}
			}
		}
		return bars.size() > 240 ? bars.subList(bars.size() - 240, bars.size()) : bars;
	}

	private static void merge(long[] bar, long date, long time, long high, long low, long close, long vol, long amt) {
		bar[0] = date;
		bar[1] = time;
		bar[3] = Math.max(bar[3], high);
		bar[4] = Math.min(bar[4], low);
		bar[5] = close;
		bar[6] += vol;
		bar[7] += amt;
	}

	/** The minutes of a past day: a seeded walk from its open bent to end at its close. */
	private List<long[]> pastMinutes(Sec s, long[] d) {
		Random r = new Random(seed * 13 + s.code.hashCode() + d[0]);
		double[] p = new double[241];
		p[0] = d[1];
		for (int i = 1; i < 241; i++) {
			p[i] = p[i - 1] * (1 + r.nextGaussian() * 0.0015);
		}
		List<long[]> out = new ArrayList<>();
		for (int i = 0; i < 241; i++) {
			long price = Math.max(1, Math.round(p[i] + (d[4] - p[240]) * i / 240.0));
			long v = d[5] / 241;
			out.add(new long[] {hhmm(i), price, v, (long) (v * price / s.unit())});
		}
		return out;
	}

	/** Type 40: one page of a list, sorted by the requested field and direction. */
	private byte[] page(In in) {
		long reqId = in.u();
		in.u();
		long mode = in.s();
		String key = in.str();
		int size = (int) in.u(), page = (int) in.u();
		List<Sec> list = new ArrayList<>();
		if (mode == 3) { // the caller's own codes
			in.str();
			int n = (int) in.u();
			for (int i = 0; i < n; i++) {
				Sec s = market.get(in.code());
				if (s != null) {
					list.add(s);
				}
			}
		} else {
			String k = key.indexOf('|') >= 0 ? key.substring(0, key.indexOf('|')) : key;
			for (Sec s : market.values()) {
				if (sector(s, k)) {
					list.add(s);
				}
			}
		}
		int field = (int) in.u(), dir = (int) in.u();
		synchronized (market) {
			Map<Sec, Long> v = new HashMap<>();
			for (Sec s : list) {
				v.put(s, value(s, field));
			}
			Comparator<Sec> byCode = Comparator.comparing(s -> s.code);
			list.sort(dir == 1 ? Comparator.comparing((Sec s) -> v.get(s)).reversed().thenComparing(byCode)
					: dir == 2 ? Comparator.comparing((Sec s) -> v.get(s)).thenComparing(byCode) : byCode);
		}
		int first = page * size, last = Math.min(list.size(), first + size) - 1;
		Out o = new Out().u(40).u(reqId).u(list.size()).u((list.size() + size - 1) / Math.max(1, size)).u(page);
		if (last < first) {
			return o.u(first + 1).u(first).bytes(); // an empty page
		}
		o.u(first).u(last);
		for (int i = first; i <= last; i++) {
			o.code(list.get(i).code).str(list.get(i).name);
		}
		return o.bytes();
	}

	/**
	 * List keys: "A" A shares, "INDEX" indexes, "FUND", "FUTURE", a market suffix ("SH"…), or the name of a
	 * market list the app offers, whose members are picked from the small market here; any other list is empty.
	 */
	private static boolean sector(Sec s, String key) {
		boolean index = "S".equals(s.type), sh = s.code.endsWith(".SH"), sz = s.code.endsWith(".SZ");
		switch (key.toUpperCase()) {
			case "A": case "全部A股": case "全部中国股": return s.id == 1;
			case "上证A股": return s.id == 1 && sh;
			case "深证A股": return s.id == 1 && sz;
			case "中小企业板": return s.id == 1 && s.code.startsWith("002");
			case "创业板": return s.id == 1 && s.code.startsWith("300");
			case "INDEX": return index;
			case "沪深交易所核心指数": return index && (sh || sz);
			case "恒生指数": return index && s.code.endsWith(".HI");
			case "全球重要指数": return index && !sh && !sz;
			case "FUND": case "全部封闭式基金": return s.id == 35;
			case "FUTURE": case "中金所全部品种": return s.id == 83;
			default:
				return Arrays.asList(MARKETS).contains(key.toUpperCase()) && s.code.endsWith("." + key.toUpperCase());
		}
	}

	// ---------------------------------------------------------------- connections and framing

	private void acceptLoop() {
		while (running) {
			try {
				Socket sock = server.accept();
				sock.setTcpNoDelay(true);
				Conn c = new Conn(sock);
				conns.add(c);
				for (Runnable r : new Runnable[] {c::readLoop, c::pushLoop}) {
					Thread t = new Thread(r, "QuoteServer-conn");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	final class Conn {
		final Socket sock;
		final OutputStream out;
		final Map<String, List<Integer>> subs = new LinkedHashMap<>();
		final Map<String, Map<Integer, Object>> sent = new HashMap<>();
		long lastSend = System.currentTimeMillis();

		Conn(Socket sock) throws IOException {
			this.sock = sock;
			this.out = sock.getOutputStream();
		}

		void readLoop() {
			try {
				InputStream in = sock.getInputStream();
				while (running) {
					int b = in.read();
					if (b < 0) {
						break;
					}
					if (b == 0x81) { // keep-alive 81 xx xx
						in.read();
						in.read();
						continue;
					}
					long len = b & 0x7F;
					while ((b & 0x80) == 0) {
						b = in.read();
						if (b < 0) {
							throw new IOException("eof");
						}
						len = len << 7 | (b & 0x7F);
					}
					byte[] frame = in.readNBytes((int) len + 1);
					if (frame.length < len + 1) {
						break;
					}
					synchronized (this) {
						byte[] reply = handle(this, Arrays.copyOf(frame, (int) len));
						if (reply != null) {
							send(reply);
						}
					}
				}
			} catch (IOException | RuntimeException e) {
				// a broken connection or a frame it could not read: drop the client
			}
			close();
		}

		void pushLoop() {
			long seen = 0;
			while (running && !sock.isClosed()) {
				synchronized (conns) {
					while (tick == seen && running) {
						try {
							conns.wait(1000);
						} catch (InterruptedException e) {
							return;
						}
					}
					seen = tick;
				}
				push();
			}
		}

		synchronized void push() {
			try {
				List<byte[]> frames = changes(this);
				for (byte[] p : frames) {
					send(p);
				}
				if (frames.isEmpty() && System.currentTimeMillis() - lastSend > 5000) {
					out.write(new byte[] {(byte) 0x81, (byte) 0xBA, (byte) 0xBA});
					out.flush();
					lastSend = System.currentTimeMillis();
				}
			} catch (IOException e) {
				close();
			}
		}

		/** Frames the content (compressed as type 54 above 1024 bytes): varint(L), content, checksum. */
		void send(byte[] content) throws IOException {
			if (content.length > 1024) {
				content = new Out().u(54).raw(WebServer.zlib(new Out().u(content.length).raw(content).bytes())).bytes();
			}
			int sum = 0;
			for (byte x : content) {
				sum += x;
			}
			out.write(new Out().u(content.length).raw(content).raw(new byte[] {(byte) (sum | 0x80)}).bytes());
			out.flush();
			lastSend = System.currentTimeMillis();
		}

		void close() {
			conns.remove(this);
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}

	/** Writes the wire values: u/s varints (last byte has bit 7 set), GBK strings, packed codes. */
	static final class Out {
		final ByteArrayOutputStream b = new ByteArrayOutputStream();

		Out u(long v) {
			int n = 1;
			while (n < 9 && v >= 1L << (7 * n)) {
				n++;
			}
			return groups(v, n);
		}

		Out s(long v) {
			int n = 1;
			while (n < 9 && (v >= 1L << (7 * n - 1) || v < -(1L << (7 * n - 1)))) {
				n++;
			}
			return groups(v, n);
		}

		private Out groups(long v, int n) {
			for (int i = n - 1; i > 0; i--) {
				b.write((int) (v >> (7 * i)) & 0x7F);
			}
			b.write((int) (v & 0x7F) | 0x80);
			return this;
		}

		Out str(String s) {
			if (s.isEmpty()) {
				b.write(0);
				return this;
			}
			byte[] g = s.getBytes(GBK);
			return u(g.length).raw(g);
		}

		Out raw(byte[] x) {
			b.write(x, 0, x.length);
			return this;
		}

		/** A packed code: tag + offset from the rule's first code, or FF + market + name, or 80 + text. */
		Out code(String code) {
			int dot = code.indexOf('.');
			String num = code.substring(0, dot), ex = code.substring(dot + 1);
			boolean numeric = num.chars().allMatch(Character::isDigit);
			if (numeric) {
				int v = Integer.parseInt(num);
				for (int t = 1; t < 128; t++) {
					if (ex.equals(REX[t]) && v >= RMIN[t] && v <= RMAX[t]) {
						b.write(0x80 | t);
						return groups(v - RMIN[t], v - RMIN[t] < 128 ? 1 : v - RMIN[t] < 16384 ? 2 : 3);
					}
				}
			}
			int m = numeric ? -1 : Arrays.asList(MARKETS).indexOf(ex);
			String text = m >= 0 ? num : code;
			b.write(m >= 0 ? 0xFF : 0x80);
			if (m >= 0) {
				b.write(m);
			}
			for (int i = 0; i < text.length(); i++) {
				b.write(text.charAt(i) & 0x7F | (i == text.length() - 1 ? 0x80 : 0));
			}
			return this;
		}

		byte[] bytes() {
			return b.toByteArray();
		}
	}

	/** Reads the client's wire values. */
	static final class In {
		final byte[] d;
		int p;

		In(byte[] d) {
			this.d = d;
		}

		long u() {
			return varint(0);
		}

		long s() {
			return varint((d[p] & 0x40) != 0 ? -1 : 0);
		}

		/** Seven bits a byte, the last byte marked by its high bit, onto v (all ones for a negative number). */
		private long varint(long v) {
			int x;
			do {
				x = d[p++];
				v = v << 7 | (x & 0x7F);
			} while ((x & 0x80) == 0);
			return v;
		}

		String str() {
			if (d[p] == 0) {
				p++;
				return "";
			}
			int n = (int) u();
			p += n;
			return new String(d, p - n, n, GBK);
		}

		void skip(int n) {
			p += n;
		}

		String code() {
			int tag = d[p++] & 0x7F;
			if (tag == 0 || tag == 127) {
				String market = tag == 127 ? "." + MARKETS[d[p++]] : "";
				StringBuilder sb = new StringBuilder();
				int x;
				do {
					x = d[p++];
					sb.append((char) (x & 0x7F));
				} while ((x & 0x80) == 0);
				return sb + market;
			}
			long v = u();
			String num = Long.toString(v + RMIN[tag]);
			while (num.length() < RDIG[tag]) {
				num = "0" + num;
			}
			return num + "." + REX[tag];
		}
	}
}
