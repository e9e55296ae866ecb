/*
 * Drives the app's Watch tab as a user would and checks the screen against the watchlists that
 * Device.web holds for the demo account, and against the local list saved in UserSettings. The
 * helpers build on each other: watchlist() switches lists through the picker wheel, edit() opens
 * the editor, delete() and addBySearch() change its rows, and done() commits them. The tests call
 * them in that order, because editor rows exist only between edit() and done(). NAMES turns the
 * expected codes into the names the rows show. Every check polls with Device.waitFor, because
 * quotes and server replies arrive on other threads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Steps.*;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * Jobs F1–F4: a watchlist's quotes, switching watchlists, editing one (the synced account's lists on the
 * web stand-in, and the local list), sorting it and opening a quote from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class WatchlistJobsTest {
	/**
	 * Maps each code the tests expect on screen to the name its row shows. namesOf() gives null
	 * for a code missing here, so every code a test compares must be listed.
	 */
	static final java.util.Map<String, String> NAMES = new java.util.HashMap<>();
	static {
		// Flat pairs: each even index holds a code and the next index holds its name, so the
		// array's length must stay even for the loop below.
		String[] pairs = { "600000.SH", "浦发银行", "600036.SH", "招商银行", "601318.SH", "中国平安", "000001.SZ", "平安银行",
				"000002.SZ", "万科A" };
		for (int i = 0; i < pairs.length; i += 2)
			NAMES.put(pairs[i], pairs[i + 1]);
	}

	@Before
	public void start() throws Exception {
		begin();
	}

	/** The watchlist named in the Watch tab's header (the title of the header bar). */
	static String shownWatchlist() {
		// Takes the first label drawn in the header band: y below 40 and x strictly between 400
		// and 600 screen pixels. Any other text drawn in that band would be returned instead of
		// the title.
		for (Device.Label label : Device.labels())
			if (label.y < 40 && label.x > 400 && label.x < 600)
				return label.text.trim();
		// Null while nothing is drawn there, for example before the header is built. watchlist()
		// then treats the wanted list as not shown.
		return null;
	}

	/** Shows the Watch tab with the given list, choosing it on the list picker's wheel if another shows. */
	static void watchlist(String name) throws Exception {
		// Waits for the list's column header before reading the title, so the name comparison
		// doesn't run against a half-built tab.
		toTab(WATCH);
		assertTrue(Device.screenText(), Device.waitForText("股票代码", 5000));
		if (name.equals(shownWatchlist()))
			return;
		// Read before opening the picker, because the current list's row on the wheel marks the
		// middle row that the drag aims at.
		String current = shownWatchlist();
		Device.tap(616, 21); // Lists
		assertTrue(Device.screenText(), Device.waitForText("选择板块", 3000));
		Device.Label top = Device.find("选择板块");
		// Both rows are looked for only in the area from 120 pixels left to 120 right of the
		// picker's title, and from 15 to 180 pixels below it. A label with the same text
		// elsewhere, such as the header title, is therefore not picked.
		Device.Label target = exact(name, top.x - 120, top.y + 15, top.x + 120, top.y + 180);
		Device.Label centre = exact(current, top.x - 120, top.y + 15, top.x + 120, top.y + 180);
		assertNotNull(Device.screenText(), target);
		// the finger starts on the middle row (the popup's top edge moves the popup) and moves the target there
		Device.drag(centre.x + 20, centre.y - 6, centre.x + 20, centre.y - 6 + (centre.y - target.y));
		// The drag above travels centre.y − target.y. For example, a target 60 pixels above the
		// middle row gives a drag 60 pixels down, which brings the target onto the middle row. The
		// y − 6 puts the finger on the glyphs rather than on the text baseline that Label.y gives.
		// The idle lets the wheel settle before 确定.
		Device.idle(500);
		Device.tapText("确定");
		assertTrue(Device.screenText(), Device.waitFor(() -> name.equals(shownWatchlist()), 5000));
	}

	/** The names of the codes, sorted (the list shows them in the quote server's order). */
	static List<String> namesOf(List<String> codes) {
		List<String> names = new ArrayList<>();
		for (String code : codes)
			names.add(NAMES.get(code));
		// Sorting takes row order out of the comparison, since the list and the server order the
		// rows differently.
		names.sort(null);
		return names;
	}

	/** The rows of the watchlist on the screen once they are the stand-in's list. */
	static void assertShows(List<String> codes) {
		// Polls for up to 5 seconds. The failure message carries the expected names and the whole
		// screen text.
		List<String> expected = namesOf(codes);
		assertTrue(expected + " on\n" + Device.screenText(), Device.waitFor(() -> {
			// A copy of the on-screen names, sorted the same way as the expected ones so that the
			// two lists compare element by element.
			List<String> shown = new ArrayList<>(names(listRows()));
			shown.sort(null);
			return shown.equals(expected);
		}, 5000));
	}

	/** Logged in as demo, its list 我的自选 shown as the stand-in has it; returns its codes. */
	static List<String> myList() throws Exception {
		loginDemo();
		watchlist("我的自选");
		// The expected codes come from the server's copy of the list rather than a fixed list, so
		// the test follows whatever the server holds.
		List<String> codes = Device.web.watchlist("demo", "我的自选");
		assertShows(codes);
		return codes;
	}

	/** Opens the editor of the shown watchlist (the Edit button in the header). */
	static void edit() {
		// The Edit button's position in the header bar; it is found by coordinates because it is
		// tapped, not read.
		Device.tap(656, 21);
		assertTrue(Device.screenText(), Device.waitForText("编辑自选股", 3000));
	}

	/** An editor row's code label. */
	static Device.Label editorRow(String code) {
		// Looks for editor rows only inside x 357–757 and y 276–592, so the same code drawn
		// elsewhere doesn't count. A row scrolled outside that box reads as absent.
		return exact(code, 357, 276, 757, 592);
	}

	/** The two-step delete: the round button shows the Delete button at the right of the row, which removes it. */
	static void delete(String code) {
		Device.Label row = editorRow(code);
		assertNotNull(Device.screenText(), row);
		// The round button sits at x 378 on the row's line. The 300 ms idle lets the Delete button
		// appear at x 721 before the second tap.
		Device.tap(378, row.y - 6);
		Device.idle(300);
		Device.tap(721, row.y - 6);
		// Returns only once the row has left the editor, so the next step sees the updated rows.
		assertTrue(Device.waitFor(() -> editorRow(code) == null, 3000));
	}

	/** Adds a stock from the editor's search: Add, the code typed with Enter, then the result tapped. */
	static void addBySearch(String code) {
		Device.tap(394, 214); // Add
		assertTrue(Device.screenText(), Device.waitForText("添加自选股", 3000));
		// Taps the search field of the 添加自选股 page so that the typed text goes into it.
		Device.tap(580, 253);
		// Only the first six characters are typed, the digits without the market suffix; for
		// example, 600036.SH types 600036.
		Device.type(code.substring(0, 6));
		Device.enter();
		// A result row reads as the full code followed by four spaces. Matching that text avoids
		// tapping the digits just typed into the field.
		assertTrue(Device.screenText(), Device.waitForText(code + "    ", 5000));
		Device.tapText(code + "    ");
		assertTrue(Device.screenText(), Device.waitFor(() -> editorRow(code) != null, 3000));
	}

	/** The editor's 完成: the changes go to the list's store and the list reloads. */
	static void done() {
		Device.tapText("完成");
		// The editor counts as closed only when its title 编辑自选股 is gone from the screen.
		assertTrue(Device.waitFor(() -> Device.find("编辑自选股") == null, 3000));
	}

	// F1, synced
	@Test
	public void syncedAccountSeesItsServerListWithLivePrices() throws Exception {
		List<String> codes = myList();
		// The name of the list's first code, used to find its row by text.
		String name = NAMES.get(codes.get(0));
		// the row is looked up at each reading: a list sorted by price reorders as the prices move
		assertTrue(Device.waitFor(() -> !Double.isNaN(priceRightOf(exact(name, 90, 84, 300, 740))), 5000));
		// The row is read again here rather than reused from the wait, for the reason given above.
		assertQuoteServerPrice(codes.get(0), priceRightOf(exact(name, 90, 84, 300, 740)));
		// A snapshot of all the row prices. The next wait passes as soon as any later reading
		// differs, which shows that pushed quotes reach the rows within 10 seconds.
		List<Double> first = listPrices();
		assertTrue("the rows follow the pushes", Device.waitFor(() -> !listPrices().equals(first), 10000));
	}

	// F2
	@Test
	public void listsButtonSwitchesToAnotherWatchlist() throws Exception {
		loginDemo();
		watchlist("我的自选");
		watchlist("银行股");
		// Switching must load the second list's rows from the server, not keep those of 我的自选.
		assertShows(Device.web.watchlist("demo", "银行股"));
		// the local list is offered beside the server lists
		watchlist("本地自选股");
		assertEquals("本地自选股", shownWatchlist());
	}

	// F3, synced
	@Test
	public void editingAServerListDeletesInTwoStepsAddsBySearchAndSaves() throws Exception {
		loginDemo();
		watchlist("银行股");
		List<String> before = Device.web.watchlist("demo", "银行股");
		// gone is the list's first code. added is 601318.SH unless the list already has it, and
		// then 000002.SZ, so the add is always of a code the list lacks.
		String gone = before.get(0), added = before.contains("601318.SH") ? "000002.SZ" : "601318.SH";
		edit();
		// the first tap only offers the Delete button; a second tap on the round button takes the offer back
		Device.Label row = editorRow(gone);
		Device.tap(378, row.y - 6);
		Device.idle(300);
		Device.tap(378, row.y - 6);
		Device.idle(300);
		// This tap lands where Delete would show. With the offer taken back it must do nothing,
		// which the next assertion checks.
		Device.tap(721, row.y - 6);
		Device.idle(300);
		assertNotNull("no Delete button while the offer is taken back", editorRow(gone));
		delete(gone);
		addBySearch(added);
		// adding a code that is listed already changes nothing
		addBySearch(added);
		// Before 完成 nothing reaches the server, so its list still equals the one read at the
		// start.
		assertEquals(before, Device.web.watchlist("demo", "银行股"));
		done();
		// The expected server list has gone removed and added put first. For example, [A, B, C]
		// with A deleted and D added gives [D, B, C].
		List<String> after = new ArrayList<>(before);
		after.remove(gone);
		after.add(0, added);
		// The failure message shows the server's actual list at the time of the assertion.
		assertTrue(Device.web.watchlist("demo", "银行股").toString(),
				Device.waitFor(() -> after.equals(Device.web.watchlist("demo", "银行股")), 5000));
		assertShows(after);
	}

	// F3, synced: a change taken back before 完成 sends nothing
	@Test
	public void deletingThenAddingBackTheSameStockLeavesTheServerListAlone() throws Exception {
		loginDemo();
		watchlist("我的自选");
		List<String> before = Device.web.watchlist("demo", "我的自选");
		edit();
		delete(before.get(0));
		addBySearch(before.get(0));
		done();
		// A fixed wait instead of a polled one: the expected outcome is that nothing changes, so
		// there is no event to wait for.
		Device.idle(1000);
		assertEquals(before, Device.web.watchlist("demo", "我的自选"));
	}

	// F3, local: add from the recently viewed and by search, delete, save
	@Test
	public void editingTheLocalListAddsFromTheRecentlyViewedAndSavesOnTheDevice() throws Exception {
		// a quote viewed from the market tab goes into the recently viewed
		toTab(MARKET);
		assertTrue(Device.waitForText("品种涨跌", 5000));
		// Opening a stock from the market tab puts it among the recently viewed, which the Add
		// page offers later.
		Device.Label share = exact("上证A股", 90, 84, 300, 740);
		Device.tap(share.x + 4, share.y - 6);
		assertTrue(Device.screenText(), Device.waitFor(() -> exact("中国平安", 300, 90, 700, 740) != null, 5000));
		Device.Label pingan = exact("中国平安", 300, 90, 700, 740);
		Device.tap(pingan.x + 4, pingan.y - 6);
		assertTrue(Device.screenText(), Device.waitForText("601318.SH", 5000));
		back();

		watchlist("本地自选股");
		edit();
		// Empties the local list through the editor, one row at a time, iterating a copy of the
		// store's rows. The saved strings asserted below are exact only because nothing is left
		// over.
		for (Object pair : new ArrayList<Object>(SelfStockStore.getInstance().getStocks()))
			delete(((CodePair) pair).code);
		// The Add page first lists the recently viewed stocks, so 601318.SH, viewed above, can be
		// tapped there without a search.
		Device.tap(394, 214); // Add
		assertTrue(Device.screenText(), Device.waitForText("601318.SH    中国平安", 3000));
		Device.tapText("601318.SH    中国平安");
		assertTrue(Device.waitFor(() -> editorRow("601318.SH") != null, 3000));
		addBySearch("000002.SZ");
		done();
		assertShows(java.util.Arrays.asList("000002.SZ", "601318.SH"));
		// SELFSTOCKS holds code,name pairs, each ended by |, in the list's order. The later add,
		// 000002.SZ, comes first.
		String saved = UserSettings.getInstance().getString("SELFSTOCKS");
		assertEquals("000002.SZ,万科A|601318.SH,中国平安|", saved);

		edit();
		delete("000002.SZ");
		done();
		assertShows(java.util.Arrays.asList("601318.SH"));
		assertEquals("601318.SH,中国平安|", UserSettings.getInstance().getString("SELFSTOCKS"));
	}

	/** C5: a watchlist whose load failed is asked for again, not answered from the cache as an empty list. */
	@Test
	public void aWatchlistThatFailedToLoadIsAskedForAgain() throws Exception {
		loginDemo();
		String list = "新建自选";
		// A Vector, whose methods are synchronized, because the test thread reads loads while the
		// callback may add to it.
		Vector<Object[]> loads = new Vector<>();
		// Records each answer's rows and its success flag; the key is not kept.
		DataCallback callback = (key, rows, ok) -> loads.add(new Object[] { rows, ok });
		// the server doesn't have the list yet: the load fails
		WebDataManager.getInstance().requestData(list, 0, false, callback);
		// The first answer is a failure, since the list doesn't exist on the server yet.
		assertTrue(Device.waitFor(() -> loads.size() == 1, 5000));
		assertEquals(false, loads.get(0)[1]);
		// the PC client creates it with a stock, and the next load shows it
		new URL("http://127.0.0.1:" + Device.web.getPort() + "/WBBWebService/DataGetor.aspx?type=11000009&as=demo&sn="
				+ URLEncoder.encode(list, "UTF-8") + "&t=true&wc=600036.SH").openStream().readAllBytes();
		// The request above creates the list directly on the web server with 600036.SH. The
		// non-ASCII name is URL-encoded as UTF-8, and readAllBytes waits for the reply, so the
		// list exists before this second load. This load must go to the server rather than return
		// the failed answer as an empty list.
		WebDataManager.getInstance().requestData(list, 0, false, callback);
		assertTrue(Device.waitFor(() -> loads.size() == 2, 5000));
		// The rows arrive as a raw Vector of CodePair.
		Vector rows = (Vector) loads.get(1)[0];
		assertEquals(1, rows.size());
		assertEquals("600036.SH", ((CodePair) rows.get(0)).code);
	}

	// F4
	@Test
	public void watchlistSortsByAColumnAndOpensAQuote() throws Exception {
		List<String> codes = myList();
		// Sorting is checked only once every row has a price, since a NaN would fail the order
		// checks.
		assertTrue(Device.waitFor(() -> !listPrices().contains(Double.NaN), 5000));
		// The first tap on 现价 must give one order and the second the other, as the flag passed to
		// sorted() checks.
		Device.tapText("现价");
		assertTrue(listPrices().toString(), Device.waitFor(() -> sorted(listPrices(), true), 5000));
		Device.tapText("现价");
		assertTrue(listPrices().toString(), Device.waitFor(() -> sorted(listPrices(), false), 5000));
		// The first row after the second sort is the one opened.
		String name = names(listRows()).get(0);
		Device.Label row = exact(name, 90, 84, 300, 740);
		Device.tap(row.x + 4, row.y - 6);
		// 分时线 is text of the quote page, so its presence shows that the tap opened the quote.
		assertTrue(Device.screenText(), Device.waitForText("分时线", 5000));
		assertNotNull(Device.find(name));
		back();
		assertTrue(Device.waitForText("股票代码", 5000));
		// Back must return to the list without leaving the quote page or the editor on screen.
		assertFalse(Device.find("分时线") != null);
		assertNull(Device.find("编辑自选股"));
	}
}
