package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules the quote screen rests on: the indicators under the K-line, the K-line's bar steps as live
 * ticks arrive, the intraday minutes on the session axis, and the scaling of prices by their decimals.
 */
public class QuoteRulesTest {
	static final float EPS = 0.002f;

	/** Closes that rise, fall and rise again, with highs and lows around them. */
	static PriceSeries series(int n) {
		PriceSeries s = new PriceSeries();
		for (int i = 0; i < n; i++) {
			QuotePoint p = new QuotePoint();
			p.closePrice = (float) (10 + 2 * Math.sin(i / 6.0) + i * 0.03);
			p.openPrice = p.closePrice - 0.05f;
			p.highPrice = p.closePrice + 0.1f + (i % 3) * 0.05f;
			p.lowPrice = p.openPrice - 0.1f;
			p.setCodeValue(20240101 + i);
			s.points.add(p);
		}
		return s;
	}

	static QuotePoint at(PriceSeries s, int i) {
		return (QuotePoint) s.points.elementAt(i);
	}

	static double[] ema(double[] x, int period) {
		double[] e = new double[x.length];
		double k = 2.0 / (period + 1);
		e[0] = x[0];
		for (int i = 1; i < x.length; i++)
			e[i] = e[i - 1] + k * (x[i] - e[i - 1]);
		return e;
	}

	static double[] closes(PriceSeries s) {
		double[] c = new double[s.points.size()];
		for (int i = 0; i < c.length; i++)
			c[i] = at(s, i).closePrice;
		return c;
	}

	// ------------------------------------------------------------------ indicators

	@Test
	public void movingAveragesAreTheMeansOfTheLast5_10And20Closes() {
		PriceSeries s = series(30);
		s.reset();
		double[] c = closes(s);
		for (int i = 0; i < c.length; i++) {
			int[] n = { 5, 10, 20 };
			float[] got = { at(s, i).avg5, at(s, i).avg10, at(s, i).avg20 };
			for (int k = 0; k < 3; k++) {
				double sum = 0;
				for (int j = i - n[k] + 1; j <= i && j >= 0; j++)
					sum += c[j];
				assertEquals("MA" + n[k] + " at " + i, i >= n[k] - 1 ? sum / n[k] : 0, got[k], EPS);
			}
		}
		// a live price moves the newest bar's close and its averages
		s.addPrice(15f, null);
		double sum = 0;
		for (int j = 25; j < 30; j++)
			sum += j == 29 ? 15 : c[j];
		assertEquals(sum / 5, at(s, 29).avg5, EPS);
	}

	@Test
	public void macdIsTheDifferenceOfTheEma12AndEma26AndItsOwnEma9() {
		PriceSeries s = series(80);
		s.setPosition(2);
		double[] c = closes(s), e12 = ema(c, 12), e26 = ema(c, 26), dif = new double[c.length];
		for (int i = 0; i < c.length; i++)
			dif[i] = e12[i] - e26[i];
		double[] dea = ema(dif, 9);
		for (int i = 0; i < c.length; i++) {
			float[] m = at(s, i).macdValues;
			assertEquals("DIF at " + i, dif[i], m[0], EPS);
			assertEquals("DEA at " + i, dea[i], m[1], EPS);
			assertEquals("MACD at " + i, 2 * (dif[i] - dea[i]), m[2], EPS);
		}
		// 26 + 9 bars and two more are needed
		PriceSeries few = series(36);
		few.setPosition(2);
		assertEquals(0f, at(few, 35).macdValues[0], 0f);
	}

	@Test
	public void kdjIsTheSmoothedStochasticOfNineBarsWithJWithin0And100() {
		PriceSeries s = series(60);
		// a flat stretch: the window's high equals its low, the last ratio is kept
		for (int i = 40; i < 50; i++) {
			QuotePoint p = at(s, i);
			p.closePrice = p.openPrice = p.highPrice = p.lowPrice = 12f;
		}
		s.setPosition(1);
		double k = 50, d = 50, rsv = 0;
		for (int i = 0; i < 60; i++) {
			QuotePoint p = at(s, i);
			if (i < 8) {
				assertEquals(50f, p.stochK, 0f);
				continue;
			}
			double hi = 0, lo = Double.MAX_VALUE;
			for (int j = i - 8; j <= i; j++) {
				hi = Math.max(hi, at(s, j).highPrice);
				lo = Math.min(lo, at(s, j).lowPrice);
			}
			if (hi != lo)
				rsv = (p.closePrice - lo) / (hi - lo) * 100;
			k = Math.min(100, k * 2 / 3 + rsv / 3);
			d = Math.min(100, d * 2 / 3 + k / 3);
			double j = Math.max(0, Math.min(100, 3 * k - 2 * d));
			assertEquals("K at " + i, k, p.stochK, EPS);
			assertEquals("D at " + i, d, p.stochD, EPS);
			assertEquals("J at " + i, j, p.stochJ, EPS);
		}
	}

