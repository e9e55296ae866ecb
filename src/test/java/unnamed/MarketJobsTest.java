/*
 * Drives the home tab (indexes, news flash list, watchlist panel) and the market tab's lists on a
 * Robolectric screen, and checks what they show against the quote server's values. Screen labels
 * are found by text inside fixed pixel boxes, so a name shown in two places is told apart by where
 * it sits. Prices arrive by pushes, so every check waits with a timeout. Several tests read a
 * value, then wait for a different one, to prove the pushes move it. The watchlist tests store a
 * local code first so the home panel has a row to show.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Steps.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;

/**
 * Jobs C1–C7 (the home tab: the four main indexes, the news flash list, the watchlist panel) and D1–D4
 * (the market lists), run on the screen against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class MarketJobsTest {
	/**
	 * Each pair is the name shown on the home tab and the code whose quote-server price that row
	 * must match in C1.
	 */
	static final String[][] INDEXES = { { "上证指数", "000001.SH" }, { "深证成指", "399001.SZ" }, { "恒生指数", "HSI.HI" },
			{ "道琼斯工业指数", "DJI.GI" } };

	@Before
	public void start() throws Exception {
		// Runs before every test, so each one starts from the app already brought up by the shared
		// steps.
		begin();
	}

	/** The local watchlist holds the given code, as if added in its editor (F3, tested elsewhere). */
	static void localList(String code, String name) {
		Vector added = new Vector();
		added.addElement(new CodePair(code, name));
		// Writes straight to the store's single instance, bypassing the editor screen.
		SelfStockStore.getInstance().updateStocks(added, null);
	}

	/** The home tab built afresh (another tab, then home), with the local list showing in its panel. */
	static void homeWithLocalList() throws Exception {
		localList("600036.SH", "招商银行");
		// The detour through another tab makes home() rebuild the tab, so its panel reads the list
		// just stored.
		toTab(MARKET);
		home();
		// The box x 712–1020, y 84–740 is the right-hand watchlist panel; a match elsewhere on the
		// screen doesn't count.
		assertTrue(Device.screenText(), Device.waitFor(() -> exact("招商银行", 712, 84, 1020, 740) != null, 5000));
	}

	/** An index row's name on the home tab. */
	static Device.Label indexRow(String name) {
		// The box limits the match to the index rows in the left column, so the same name in the
		// news or watchlist areas is ignored.
		return exact(name, 90, 84, 330, 460);
	}

	// C1
	@Test
	public void homeShowsTheFourIndexesWithLivePricesFromTheQuoteServer() throws Exception {
		home();
		for (String[] index : INDEXES) {
			assertNotNull(Device.screenText(), indexRow(index[0]));
			// NaN means no number stands beside the label yet, so this waits for the first quote
			// before comparing.
			assertTrue(Device.screenText(), Device.waitFor(() -> !Double.isNaN(priceRightOf(indexRow(index[0]))), 5000));
			assertQuoteServerPrice(index[1], priceRightOf(indexRow(index[0])));
		}
		// The price is read once here, so the lambda below can tell when a later push changes it.
		double first = priceRightOf(indexRow("上证指数"));
		assertTrue("the index price moves with the pushes",
				Device.waitFor(() -> priceRightOf(indexRow("上证指数")) != first, 10000));
	}

	/** An index's mini chart takes each push into the day's line: its newest point is the last price. */
	@Test
	public void indexMiniChartTakesTheLivePrice() throws Exception {
		// Pushes flow freely until the first change is seen.
		Device.quote.hold(false);
		home();
		// Reaches by reflection the current screen's map of index rows, keyed by code.
		Object rows = field(field(field(field(AppController.getInstance(), "currentScreen"), "headerPanel"), "rowGrid"), "rowsByKey");
		Object chart = field(((Hashtable) rows).get("000001.SH"), "inputBox");
		long before = q("000001.SH", 3);
		// A change in the server's value proves at least one push has arrived.
		assertTrue(Device.waitFor(() -> q("000001.SH", 3) != before, 10000));
		// Freezes the pushes so the price compared below can't move between the chart's read and
		// the check.
		Device.quote.hold(true);
		assertTrue("the line's newest point is the last price", Device.waitFor(() -> {
			TimeSeries day = ReflectionHelpers.getField(chart, "chartData");
			// The tolerance of 0.005 allows for float rounding of a two-decimal price.
			return day != null && Math.abs(((Geometry) day.points.lastElement()).getX() - Device.quote.price("000001.SH", 3)) < 0.005;
		}, 5000));
		// Lets pushes flow again for later tests.
		Device.quote.hold(false);
	}

	// C2
	@Test
	public void tappingAnIndexOpensItsQuoteScreen() throws Exception {
		home();
		Device.Label row = indexRow("深证成指");
		// Taps a point just inside the label rather than its exact corner.
		Device.tap(row.x + 4, row.y - 6);
		assertTrue(Device.screenText(), Device.waitForText("399001.SZ", 5000));
		assertNotNull(Device.find("分时线"));
		back();
		assertTrue(Device.screenText(), Device.waitForText("市场表现", 5000));
		// the index rows are live again after coming back
		double first = priceRightOf(indexRow("恒生指数"));
		assertTrue(Device.waitFor(() -> priceRightOf(indexRow("恒生指数")) != first, 10000));
	}

	// C3
	@Test
	public void newsFlashListFillsAndTheMinuteTimerRefreshesIt() throws Exception {
		home();
		// The loading text must be gone and a known headline present, so the list has really
		// filled.
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("正在请求数据") == null
				&& Device.find("两市早盘震荡整理") != null, 10000));
		// a light rule parts the rows (a table without its own colour)
		Bitmap shot = Device.picture(new Canvas());
		int ruled = 0;
		// Scans column x=450 between two headlines. A pixel counts as rule when its blue and red
		// bytes both exceed 0xa0, e.g. 0xc0c0c0 counts but 0x808080 doesn't.
		for (int y = (int) Device.find("两市早盘震荡整理").y; y < Device.find("央行开展逆回购操作").y; y++)
			if ((shot.getPixel(450, y) & 0xff) > 0xa0 && (shot.getPixel(450, y) >> 16 & 0xff) > 0xa0)
				ruled++;
		assertTrue("a rule between the rows", ruled > 0);
		// The nanoTime suffix makes the headline unique, so an item from an earlier test can't
		// satisfy the check.
		String headline = "快讯" + System.nanoTime() % 100000 + "沪指午后翻红";
		Device.web.publishNews(61, headline);
		Device.idle(500);
		// Half a second after publishing, the list must still be unchanged: it refreshes only on
		// the timer.
		assertNull("nothing asks before the minute is up", Device.find(headline));
		DetailScreen screen = (DetailScreen) field(AppController.getInstance(), "currentScreen");
		TimerHandle timer = (TimerHandle) field(screen, "timer");
		// The refresh period is 60000 ms, one minute.
		assertEquals(60000L, field(timer, "delayMillis"));
		// Calls the tick directly instead of waiting out the real minute.
		screen.onTick(); // the minute has passed
		assertTrue(Device.screenText(), Device.waitForText(headline, 5000));
		// the newest item is at the top of the list
		Device.Label top = Device.find(headline);
		// A smaller y is higher on the screen, so the new headline sits above the older one.
		assertTrue(top.y < Device.find("两市早盘震荡整理").y);
	}

	// C4
	@Test
	public void tappingAHeadlineOpensTheArticle() throws Exception {
		home();
		assertTrue(Device.screenText(), Device.waitForText("央行开展逆回购操作", 10000));
		Device.tapText("央行开展逆回购操作");
		assertTrue(Device.screenText(), Device.waitForText("消息，央行开展逆回购操作", 5000));
		back();
		assertTrue(Device.screenText(), Device.waitForText("市场表现", 5000));
	}

	// C5
	@Test
	public void homeWatchlistPanelShowsTheFirstListWithLivePrices() throws Exception {
		homeWithLocalList();
		// The list's title sits in the panel's header strip, y 50–84, above the rows.
		assertNotNull(exact("本地自选股", 712, 50, 1020, 84));
		Device.Label row = exact("招商银行", 712, 84, 1020, 740);
		assertTrue(Device.screenText(), Device.waitFor(() -> !Double.isNaN(priceRightOf(exact("招商银行", 712, 84, 1020, 740))), 5000));
		assertQuoteServerPrice("600036.SH", priceRightOf(row));
		Device.Label code = exact("600036", 712, 84, 1020, 740);
		// The first text right of the code must be a signed two-decimal percentage, such as
		// "+1.25%" or "-0.40%".
		assertTrue(rightOf(code).toString(), rightOf(code).get(0).matches("[+-]\\d+\\.\\d\\d%"));
	}

	/** Pixels in the box that differ from the black chart background. */
	static int drawnPixels(float x0, float y0, float x1, float y1) {
		Bitmap shot = Device.picture(new Canvas());
		int n = 0;
		// Compares the packed RGB as one number, so the red byte weighs most: 0x303030 counts,
		// 0x101010 doesn't.
		for (int x = (int) x0; x < x1; x++)
			for (int y = (int) y0; y < y1; y++)
				if ((shot.getPixel(x, y) & 0xffffff) > 0x202020)
					n++;
		return n;
	}

	// C6
	@Test
	public void swapButtonTogglesChangeBarsAndMiniCharts() throws Exception {
		homeWithLocalList();
		Device.Label row = exact("招商银行", 712, 84, 1020, 740);
		assertTrue(Device.waitFor(() -> !Double.isNaN(priceRightOf(exact("招商银行", 712, 84, 1020, 740))), 5000));
		// The Swap button in the watchlist panel's header.
		Device.tap(973, 62); // Swap
		assertTrue("the change bar leaves the row", Device.waitFor(() -> rightOf(exact("招商银行", 712, 84, 1020, 740)).isEmpty(), 3000));
		// the mini chart takes its place and draws the day's line from the quote server's minutes
		assertTrue("the mini chart draws the intraday line", Device.waitFor(
				() -> drawnPixels(876, row.y - 20, 1008, row.y + 36) > 5, 8000));
		Device.tap(973, 62);
		assertTrue("the change bar comes back", Device.waitFor(
				() -> !Double.isNaN(priceRightOf(exact("招商银行", 712, 84, 1020, 740))), 5000));
		// After swapping back, the bar's price must still match the server.
		assertQuoteServerPrice("600036.SH", priceRightOf(exact("招商银行", 712, 84, 1020, 740)));
	}

	// C7
	@Test
	public void tappingAHomeWatchlistRowOpensItsQuote() throws Exception {
		homeWithLocalList();
		Device.Label row = exact("招商银行", 712, 84, 1020, 740);
		Device.tap(row.x + 4, row.y - 6);
		assertTrue(Device.screenText(), Device.waitForText("600036.SH", 5000));
		assertNotNull(Device.find("分时线"));
		back();
		assertTrue(Device.waitForText("市场表现", 5000));
	}

	/** Chooses a market list in the left column of the market tab. */
	static void chooseList(String list, String title) throws Exception {
		toTab(MARKET);
		// This text confirms the market tab is up before the left column is searched.
		assertTrue(Device.screenText(), Device.waitForText("品种涨跌", 5000));
		Device.Label item = exact(list, 90, 84, 300, 740);
		Device.tap(item.x + 4, item.y - 6);
		// The chosen list's title appears in the top bar, x 400–700, y 0–40.
		assertTrue(Device.screenText(), Device.waitFor(() -> exact(title, 400, 0, 700, 40) != null, 5000));
	}

	// D1
	@Test
	public void choosingAMarketListShowsItsTitleAndMembers() throws Exception {
		List<String> shares = Arrays.asList("万科A", "中国平安", "平安银行", "招商银行", "浦发银行");
		chooseList("全部A股", "全部A股");
		// Waits for exactly five rows, so a list that is still filling doesn't pass.
		assertTrue(Device.screenText(), Device.waitFor(() -> names(listRows()).size() == 5, 5000));
		List<String> shown = new ArrayList<>(names(listRows()));
		// Sorting by the strings' natural order makes the check independent of display order; the
		// expected list is written in that same order.
		shown.sort(null);
		assertEquals(shares, shown);
		chooseList("全球股指", "全球股指");
		assertTrue(Device.screenText(), Device.waitFor(
				() -> names(listRows()).containsAll(Arrays.asList("恒生指数", "道琼斯工业指数")) && listRows().size() == 2, 5000));
		// a list the quote server has nothing for stays empty
		chooseList("全球商品", "全球商品");
		assertTrue(Device.screenText(), Device.waitFor(() -> listRows().isEmpty(), 5000));
	}

	// D2
	@Test
	public void marketListRowsShowTheQuoteServersLivePrices() throws Exception {
		chooseList("全部A股", "全部A股");
		// Every row must be priced (no NaN) before reading.
		assertTrue(Device.waitFor(() -> listRows().size() == 5 && !listPrices().contains(Double.NaN), 5000));
		Device.Label row = exact("浦发银行", 300, 90, 700, 740);
		assertNotNull(Device.screenText(), row);
		assertQuoteServerPrice("600000.SH", priceRightOf(row));
		List<Double> first = listPrices();
		// Any change in the visible prices proves the rows follow pushes.
		assertTrue("the visible rows follow the pushes", Device.waitFor(() -> !listPrices().equals(first), 10000));
	}

	// D3
	@Test
	public void tappingAColumnSortsDownThenUpAndTheNameColumnByCode() throws Exception {
		chooseList("全部A股", "全部A股");
		assertTrue(Device.waitFor(() -> listRows().size() == 5 && !listPrices().contains(Double.NaN), 5000));
		Device.tapText("现价");
		// The first tap sorts descending, so the highest price, 中国平安, comes first; the second tap
		// reverses it.
		assertTrue(listPrices().toString(), Device.waitFor(() -> sorted(listPrices(), true), 5000));
		assertEquals("中国平安", names(listRows()).get(0));
		Device.tapText("现价");
		assertTrue(listPrices().toString(), Device.waitFor(() -> sorted(listPrices(), false), 5000));
		assertEquals("中国平安", names(listRows()).get(4));
		// the fixed name column sorts by code
		Device.tapText("名称");
		// Ascending by code, e.g. 万科A 000002.SZ before 浦发银行 600000.SH before 招商银行 600036.SH.
		assertTrue(Device.screenText(), Device.waitFor(() -> names(listRows()).equals(
				Arrays.asList("平安银行", "万科A", "浦发银行", "招商银行", "中国平安")), 5000));
	}

	// D4
	@Test
	public void tappingAListRowOpensItsQuote() throws Exception {
		chooseList("全部A股", "全部A股");
		assertTrue(Device.waitFor(() -> exact("万科A", 300, 90, 700, 740) != null, 5000));
		Device.Label row = exact("万科A", 300, 90, 700, 740);
		Device.tap(row.x + 4, row.y - 6);
		assertTrue(Device.screenText(), Device.waitForText("000002.SZ", 5000));
		assertNotNull(Device.find("分时线"));
		// The quote screen replaces the market list, whose heading must be gone until Back.
		assertFalse(Device.find("品种涨跌") != null);
		back();
		assertTrue(Device.screenText(), Device.waitForText("品种涨跌", 5000));
	}
}
