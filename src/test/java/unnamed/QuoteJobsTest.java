/*
 * Drives the quote screen in Robolectric the way a user does and compares what is drawn with data
 * from Device.quote and Device.web. Reading the screen works on Device.labels(). row() and cell()
 * take the texts to the right of a caption on the same line. tooltip(), priceAxis(), headerAt()
 * and bandTop() read fixed screen regions, so they depend on the Device.SCREEN layout. Tests that
 * compare call Device.quote.hold(true) first and release it at the end, so values cannot move
 * between reading the source and reading the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Steps.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * The quote screen's jobs (E1–E12 of jobs.md) for a stock, an index and a future, reached as a person
 * does: an index tapped on the home tab, a code searched in the nav-bar field. What the screen shows is
 * compared with what the quote stand-in computed; tests that compare hold the stand-in's prices still.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class QuoteJobsTest {
	/**
	 * Numerals one to five; level k's captions use index k-1, giving 卖一…卖五 and 买一…买五.
	 */
	static final String[] LEVEL = { "一", "二", "三", "四", "五" };

	@Before
	public void start() throws Exception {
		begin();
	}

	/** Taps an index on the home tab; ends on its quote screen. */
	static void index(String name) throws Exception {
		// Starts from home() so the index name is on screen; the title 分时线 marks arrival on the
		// trend view.
		home();
		Device.tapText(name);
		assertTrue(Device.screenText(), Device.waitFor(() -> "分时线".equals(title()), 5000));
	}

	/** The texts drawn right of a caption on its line, left to right; empty when the caption isn't shown. */
	static List<String> row(String caption) {
		// The last label whose trimmed text equals the caption wins; labels within 3 px of its y
		// and to its right form the row.
		List<Device.Label> labels = Device.labels(), found = new ArrayList<>();
		Device.Label at = null;
		for (Device.Label label : labels)
			if (label.text.trim().equals(caption))
				at = label;
		if (at != null)
			for (Device.Label label : labels)
				if (Math.abs(label.y - at.y) <= 3 && label.x > at.x)
					found.add(label);
		// Sorted by x, so index i is the i-th text after the caption; the 今开 row, for example,
		// gives one value at 0 and another at 2, while a caption such as 昨结: can sit at 1.
		found.sort((a, b) -> Float.compare(a.x, b.x));
		List<String> texts = new ArrayList<>();
		for (Device.Label label : found)
			texts.add(label.text.trim());
		return texts;
	}

	static String cell(String caption, int i) {
		List<String> r = row(caption);
		// Returns null rather than throwing when the row is too short, so waitFor lambdas keep
		// polling.
		return r.size() > i ? r.get(i) : null;
	}

	/** A finger's tap that moves a little on the glass (what the charts take for a tap). */
	static void jitterTap(float x, float y) {
		View window = Device.activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		// All three events share one down time, and x moves one pixel per event (x, x+1, x+2),
		// which is a small drag the charts still count as a tap.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], x + i, y, 0);
			window.dispatchTouchEvent(event);
			event.recycle();
		}
		Device.idle(500);
	}

	/** The chart's tooltip (open, high, low, close; "" when not shown). */
	static String tooltip() {
		// Each value is the first cell right of its caption, joined with single spaces in the same
		// order bar() uses.
		return cell("开:", 0) + " " + cell("高:", 0) + " " + cell("低:", 0) + " " + cell("收:", 0);
	}

	/** The time row of the tooltip (bars within a day), or null. */
	static String tooltipTime() {
		// The time label must be within 2 px of 开:'s x and below it; the first HH:MM label found
		// is returned.
		Device.Label open = Device.exact("开:");
		if (open != null)
			for (Device.Label label : Device.labels())
				if (Math.abs(label.x - open.x) < 2 && label.y > open.y && label.text.matches("\\d\\d:\\d\\d"))
					return label.text;
		return null;
	}

	static String bar(long[] b, int decimals) {
		// Fields 2 to 5 are joined in the order and spacing of tooltip(), so the two strings
		// compare directly.
		return px(b[2], decimals) + " " + px(b[3], decimals) + " " + px(b[4], decimals) + " " + px(b[5], decimals);
	}

	// ------------------------------------------------------------------ E1 the real-time panel

	/** The stock's panel: price, five bid and ask levels with their volumes, the day's details, the ticks. */
	@Test
	public void stockPanelShowsThePriceFiveLevelsDetailsAndTicks() throws Exception {
		// Released first so the price can be seen moving, then held so the comparisons that follow
		// are stable.
		Device.quote.hold(false);
		quote("600000", "浦发银行");
		assertTrue(Device.screenText(), Device.waitFor(() -> cell("卖一", 0) != null && cell("浦发银行", 0) != null, 5000));
		String before = cell("浦发银行", 0);
		assertTrue("the price moves with the market", Device.waitFor(() -> !before.equals(cell("浦发银行", 0)), 15000));
		Device.quote.hold(true);
		List<String> wrong = new ArrayList<>();
		// Each poll clears and refills wrong, so after a timeout it lists only the last poll's
		// mismatches.
		boolean same = Device.waitFor(() -> {
			wrong.clear();
			check(wrong, "price", px(q(PF, 3), 2), cell("浦发银行", 0));
			for (int k = 1; k <= 5; k++) {
				// The volume from Device.quote is integer-divided by 100 before being compared
				// with the second cell of the level's row.
				check(wrong, "卖" + LEVEL[k - 1], px(q(PF, 20 + k), 2) + " " + q(PF, 40 + k) / 100,
						cell("卖" + LEVEL[k - 1], 0) + " " + cell("卖" + LEVEL[k - 1], 1));
				check(wrong, "买" + LEVEL[k - 1], px(q(PF, 10 + k), 2) + " " + q(PF, 30 + k) / 100,
						cell("买" + LEVEL[k - 1], 0) + " " + cell("买" + LEVEL[k - 1], 1));
			}
			check(wrong, "open", px(q(PF, 5), 2), cell("今开", 0));
			check(wrong, "previous close", px(q(PF, 4), 2), cell("今开", 2));
			check(wrong, "high", px(q(PF, 6), 2), cell("最高", 0));
			check(wrong, "low", px(q(PF, 7), 2), cell("最高", 2));
			// The value is divided by 1000 as a float and formatted with two decimals, then
			// compared with the third cell of the 金额 row.
			check(wrong, "average", DataUtils.formatDecimal(q(PF, 79) / 1000f, 2), cell("金额", 2));
			return wrong.isEmpty();
		}, 8000);
		assertTrue(wrong.toString(), same);
		assertNotNull(Device.exact("600000.SH"));
		// the newest tick row: the last trade's price
		Device.Label tick = newestTick();
		assertNotNull(Device.screenText(), tick);
		assertEquals(px(q(PF, 3), 2), cell(tick.text, 0));
		Device.quote.hold(false);
	}

	/**
	 * Collects mismatches instead of asserting, so one failure reports every wrong field at once.
	 */
	static void check(List<String> wrong, String what, String expected, String shown) {
		if (!expected.equals(shown))
			wrong.add(what + ": " + shown + " instead of " + expected);
	}

	/** The time label of the trade list's newest row, or null. */
	static Device.Label newestTick() {
		Device.Label tick = null;
		// The newest row is taken as the lowest HH:MM:SS label on screen (largest y).
		for (Device.Label label : Device.labels())
			if (label.text.matches("\\d\\d:\\d\\d:\\d\\d") && (tick == null || label.y > tick.y))
				tick = label;
		return tick;
	}

	/** A Hong Kong share's trade list takes the live trades: its newest row shows the last price. */
	@Test
	public void hongKongSharesPanelListsItsTrades() throws Exception {
		Device.quote.hold(false);
		quote("0005", "汇丰控股");
		// Hong Kong shares are read from Device.quote under the .HK suffix, while the search uses
		// the bare code.
		long before = q("0005.HK", 3);
		assertTrue(Device.waitFor(() -> q("0005.HK", 3) != before, 10000));
		Device.quote.hold(true);
		assertTrue(Device.screenText(), Device.waitFor(() -> newestTick() != null
				&& px(q("0005.HK", 3), 2).equals(cell(newestTick().text, 0)), 8000));
		Device.quote.hold(false);
	}

	/** A live trade above the one before it was a buy: its row in the trade list shows the buy mark. */
	@Test
	public void liveTradeRowsShowTheTradesSide() throws Exception {
		Device.quote.hold(false);
		quote("600000", "浦发银行");
		long before = q(PF, 3);
		// Both conditions must hold in the same poll, so the trade that was seen is the one
		// carrying the flag.
		assertTrue("a live trade that was a buy", Device.waitFor(() -> q(PF, 3) != before && q(PF, 56) == 1, 15000));
		Device.quote.hold(true);
		assertTrue(Device.screenText(), Device.waitFor(() -> newestTick() != null
				&& px(q(PF, 3), 2).equals(cell(newestTick().text, 0)) && buyMark(newestTick()), 5000));
		Device.quote.hold(false);
	}

	/** Whether the side mark at the end of the tick row is the red one (buy), not the green one (sell). */
	static boolean buyMark(Device.Label tick) {
		// The scan covers x 980 to 1014 and from 14 px above to 3 px below the tick label's y.
		Bitmap shot = Device.picture(new Canvas());
		int redOverGreen = 0;
		for (int x = 980; x < 1015; x++)
			for (int y = (int) tick.y - 14; y < tick.y + 4; y++) {
				int p = shot.getPixel(x, y);
				// A pixel counts +1 when red exceeds twice green plus 40, −1 for the reverse, and
				// 0 otherwise; red 200 and green 50 gives +1, since 200 > 140.
				redOverGreen += Color.red(p) > 2 * Color.green(p) + 40 ? 1 : Color.green(p) > 2 * Color.red(p) + 40 ? -1 : 0;
			}
		// A tie or an empty area returns false.
		return redOverGreen > 0;
	}

	/** An index shows the day's figures and its trades without an order book; a future its previous settlement. */
	@Test
	public void indexAndFuturePanelsHaveTheirOwnLayouts() throws Exception {
		// Held for both the index and the future, and released only at the end.
		Device.quote.hold(true);
		index("上证指数");
		String sh = "000001.SH";
		assertTrue(Device.screenText(), Device.waitFor(() -> px(q(sh, 3), 2).equals(cell("上证指数", 0))
				&& px(q(sh, 4), 2).equals(cell("今开", 2)) && px(q(sh, 5), 2).equals(cell("今开", 0)), 8000));
		assertEquals(px(q(sh, 6), 2), cell("最高", 0));
		assertEquals(px(q(sh, 7), 2), cell("最高", 2));
		assertNotNull(Device.exact("金额"));
		assertNull("no order book for an index", Device.exact("买一"));
		assertNull("no info button for an index", Device.exact("资讯"));

		String f = "IF1412.CFF";
		quote("IF1412", "沪深300指数期货1412");
		// For the future, the 今开 row's middle cell is the caption 昨结:, and its prices are compared
		// with one decimal instead of two.
		assertTrue(Device.screenText(), Device.waitFor(() -> "昨结:".equals(cell("今开", 1))
				&& px(q(f, 75), 1).equals(cell("今开", 2)) && px(q(f, 21), 1).equals(cell("卖一", 0))
				&& px(q(f, 11), 1).equals(cell("买一", 0)), 8000));
		Device.quote.hold(false);
	}

	// ------------------------------------------------------------------ E2 the trend chart

	/** The day's minutes on the session's time axis, centred on the previous close. */
	@Test
	public void trendChartDrawsTheDaysMinutesAroundThePreviousClose() throws Exception {
		Device.quote.hold(true);
		quote("600000", "浦发银行");
		// range becomes the largest distance of any minute's m[1] from prev.
		long prev = q(PF, 4), range = 0;
		for (long[] m : Device.quote.minutesOf(PF))
			range = Math.max(range, Math.abs(m[1] - prev));
		// The axis reads top to bottom as prev+range, prev, prev−range; with prev 1000 and minutes
		// at 980 and 1030, range is 30, giving 1030, 1000, 970 before formatting.
		String expected = px(prev + range, 2) + " " + px(prev, 2) + " " + px(prev - range, 2);
		assertTrue(Device.screenText(), Device.waitFor(() -> expected.equals(priceAxis()), 8000));
		// The midday break is drawn as one label, 11:30/13:00.
		for (String time : new String[] { "09:30", "11:30/13:00", "15:00" })
			assertNotNull(time, Device.exact(time));
		// the line's last point, written above the chart
		assertEquals(px(q(PF, 3), 2), headerAt(161));
		Device.quote.hold(false);
	}

	/** The three price labels left of the chart, top to bottom. */
	static String priceAxis() {
		// The region is x 100 to 158 and y 100 to 420, and only digits, dots and commas count;
		// labels are sorted by y and joined with spaces to match the expected string.
		List<Device.Label> axis = new ArrayList<>();
		for (Device.Label label : Device.labels())
			if (label.x < 158 && label.x > 100 && label.y > 100 && label.y < 420 && label.text.matches("[\\d.,]+"))
				axis.add(label);
		axis.sort((a, b) -> Float.compare(a.y, b.y));
		StringBuilder text = new StringBuilder();
		for (Device.Label label : axis)
			text.append(text.length() > 0 ? " " : "").append(label.text);
		return text.toString();
	}

	/** The figure written above the chart at about x. */
	static String headerAt(float x) {
		// Returns the first label within 4 px of x in the band between y 100 and 118, or null.
		for (Device.Label label : Device.labels())
			if (Math.abs(label.x - x) < 4 && label.y > 100 && label.y < 118)
				return label.text;
		return null;
	}

	// ------------------------------------------------------------------ E3 the K-line

	/** 5 and 60 minutes, day and week: the newest candle is the stand-in's newest bar of that period. */
	@Test
	public void kLineShowsTheBarsOfEachPeriod() throws Exception {
		Device.quote.hold(true);
		quote("600000", "浦发银行");
		Device.tapText("K线");
		assertTrue(Device.screenText(), Device.waitFor(() -> "K线".equals(title()), 3000));
		String[] tabs = { "5分钟", "60分钟", "日线", "周线" };
		// The period value passed to barsOf for each tab, in tab order.
		int[] periods = { 5, 9, 0, 1 };
		for (int i = 0; i < tabs.length; i++) {
			Device.tapText(tabs[i]);
			int period = periods[i];
			// An array so the lambda can hand the last shown text to the failure message.
			String[] shown = new String[1];
			boolean same = Device.waitFor(() -> {
				// The tap repeats on every poll, because the tooltip may not be drawn yet after
				// the period switch.
				Device.tap(778, 250); // the right end of the candles: the newest one
				shown[0] = tooltip();
				return shown[0].equals(newestBar(period, tooltipTime()));
			}, 8000);
			assertTrue(tabs[i] + ": " + shown[0] + " instead of " + newestBar(period, tooltipTime()), same);
		}
		assertNotNull(Device.exact("MA5"));
		Device.quote.hold(false);
	}

	/**
	 * The stand-in's newest bar of the period; for minutes, the bar of the time the tooltip gives (a bar the
	 * app started for the current minute, after the stand-in's last, is still the last price alone; a live
	 * price within the last bar's period joins that bar).
	 */
	static String newestBar(int period, String time) {
		List<long[]> bars = Device.quote.barsOf(PF, period);
		long[] last = bars.get(bars.size() - 1);
		if (period == 5 || period == 9) {
			// A minute bar matches when b[0] equals the last bar's and b[1], read as HHMMSS,
			// formats to the tooltip's time; 143000 gives 14:30.
			for (long[] b : bars)
				if (b[0] == last[0] && time != null && String.format("%02d:%02d", b[1] / 10000, b[1] / 100 % 100).equals(time))
					return bar(b, 2);
			long p = q(PF, 3);
			// The tooltip's HH:MM becomes HHMM and then ×100 to compare with last[8]; 14:55 gives
			// 145500. Within that period, the live price widens high and low and becomes the
			// close.
			if (time != null && Long.parseLong(time.replace(":", "")) * 100 <= last[8]) // a live price within the bar's period joins it
				return px(last[2], 2) + " " + px(Math.max(last[3], p), 2) + " " + px(Math.min(last[4], p), 2) + " " + px(p, 2);
			// Past the last bar's period, all four values are the live price.
			return px(p, 2) + " " + px(p, 2) + " " + px(p, 2) + " " + px(p, 2);
		}
		// Day and week tabs compare the last bar unchanged.
		return bar(last, 2);
	}

	// ------------------------------------------------------------------ E4 the indicator

	/** 指标 offers MACD, KDJ and RSI; the band below the candles follows the choice. */
	@Test
	public void indicatorIsChosenFromTheMenu() throws Exception {
		quote("600000", "浦发银行");
		Device.tapText("K线");
		// MACD's DIF and MACD captions show before any choice is made.
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("DIF") != null && Device.exact("MACD") != null, 5000));
		choose("KDJ");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("K") != null && Device.exact("D") != null && Device.exact("J") != null, 3000));
		assertEquals("100.00", bandTop());
		choose("RSI");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("RSI") != null && Device.exact("K") == null, 3000));
		choose("MACD");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("DIF") != null && Device.exact("RSI") == null, 3000));
		// After switching back to MACD, the top label only has to be a non-negative number.
		assertTrue(bandTop(), Double.parseDouble(bandTop()) >= 0);
	}

	/** Opens 指标 and taps the choice (low on the button: the popup's drag handle lies over the top of the middle one). */
	static void choose(String indicator) {
		Device.tapText("指标");
		assertTrue(Device.screenText(), Device.waitForText("KDJ", 3000));
		Device.Label at = null;
		// Only labels above y 200 count, so the same text lower on the screen is ignored; if
		// nothing matches, at stays null and the tap throws.
		for (Device.Label label : Device.labels())
			if (label.text.equals(indicator) && label.y < 200)
				at = label;
		Device.tap(at.x + 10, at.y + 6);
		// The menu counts as closed once no KDJ label is left.
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("KDJ") == null, 3000));
	}

	/** The top label of the indicator band. */
	static String bandTop() {
		// The region is x below 158 and y 440 to 460; the first match is returned.
		for (Device.Label label : Device.labels())
			if (label.x < 158 && label.y > 440 && label.y < 460)
				return label.text;
		return null;
	}

	// ------------------------------------------------------------------ E5 inspecting and scrolling

	/** A touch shows the candle's values; a drag to the right brings older candles in; the trend shows a minute, past its end the last. */
	@Test
	public void pointIsInspectedAndTheKLineScrolled() throws Exception {
		Device.quote.hold(true);
		quote("600000", "浦发银行");
		String time = inspectTrend(200);
		long[] minute = null;
		// m[0] is read as HHMM; 1005 formats to 10:05, matching the time inspectTrend returned.
		for (long[] m : Device.quote.minutesOf(PF))
			if (String.format("%02d:%02d", m[0] / 100, m[0] % 100).equals(time))
				minute = m;
		assertNotNull(time, minute);
		assertEquals(px(minute[1], 2), headerAt(161));
		// the chart's last column is past the day's last minute at any clock time: it marks that minute, the stand-in's current one
		String[] marked = new String[1];
		boolean last = Device.waitFor(() -> {
			// q(PF, 2) is divided by 100 before being formatted as HH:MM like the marked time.
			long now = q(PF, 2) / 100;
			return String.format("%02d:%02d", now / 100, now % 100).equals(marked[0] = inspectTrend(784));
		}, 3000);
		assertTrue(marked[0] + " at " + q(PF, 2), last);
		assertEquals(px(q(PF, 3), 2), headerAt(161));

		Device.tapText("K线");
		assertTrue(Device.waitFor(() -> Device.exact("MA5") != null, 3000));
		Device.idle(1000);
		// Day bars are read once; the tap selects a candle, and its index is the reference for the
		// drag.
		List<long[]> days = Device.quote.barsOf(PF, 0);
		Device.tap(700, 250);
		int before = dayShown(days);
		assertTrue(tooltip(), before > 0);
		// A 400 px drag to the right; afterwards the same tap point must show an older bar, and
		// after >= 0 requires the tooltip to still match a day bar.
		Device.drag(300, 250, 700, 250);
		assertTrue("the tooltip closes while dragging", Device.waitFor(() -> Device.find("开:") == null, 2000));
		Device.tap(700, 250);
		int after = dayShown(days);
		assertTrue(tooltip() + " after " + before, after >= 0 && after < before);
		Device.quote.hold(false);
	}

	/** Touches the trend chart at x; returns the time it marks. */
	static String inspectTrend(float x) {
		// Waits for the time axis and the header value before tapping, so the touch lands on a
		// drawn chart.
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("09:30") != null && headerAt(161) != null, 5000));
		Device.tap(x, 300);
		// The marked time is the first HH:MM label between y 300 and 500; on failure, every label
		// is listed.
		for (Device.Label label : Device.labels())
			if (label.text.matches("\\d\\d:\\d\\d") && label.y > 300 && label.y < 500)
				return label.text;
		throw new AssertionError("no time marked\n" + Device.labels());
	}

	/** The index of the day bar whose values the tooltip shows, or -1. */
	static int dayShown(List<long[]> days) {
		String shown = tooltip();
		// Searching from the newest bar means equal bars resolve to the latest index.
		for (int i = days.size() - 1; i >= 0; i--)
			if (bar(days.get(i), 2).equals(shown))
				return i;
		return -1;
	}

	// ------------------------------------------------------------------ E6 trend and K-line

	/** A tap on either chart, or a title arrow, switches between the trend and the K-line. */
	@Test
	public void tapOnTheChartOrATitleArrowSwitchesTrendAndKLine() throws Exception {
		quote("600000", "浦发银行");
		assertTrue(Device.waitFor(() -> Device.exact("09:30") != null, 5000));
		// jitterTap is used rather than a plain tap because the charts take its small move as a
		// tap; y 300 is on the trend chart, 250 on the candles.
		jitterTap(450, 300);
		assertTrue(Device.screenText(), Device.waitFor(() -> "K线".equals(title()) && Device.exact("日线") != null, 3000));
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("MA5") != null, 5000));
		jitterTap(450, 250);
		assertTrue(Device.screenText(), Device.waitFor(() -> "分时线".equals(title()) && Device.exact("日线") == null, 3000));
		// Title-bar coordinates of the arrows for the Device.SCREEN layout.
		Device.tap(673, 22); // ▶
		assertTrue(Device.screenText(), Device.waitFor(() -> "K线".equals(title()), 3000));
		Device.tap(440, 22); // ◀
		assertTrue(Device.screenText(), Device.waitFor(() -> "分时线".equals(title()) && Device.exact("09:30") != null, 3000));
	}

	// ------------------------------------------------------------------ E7 news, announcements, description

	/** The stock's news and announcements from the web stand-in open as articles; an index shows its description. */
	@Test
	public void newsAndAnnouncementsOpenAndAnIndexShowsItsDescription() throws Exception {
		quote("600000", "浦发银行");
		// Waits for both section captions and both headlines before tapping one.
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("新闻") != null && Device.exact("公司公告") != null
				&& Device.find("浦发银行：经营情况稳定") != null && Device.find("浦发银行：年度报告摘要") != null, 8000));
		Device.tapText("浦发银行：经营情况稳定");
		assertTrue(Device.screenText(), Device.waitFor(() -> title() != null && title().startsWith("个股新闻")
				&& Device.find("消息，浦发银行：经营情况稳定，机构关注度提升") != null, 8000));
		back(); // Back
		assertTrue(Device.waitFor(() -> "分时线".equals(title()), 3000));
		Device.tapText("浦发银行：年度报告摘要");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("消息，浦发银行：年度报告摘要") != null, 8000));

		// Switches from the stock to an index within the same test, so the description must
		// replace the stock's sections.
		index("上证指数");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("上证指数简介") != null
				&& Device.find("上海证券交易所编制") != null, 8000));
	}

	// ------------------------------------------------------------------ E10 adding to a watchlist

	/** Logged out, Add offers the local watchlist; the code is stored there once, also when it is there. */
	@Test
	public void stockIsAddedToTheLocalWatchlistOnce() throws Exception {
		quote("000001", "平安银行");
		addTo("本地自选股");
		addTo("本地自选股"); // already there
		int found = 0;
		// Entries are CodePair; the stored code carries the .SZ suffix even though 000001 was
		// searched.
		for (Object o : SelfStockStore.getInstance().getStocks())
			if (((CodePair) o).code.equals("000001.SZ"))
				found++;
		assertEquals(1, found);
	}

	// ------------------------------------------------------------------ E8 the stock-info page

	@Test
	public void infoButtonLoadsTheStocksInfoPage() throws Exception {
		quote("600000", "浦发银行");
		Device.tapText("资讯");
		assertTrue(Device.screenText(), Device.waitFor(() -> "资讯".equals(title()), 3000));
		assertEquals("http://www.stockinfo.example/home/stock/html_info/600000.SH.shtml", loadedUrl());
		back();
		assertTrue(Device.waitFor(() -> "分时线".equals(title()), 3000));
		// Leaving the info page must clear loadedUrl().
		assertNull(loadedUrl());
		// back on the quote, its panel is filled again
		assertTrue(Device.screenText(), Device.waitFor(() -> cell("浦发银行", 0) != null
				&& px(q(PF, 4), 2).equals(cell("今开", 2)) && cell("卖一", 0).matches("\\d+\\.\\d\\d"), 5000));
	}
}