	@Test
	public void rsiOf6And12BarsIsTheSmoothedShareOfRisesInPercent() {
		PriceSeries s = series(50);
		s.setPosition(4);
		double[] c = closes(s);
		int[] days = { 6, 12 };
		for (int n : days) {
			double up = 0, down = 0;
			for (int i = 1; i <= n; i++) {
				up += Math.max(0, c[i] - c[i - 1]);
				down += Math.max(0, c[i - 1] - c[i]);
			}
			double rsi = up / (up + down) * 100;
			assertEquals("RSI" + n + " at " + n, rsi, n == 6 ? at(s, n).upRatio : at(s, n).downRatio, EPS);
			up /= n;
			down /= n;
			for (int i = n + 1; i < c.length; i++) {
				up = (up * (n - 1) + Math.max(0, c[i] - c[i - 1])) / n;
				down = (down * (n - 1) + Math.max(0, c[i - 1] - c[i])) / n;
				rsi = up / (up + down) * 100;
				assertEquals("RSI" + n + " at " + i, rsi, n == 6 ? at(s, i).upRatio : at(s, i).downRatio, EPS);
			}
		}
	}

	// ------------------------------------------------------------------ the K-line's steps as ticks arrive

	static QuotePoint bar(PriceSeries s, int date, int time, float open, float high, float low, float close) {
		QuotePoint p = new QuotePoint();
		p.setCodeValue(date);
		p.timestamp = time;
		p.openPrice = open;
		p.highPrice = high;
		p.lowPrice = low;
		p.closePrice = close;
		p.setOwner(s);
		s.points.add(p);
		return p;
	}

	static String ohlc(QuotePoint p) {
		return p.getCodeNumber() + " " + p.openPrice + " " + p.highPrice + " " + p.lowPrice + " " + p.closePrice;
	}

	@Test
	public void aNewDayStartsADailyBarAndANewWeekAWeeklyBar() {
		PriceSeries day = new PriceSeries();
		day.setMarketType(0);
		bar(day, 20241209, 0, 10f, 10.5f, 9.8f, 10.2f);
		day.addTick(20241209); // the same day: the bar stays
		day.setOpenPrice(10.1f);
		day.setMaxPrice(10.9f);
		day.setMinPrice(9.9f);
		day.addPrice(10.3f, null);
		assertEquals(1, day.points.size());
		assertEquals("20241209 10.1 10.9 9.9 10.3", ohlc(at(day, 0)));
		day.addTick(20241210); // the next day: a new bar from its first price
		day.setOpenPrice(10.25f);
		day.addPrice(10.3f, null);
		assertEquals(2, day.points.size());
		assertEquals("20241210 10.25 10.3 10.3 10.3", ohlc(at(day, 1)));

		PriceSeries week = new PriceSeries();
		week.setMarketType(1);
		bar(week, 20241206, 0, 10f, 10.5f, 9.8f, 10.2f);
		week.addTick(20241209); // Monday: a new week
		week.addPrice(10.4f, null);
		assertEquals(2, week.points.size());
		assertEquals("20241209 10.4 10.4 10.4 10.4", ohlc(at(week, 1)));
		week.addTick(20241211); // Wednesday, the same week: the bar is relabelled
		week.setOpenPrice(10.6f); // the day's open, high and low don't belong to the week's bar
		week.setMaxPrice(10.7f);
		week.setMinPrice(10.5f);
		week.addPrice(10.6f, null);
		assertEquals(2, week.points.size());
		assertEquals("20241211 10.4 10.6 10.4 10.6", ohlc(at(week, 1)));
	}

	/** Feeds times (HHmmss), each with a price; returns the bars' times. */
	static String feed(PriceSeries s, int... times) {
		for (int t : times) {
			s.updateLastTime(t);
			s.addPrice(10f, null);
		}
		StringBuilder b = new StringBuilder();
		for (Object o : s.points)
			b.append(b.length() > 0 ? " " : "").append(((QuotePoint) o).timestamp);
		return b.toString();
	}

