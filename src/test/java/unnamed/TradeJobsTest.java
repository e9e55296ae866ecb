package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * The trade jobs on the trade screen, logged in to the stand-in's trade account 880001 (I6-I17 of
 * shared/jobs.md): holdings and their reload on the server's push, the capital summary, a held
 * stock's quote, selling a held stock, a buy order by code, cancelling an order, today's orders,
 * the order history, today's deals, the deal history, the bank transfer and the transfer query.
 * Each test drives the screen with taps and typing and compares what shows with the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class TradeJobsTest {
	static final String USER = "880001", PASSWORD = "111111";

	/** Screen areas (top, bottom, left) of the holdings list, the capital summary and the record tabs' table. */
	static final float[] HOLDINGS = { 85, 280, 90 }, CAPITAL = { 280, 390, 90 }, RECORDS = { 475, 740, 372 };

	// ---- helpers: the trade screen as a person sees it ----

	/**
	 * The replies still on their way are let in before the test ends: Robolectric empties the main
	 * looper between tests, and a reply posted to it would be lost to the next test.
	 */
	static void settle() {
		Device.waitFor(() -> !loading(), 5000);
		Device.idle(700);
	}

	@After
	public void letRepliesLand() {
		settle();
	}

	/** From whatever screen: logged in to the trade account, on the trade screen, no dialog open. */
	static void ready() throws Exception {
		TradeLogin.logIn(USER, PASSWORD);
		for (int i = 0; i < 5; i++) {
			Device.waitFor(() -> !loading(), 5000);
			if (TradeLogin.dialog() != null) // a question is answered 取消, a message 确定
				TradeLogin.tapExact(TradeLogin.last("取消") != null ? "取消" : "确定");
			else if (Device.find("选择时间") != null)
				TradeLogin.tapExact("确定");
			else if (Device.find("证券买入") != null || Device.find("证券卖出") != null || Device.find("委托状态:") != null)
				TradeLogin.tapExact("取消"); // the order dialog's back button
			else
				break;
		}
		assertTrue(Device.screenText(), Device.waitForText("买入股票", 3000));
	}

	/**
	 * Taps the text until the expected screen shows, as a person taps again when the list under the
	 * finger was just reloaded (a reload drops a touch in progress).
	 */
	static void tapUntil(java.util.function.Supplier<Device.Label> target, java.util.function.BooleanSupplier shown) {
		for (int i = 0; i < 3; i++) {
			Device.Label l = target.get();
			assertNotNull(Device.screenText(), l);
			Device.tap(l.x + 4, l.y - 6);
			if (Device.waitFor(shown, 2000))
				return;
		}
		throw new AssertionError("no reaction to the tap\n" + Device.screenText());
	}

	/** The topmost button with the text in the area (its first line). */
	static Device.Label button(String text, float[] area, float minX) {
		Device.Label found = null;
		for (Device.Label l : Device.labels())
			if (l.text.equals(text) && l.x > minX && l.y > area[0] && l.y < area[1] && (found == null || l.y < found.y))
				found = l;
		return found;
	}

	/** Whether the spinner of a request shows. */
	static boolean loading() {
		return Device.find("正在请求数据") != null;
	}

	/** The question with the text shows (the spinner of a reload gone first); it is answered 确定. */
	static void confirm(String text) {
		assertTrue(Device.screenText(), Device.waitFor(() -> !loading() && Device.find(text) != null, 5000));
		assertTrue(Device.screenText(), TradeLogin.answer(text, "确定", 1000));
	}

	/** The lines of text in the area, top to bottom, each from left to right. */
	static List<List<String>> lines(float[] area) {
		List<Device.Label> labels = new ArrayList<>();
		for (Device.Label l : Device.labels())
			if (l.y >= area[0] && l.y <= area[1] && l.x >= area[2])
				labels.add(l);
		labels.sort(Comparator.comparingDouble((Device.Label l) -> l.y));
		List<List<Device.Label>> groups = new ArrayList<>();
		float y = -100;
		for (Device.Label l : labels) {
			if (Math.abs(l.y - y) >= 4) {
				groups.add(new ArrayList<>());
				y = l.y;
			}
			groups.get(groups.size() - 1).add(l);
		}
		List<List<String>> lines = new ArrayList<>();
		for (List<Device.Label> group : groups) {
			group.sort(Comparator.comparingDouble(l -> l.x));
			List<String> line = new ArrayList<>();
			for (Device.Label l : group)
				line.add(l.text.trim());
			lines.add(line);
		}
		return lines;
	}

	/** The first line of the area that holds all the texts, left to right; empty when none. */
	static List<String> row(float[] area, String... texts) {
		for (List<String> line : lines(area))
			if (line.containsAll(List.of(texts)))
				return line;
		return new ArrayList<>();
	}

	static List<String> row(String text, float[] area) {
		return row(area, text);
	}

	/** The i-th text of a line, "" when the line is shorter. */
	static String cell(List<String> line, int i) {
		return i < line.size() ? line.get(i) : "";
	}

	/** The first line of the record table (the newest order), left to right. */
	static List<String> firstRecord() {
		List<List<String>> lines = lines(RECORDS);
		return lines.isEmpty() ? new ArrayList<>() : lines.get(0);
	}

	/** The text drawn right of a caption on the same line (a field or value beside its label). */
	static String beside(String caption) {
		Device.Label c = TradeLogin.last(caption);
		assertNotNull(Device.screenText(), c);
		Device.Label best = null;
		for (Device.Label l : Device.labels())
			if (Math.abs(l.y - c.y) < 4 && l.x > c.x + 20 && (best == null || l.x < best.x))
				best = l;
		return best == null ? "" : best.text.trim();
	}

	/** Taps the record tab with the given title and waits for its request to be answered. */
	static void tab(String title) {
		// as a person does, wait until the data asked for before (its spinner) has come
		Device.waitFor(() -> !loading(), 5000);
		TradeLogin.tapExact(title);
		Device.idle(300);
		Device.waitFor(() -> !loading(), 5000);
	}

	/** Scrolls the record table sideways by a finger drag (dx < 0 shows the columns on the right). */
	static void scrollRecords(float dx) {
		Device.drag(700, 600, 700 + dx, 600);
		// let the fling run out and draw, so that no scroll animation outlives the test (the clock
		// starts anew with each test)
		Device.idle(2500);
		Device.labels();
	}

	/** A message dialog with the text shows; it is closed with its button. */
	static void message(String text) {
		confirm(text);
	}

	static String yyyyMMdd(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	// ---- the jobs ----

	/** I6: the holdings list shows the account's positions, and reloads when the server pushes a change. */
	@Test
	public void holdingsShowThePositionsAndReloadOnTheServersPush() throws Exception {
		ready();
		int held = Device.trade.quantity(USER, "600000");
		assertTrue(Device.screenText(), Device.waitFor(() -> cell(row("浦发银行", HOLDINGS), 1).equals(String.valueOf(held)), 5000));
		List<String> r = row("浦发银行", HOLDINGS);
		assertEquals(String.valueOf(held), r.get(1));
		assertEquals(String.valueOf(Device.trade.sellable(USER, "600000")), r.get(2));
		assertEquals(String.valueOf(Device.trade.price("600000")), r.get(5));
		assertEquals(String.valueOf(held * Device.trade.price("600000")), r.get(6));
		assertEquals("卖出", r.get(7));
		assertEquals("买入", r.get(8));
		// the owner buys 100 more at another terminal: the server fills it and pushes; no tap needed
		Device.trade.orderElsewhere(USER, "600000", '1', Device.trade.price("600000"), 100);
		assertTrue(Device.screenText(), Device.waitFor(
				() -> cell(row("浦发银行", HOLDINGS), 1).equals(String.valueOf(held + 100)), 5000));
	}

	/** I7: the capital summary shows the account's funds in CNY. */
	@Test
	public void capitalSummaryShowsTheFunds() throws Exception {
		ready();
		assertTrue(Device.screenText(), Device.waitFor(
				() -> row("人民币", CAPITAL).contains("可用: " + Device.trade.available(USER)), 5000));
		List<String> cny = row("人民币", CAPITAL);
		double value = Device.trade.quantity(USER, "600000") * Device.trade.price("600000");
		assertEquals("市值: " + value, cny.get(3));
		assertEquals("资产: " + (Device.trade.cash(USER) + value), cny.get(4));
		assertEquals("可用: --", row("美   元", CAPITAL).get(2));
	}

	/** I8: tapping a held stock opens its quote screen; Back returns to the trade screen. */
	@Test
	public void tappingAHoldingOpensItsQuote() throws Exception {
		ready();
		tapUntil(() -> button("浦发银行", HOLDINGS, 0), () -> Device.find("分时线") != null);
		assertTrue(Device.screenText(), Device.waitForText("600000.SH", 10000));
		Device.tap(127, 22); // the Back button of the navigation bar
		assertTrue(Device.screenText(), Device.waitForText("买入股票", 3000));
	}

	/** I9: the sell button of a held stock's row opens its sell order; the sale reaches the server. */
	@Test
	public void sellingAHeldStockFromItsRow() throws Exception {
		ready();
		int held = Device.trade.quantity(USER, "600000");
		int sellable = Device.trade.sellable(USER, "600000");
		tapUntil(() -> button("卖出", HOLDINGS, 0), () -> Device.find("证券卖出") != null);
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("可卖数量").equals(sellable + ".0"), 5000));
		String price = String.valueOf(Device.trade.price("600000"));
		TradeLogin.fill("卖出价格", price);
		TradeLogin.fill("卖出数量", "100");
		TradeLogin.tapExact("卖出");
		assertTrue(Device.screenText(), Device.waitForText("价格:" + price + " 数量:100", 3000));
		confirm("委托卖出-浦发银行");
		assertTrue(Device.waitFor(() -> Device.trade.quantity(USER, "600000") == held - 100, 5000));
		assertTrue(Device.screenText(), Device.waitFor(
				() -> cell(row("浦发银行", HOLDINGS), 1).equals(String.valueOf(held - 100)), 5000));
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("证券卖出") == null, 3000));
	}

	/** I10: 买入股票 by code: the stock's quote, the price and the maximum show; the order reaches the server. */
	@Test
	public void buyingAStockByItsCode() throws Exception {
		ready();
		String before = Device.trade.lastOrder(USER);
		double available = Device.trade.available(USER);
		assertTrue(Device.screenText(), Device.waitFor(() -> row("人民币", CAPITAL).contains("可用: " + available), 5000));
		TradeLogin.tapExact("买入股票");
		assertTrue(Device.screenText(), Device.waitForText("证券买入", 3000));
		Device.Label code = Device.find("请输入股票代码");
		Device.tap(code.x + 10, code.y - 6);
		Device.type("600036");
		Device.enter();
		assertTrue(Device.screenText(), Device.waitForText("招商银行", 5000));
		assertEquals(String.valueOf(available), beside("可用资金"));
		// the ask price of the live quote fills the price; the server answers the maximum for it
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("买入价格").matches("\\d+\\.\\d\\d"), 5000));
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("可买数量").matches("[1-9]\\d*00\\.0"), 5000));
		String price = beside("买入价格");
		TradeLogin.fill("买入数量", "100");
		TradeLogin.tapExact("买入");
		confirm("委托买入-招商银行");
		assertTrue(Device.waitFor(() -> !Device.trade.lastOrder(USER).equals(before), 5000));
		double cost = Double.parseDouble(price) * 100;
		assertEquals(available - cost - Math.max(5, Math.round(cost * 0.03) / 100.0), Device.trade.available(USER), 0.005);
		tab("今日委托");
		assertTrue(Device.screenText(), Device.waitFor(() -> firstRecord().size() >= 4, 5000));
		List<String> r = firstRecord();
		assertEquals("招商银行", r.get(0));
		assertEquals("买入", r.get(1));
		assertEquals(String.valueOf(Double.parseDouble(price)), r.get(2));
		assertEquals("100.0", r.get(3));
		assertTrue(Device.screenText(), Device.waitForText("可用: " + Device.trade.available(USER), 3000));
	}

	/** I11: the 撤单 button beside an open order cancels it; the list shows it cancelled. */
	@Test
	public void cancellingAnOpenOrder() throws Exception {
		ready();
		String id = Device.trade.orderElsewhere(USER, "600000", '1', 1.00, 100);
		tab("今日委托");
		assertTrue(Device.screenText(), Device.waitFor(() -> firstRecord().contains("1.0"), 5000));
		List<String> r = firstRecord();
		assertEquals("撤单", r.get(r.size() - 1));
		tapUntil(() -> button("撤单", RECORDS, 890), () -> Device.find("委托状态:") != null);
		assertEquals("1.0", beside("委托价格:"));
		assertEquals("已报", beside("委托状态:"));
		TradeLogin.tapExact("撤单");
		confirm("撤单-浦发银行");
		assertTrue(Device.waitFor(() -> Device.trade.status(USER, id) == '4', 5000));
		// the dialog closes and the list reloads: the order no longer has a 撤单 button
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("委托状态:") == null
				&& firstRecord().contains("1.0") && !firstRecord().contains("撤单"), 5000));
		scrollRecords(-400);
		assertTrue(Device.screenText(), firstRecord().contains("已撤单"));
		scrollRecords(400);
	}

	/** I12: today's orders list the orders of today, the newest first, with their state. */
	@Test
	public void todaysOrdersListTodaysOrders() throws Exception {
		ready();
		Device.trade.orderElsewhere(USER, "000001", '1', 2.00, 200);
		tab("今日委托");
		assertTrue(Device.screenText(), Device.waitFor(() -> firstRecord().contains("平安银行"), 5000));
		assertEquals(List.of("平安银行", "买入", "2.0", "200.0", "0.0", "0.0", "撤单"), firstRecord());
		scrollRecords(-400);
		assertTrue(Device.screenText(), firstRecord().contains("已报"));
		assertTrue(Device.screenText(), firstRecord().contains(new SimpleDateFormat("HH:mm").format(new Date())));
		scrollRecords(400);
	}

	/** I13: the order history shows yesterday's orders; the date range brings in the orders of today. */
	@Test
	public void orderHistoryByDateRange() throws Exception {
		ready();
		Device.trade.orderElsewhere(USER, "000002", '1', 2.00, 100);
		tab("历史委托");
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(yyyyMMdd(1), RECORDS).isEmpty(), 5000));
		assertEquals(List.of(yyyyMMdd(1), "浦发银行", "买入", "9.5", "全部成交", "1000.0"), row(yyyyMMdd(1), RECORDS));
		assertTrue(Device.screenText(), Device.find("万科A") == null);
		pickRange(null, 0);
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, yyyyMMdd(0), "万科A").isEmpty(), 5000));
		assertTrue(Device.screenText(), !row(yyyyMMdd(1), RECORDS).isEmpty());
	}

	/**
	 * Opens the date button's dialog and picks the start and/or end day in the calendar (days back
	 * from today; null keeps the field), then confirms.
	 */
	static void pickRange(Integer startDaysAgo, Integer endDaysAgo) {
		TradeLogin.tapExact("日期");
		assertTrue(Device.screenText(), Device.waitForText("选择时间", 3000));
		if (startDaysAgo != null)
			pickDay("开始时间：", startDaysAgo);
		if (endDaysAgo != null)
			pickDay("结束时间：", endDaysAgo);
		TradeLogin.tapExact("确定");
		Device.waitFor(() -> Device.find("选择时间") == null, 3000);
		Device.waitFor(() -> TradeLogin.dialog() == null, 5000);
		Device.idle(500);
	}

	/** Taps the date field beside the caption, then the day in the calendar's month on the right. */
	static void pickDay(String caption, int daysAgo) {
		Device.Label c = TradeLogin.last(caption);
		Device.tap(c.x + 150, c.y - 6);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		String wanted = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		// the calendar shows one month; step back a month with its arrow when the day lies before it
		for (int i = 0; i < 3; i++) {
			Device.Label best = null;
			for (Device.Label l : Device.labels())
				if (l.text.equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH))) && l.x > 560)
					best = l;
			Device.tap(best.x + 4, best.y - 6);
			if (beside(caption).equals(wanted.replaceAll("-0", "-")) || beside(caption).equals(wanted))
				return;
			Device.tap(573, 502); // the calendar's "previous month" arrow
		}
		throw new AssertionError("could not pick " + wanted + "\n" + Device.screenText());
	}

	/** I14: today's deals list the deals of today with their price, quantity and order number. */
	@Test
	public void todaysDealsListTodaysDeals() throws Exception {
		ready();
		String id = Device.trade.orderElsewhere(USER, "600000", '1', Device.trade.price("600000"), 300);
		tab("今日成交");
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(id, RECORDS).isEmpty(), 5000));
		List<String> r = row(id, RECORDS);
		assertEquals("买入", r.get(2));
		assertEquals(String.valueOf(Device.trade.price("600000")), r.get(3));
		assertEquals("300.0", r.get(4));
	}

	/** I15: the deal history shows yesterday's deal with its amount and fees. */
	@Test
	public void dealHistoryWithFees() throws Exception {
		ready();
		tab("历史成交");
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(yyyyMMdd(1), RECORDS).isEmpty(), 5000));
		List<String> r = row(yyyyMMdd(1), RECORDS);
		assertEquals(List.of("600000", "买入", "1000.0", "9.5", "9500.0"), r.subList(2, 7));
		scrollRecords(-500);
		// commission at least 5, no stamp tax on a buy, transfer fee 0.02 per mille in Shanghai
		assertTrue(Device.screenText(), firstRecord().containsAll(List.of("5.0", "0.0", "0.19")));
		scrollRecords(500);
	}

	/** I16: a transfer from the bank into the account: bank, passwords, amount; the money arrives. */
	@Test
	public void transferFromTheBank() throws Exception {
		ready();
		double cash = Device.trade.cash(USER);
		tab("银证转账");
		assertTrue(Device.screenText(), Device.waitForText("请选择银行", 3000));
		TradeLogin.tapExact("请选择银行");
		assertTrue(Device.screenText(), Device.waitForText("工商银行", 3000));
		Device.idle(500);
		TradeLogin.tapExact("确定"); // the bank wheel's confirm
		assertTrue(Device.screenText(), Device.waitFor(() -> TradeLogin.exact("请选择银行") == null, 3000));
		TradeLogin.fill("银行账号密码:", "123456");
		TradeLogin.fill("券商账号密码:", PASSWORD);
		TradeLogin.fill("转   账  金  额:", "1500");
		TradeLogin.tapExact("确定");
		message("转账成功");
		assertEquals(cash + 1500, Device.trade.cash(USER), 0.001);
	}

	/** I17: the transfer query lists the account's transfers. */
	@Test
	public void transferQueryListsTheTransfers() throws Exception {
		ready();
		Device.trade.bankTransfer(USER, 777);
		tab("转账查询");
		assertTrue(Device.screenText(), Device.waitFor(() -> !row("777.0", RECORDS).isEmpty(), 5000));
		List<String> r = row("777.0", RECORDS);
		assertEquals("工商银行", r.get(0));
		assertEquals("0102", r.get(1));
		assertTrue(r.get(2), r.get(2).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("卡到保证金", r.get(3));
	}
}