	@Test
	public void minuteBarsFollowTheSessionsBucketsOf5And60Minutes() {
		PriceSeries five = new PriceSeries();
		five.setMarketType(5);
		five.order = 1; // an A share
		bar(five, 20241209, 93500, 10f, 10f, 10f, 10f);
		// 09:36 opens 09:36-09:40, which 09:40 still closes; 09:41 opens the next
		assertEquals("93500 94000 94100", feed(five, 93600, 93900, 94000, 94100));
		PriceSeries noon = new PriceSeries();
		noon.setMarketType(5);
		noon.order = 1;
		bar(noon, 20241209, 113000, 10f, 10f, 10f, 10f);
		// after the lunch break 13:01-13:05 is one bar
		assertEquals("113000 130500 130600", feed(noon, 130100, 130300, 130500, 130600));

		PriceSeries hour = new PriceSeries();
		hour.setMarketType(9);
		hour.order = 1;
		bar(hour, 20241209, 103000, 10f, 10f, 10f, 10f);
		// hours end at 10:30, 11:30, 14:00 and 15:00
		assertEquals("103000 113000 140000 150000", feed(hour, 103100, 110000, 113000, 130100, 140000, 140100, 150000));
	}

	// ------------------------------------------------------------------ the intraday minutes

	static ChartPointImpl minute(TimeSeries t, int time, float price, float volume) {
		ChartPointImpl p = new ChartPointImpl();
		p.setSeries(t);
		p.minute = time;
		p.high = price;
		p.low = volume;
		t.points.add(p);
		return p;
	}

	@Test
	public void minutesLieOnTheSessionWithoutTheLunchBreakAndGapsAreFilled() {
		TimeSeries t = new TimeSeries();
		t.symbolCode = "600000.SH";
		t.points = new Vector();
		t.setOpenMinute(570);
		t.setLunchMinute(690);
		t.setCloseMinute(780);
		t.setEndMinute(900);
		t.setBaseValue(10f);
		assertEquals(240, t.getTotal());
		assertEquals("09:30", t.getFontName());
		assertEquals("11:30", t.getTitle());
		assertEquals("13:00", t.getText());
		assertEquals("15:00", t.getFormat());
		minute(t, 92500, 9.9f, 5); // before the open: dropped
		minute(t, 93000, 10.1f, 100);
		minute(t, 93100, 10.2f, 50);
		minute(t, 93400, 10.4f, 70); // 09:32 and 09:33 missing
		minute(t, 113000, 10.3f, 10);
		minute(t, 130100, 9.8f, 20);
		t.invalidate();
		StringBuilder got = new StringBuilder();
		for (int i = 0; i < t.points.size(); i++) {
			ChartPointImpl p = (ChartPointImpl) t.points.elementAt(i);
			got.append(p.minute).append('@').append(t.getItemHeight(i)).append('=').append(p.getX()).append('/')
					.append(p.getWidth()).append(' ');
		}
		String head = "93000@0=10.1/100.0 93100@1=10.2/50.0 93200@2=10.2/0.0 93300@3=10.2/0.0 93400@4=10.4/70.0 ";
		assertEquals(head, got.substring(0, head.length()));
		// 11:30 is the 120th minute, 13:00 follows it, 13:01 is the 121st, 15:00 would be the 240th
		int n = t.points.size();
		assertEquals(130100, ((ChartPointImpl) t.points.elementAt(n - 1)).minute);
		assertEquals(121, t.getItemHeight(n - 1));
		assertEquals(130000, ((ChartPointImpl) t.points.elementAt(n - 2)).minute);
		assertEquals(10.4f, t.getAscent(), 0.0001f);
		assertEquals(9.8f, t.getDescent(), 0.0001f);
		// the change from the previous close
		assertEquals(-0.2f, t.getOffset(n - 1), 0.0001f);
		// a live tick sets the last minute's price and widens the range; its volume adds up
		t.updateLastPrice(10.6f, null);
		t.appendPrice(30f, null);
		assertEquals(10.6f, t.getAscent(), 0.0001f);
		assertEquals(50f, ((ChartPointImpl) t.points.elementAt(n - 1)).getWidth(), 0.0001f);
	}

	// ------------------------------------------------------------------ price scaling

	/** The quote wire's encodings (gaps/network.md §4.2). */
	static class Wire {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Wire u(long v) {
			int n = 1;
			while ((v >>> (7 * n)) != 0)
				n++;
			for (int i = n - 1; i >= 0; i--)
				out.write((int) ((v >>> (7 * i)) & 0x7f) | (i == 0 ? 0x80 : 0));
			return this;
		}

		Wire s(long v) {
			int n = 1;
			while (v < -(1L << (7 * n - 1)) || v >= (1L << (7 * n - 1)))
				n++;
			for (int i = n - 1; i >= 0; i--)
				out.write((int) ((v >> (7 * i)) & 0x7f) | (i == 0 ? 0x80 : 0));
			return this;
		}

		Wire str(String text) {
			byte[] b = text.getBytes(Charset.forName("GBK"));
			u(b.length);
			out.write(b, 0, b.length);
			return this;
		}

		/** A code in the literal form: 0x80, then its letters, the last with bit 7 set. */
		Wire code(String code) {
			out.write(0x80);
			for (int i = 0; i < code.length(); i++)
				out.write(code.charAt(i) | (i == code.length() - 1 ? 0x80 : 0));
			return this;
		}

		PacketReader reader() {
			return new PacketReader(out.toByteArray());
		}
	}

	static float field(StockData d, int id) {
		for (int i = 0; i < d.colors.length; i++)
			if (d.colors[i] == id)
				return d.values[i];
		throw new AssertionError("no field " + id);
	}

	@Test
	public void pricesAreScaledByTheirDecimalsInQuotesAndSeries() {
		int[] fields = { 133, 136, 3, 79, 8, 31, 81, 188, 205 };
		Wire w = new Wire().u(fields.length);
		for (int f : fields)
			w.u(f);
		w.u(3);
		Object[][] rows = { { "600000.SH", "A", 2, 1052, 10534, 123400, 5000, -123, 9700, 93500 },
				{ "159901.OF", "of", 3, 1023, 10230, 5000, 200, 45, 10000, 0 },
				{ "IF1412.CFF", "ft", 1, 24802, 248000, 300, 400, 0, 0, 0 } };
		for (Object[] r : rows) {
			w.code((String) r[0]).out.write(0xff);
			w.out.write(0xff);
			w.u(fields.length).str((String) r[1]).u((Integer) r[2]).u((Integer) r[3]).u((Integer) r[4]).s((Integer) r[5])
					.u((Integer) r[6]).s((Integer) r[7]).u((Integer) r[8]).s((Integer) r[9]);
		}
		Vector quotes = ChartReader.readColumnInfo(w.reader());
		StockData a = (StockData) quotes.elementAt(0), fund = (StockData) quotes.elementAt(1),
				future = (StockData) quotes.elementAt(2);
		assertEquals(10.52f, field(a, 3), 1e-4f);
		assertEquals(10.534f, field(a, 79), 1e-4f); // the average price has one more decimal
		assertEquals(1234f, field(a, 8), 1e-4f); // shares in lots of 100
		assertEquals(50f, field(a, 31), 1e-4f);
		assertEquals(-1.23f, field(a, 81), 1e-4f); // per cent ×100
		assertEquals(0.97f, field(a, 188), 1e-4f); // ratios ×10000
		assertEquals(9.35f, field(a, 205), 1e-4f);
		assertEquals(1.023f, field(fund, 3), 1e-4f);
		assertEquals(5000f, field(fund, 8), 1e-4f); // a fund counts single units
		assertEquals(2480.2f, field(future, 3), 1e-3f);
		assertEquals(3f, field(future, 8), 1e-4f);
		assertEquals(1, a.size);
		assertEquals(35, fund.size);
		assertEquals(83, future.size);

		// a bar series carries a scale per field: 1..6 divide by 10^n, 11..15 multiply by 10^(n-10)
		Wire bars = new Wire();
		int[][] cols = { { 1, 0, 20241209, 1 }, { 3, 3, 10520, 30 }, { 6, 3, 10600, 50 }, { 7, 11, 1, 0 },
				{ 5, 3, 10500, -10 }, { 8, 0, 123400, 100000 } };
		for (int[] c : cols)
			bars.u(c[0]).u(0).u(c[1]).s(c[2]).s(c[3]);
		PriceSeries s = ChartReader.readSeriesRecord(bars.reader(), "600000.SH", 0, 0, 0, 0, 2, cols.length);
		QuotePoint first = at(s, 0), second = at(s, 1);
		assertEquals(20241210, second.getCodeNumber()); // dates as steps from the first
		assertEquals(10.52f, first.closePrice, 1e-4f);
		assertEquals(10.55f, second.closePrice, 1e-4f);
		assertEquals(10.65f, second.highPrice, 1e-4f);
		assertEquals(10f, first.lowPrice, 1e-4f);
		assertEquals(10.49f, second.openPrice, 1e-4f);
		assertEquals(1234f, first.amount, 1e-3f); // the volume in lots
		assertEquals(2234f, second.amount, 1e-3f);
		assertEquals(1, s.order); // the market id: it picks the live bar rules
	}

	/** A listed fund's intraday table has no value section: the odd six-digit codes of its Shanghai ranges. */
	@Test
	public void aListedFundIsAnOddCodeOfTheFundRanges() {
		assertTrue(DataUtils.isListedFund("510051.SH"));
		assertFalse(DataUtils.isListedFund("510050.SH"));
		assertFalse(DataUtils.isListedFund("600001.SH"));
	}
}
