package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Steps.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
	/** The i-th text of a line, "" when the line is shorter. */
	static String cell(List<String> line, int i) {
		// Returns "" rather than throwing, so the waitFor conditions can be polled before a row
		// has filled in; for example, an empty row or a one-cell row asked for column 1 gives "".
		return i < line.size() ? line.get(i) : "";
	}

	/** Scrolls the record table sideways by a finger drag (dx < 0 shows the columns on the right). */
	static void scrollRecords(float dx) {
		// Drags horizontally at y 600 from x 700, so dx -400 ends at x 300; each test that scrolls
		// undoes it with the opposite dx so later lookups see the left columns again.
		Device.drag(700, 600, 700 + dx, 600);
	}

	// ---- the jobs ----

	/** I6: the holdings list shows the account's positions, and reloads when the server pushes a change. */
	@Test
	public void holdingsShowThePositionsAndReloadOnTheServersPush() throws Exception {
		ready();
		// The expected count comes from the server's current position, not a constant, so earlier
		// tests' trades cannot break this one.
		int held = Device.trade.quantity(USER, "600000");
		assertTrue(Device.screenText(), Device.waitFor(() -> cell(row(HOLDINGS, "浦发银行"), 1).equals(String.valueOf(held)), 5000));
		List<String> r = row(HOLDINGS, "浦发银行");
		assertEquals(String.valueOf(held), r.get(1));
		assertEquals(String.valueOf(Device.trade.sellable(USER, "600000")), r.get(2));
		assertEquals(String.valueOf(Device.trade.price("600000")), r.get(5));
		// Market value is the int quantity times the double price, formatted by String.valueOf, so
		// 1000 shares at 9.5 must show exactly "9500.0".
		assertEquals(String.valueOf(held * Device.trade.price("600000")), r.get(6));
		assertEquals("卖出", r.get(7));
		assertEquals("买入", r.get(8));
		// the owner buys 100 more at another terminal: the server fills it and pushes; no tap needed
		Device.trade.orderElsewhere(USER, "600000", '1', Device.trade.price("600000"), 100);
		assertTrue(Device.screenText(), Device.waitFor(
				() -> cell(row(HOLDINGS, "浦发银行"), 1).equals(String.valueOf(held + 100)), 5000));
	}

	/** I7: the capital summary shows the account's funds in CNY. */
	@Test
	public void capitalSummaryShowsTheFunds() throws Exception {
		ready();
		assertTrue(Device.screenText(), Device.waitFor(
				() -> row(CAPITAL, "人民币").contains("可用: " + Device.trade.available(USER)), 5000));
		List<String> cny = row(CAPITAL, "人民币");
		// Assets are expected as server cash plus this market value, both formatted as doubles.
		double value = Device.trade.quantity(USER, "600000") * Device.trade.price("600000");
		assertEquals("市值: " + value, cny.get(3));
		assertEquals("资产: " + (Device.trade.cash(USER) + value), cny.get(4));
		// The dollar row has no funds and shows "--" in its available cell.
		assertEquals("可用: --", row(CAPITAL, "美   元").get(2));
	}

	/** I8: tapping a held stock opens its quote screen; Back returns to the trade screen. */
	@Test
	public void tappingAHoldingOpensItsQuote() throws Exception {
		ready();
		// The second argument is the condition that marks the quote screen as open, using its
		// "分时线" label.
		tapUntil(() -> button("浦发银行", HOLDINGS, 0), () -> Device.find("分时线") != null);
		assertTrue(Device.screenText(), Device.waitForText("600000.SH", 10000));
		back();
		assertTrue(Device.screenText(), Device.waitForText("买入股票", 3000));
	}

	/** I9: the sell button of a held stock's row opens its sell order; the sale reaches the server. */
	@Test
	public void sellingAHeldStockFromItsRow() throws Exception {
		ready();
		int held = Device.trade.quantity(USER, "600000");
		int sellable = Device.trade.sellable(USER, "600000");
		tapUntil(() -> button("卖出", HOLDINGS, 0), () -> Device.find("证券卖出") != null);
		// Sellable shows as a decimal, so 500 sellable shares appear as "500.0".
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("可卖数量").equals(sellable + ".0"), 5000));
		String price = String.valueOf(Device.trade.price("600000"));
		fill("卖出价格", price);
		fill("卖出数量", "100");
		Device.tapExact("卖出");
		// The confirmation text must echo the typed price and quantity before confirm() accepts
		// it.
		assertTrue(Device.screenText(), Device.waitForText("价格:" + price + " 数量:100", 3000));
		confirm("委托卖出-浦发银行");
		// The server's position has to drop by exactly 100 before the screen's holdings row is
		// checked.
		assertTrue(Device.waitFor(() -> Device.trade.quantity(USER, "600000") == held - 100, 5000));
		assertTrue(Device.screenText(), Device.waitFor(
				() -> cell(row(HOLDINGS, "浦发银行"), 1).equals(String.valueOf(held - 100)), 5000));
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("证券卖出") == null, 3000));
	}

	/** I10: 买入股票 by code: the stock's quote, the price and the maximum show; the order reaches the server; then a sale. */
	@Test
	public void buyingAStockByItsCode() throws Exception {
		ready();
		String before = Device.trade.lastOrder(USER);
		double available = Device.trade.available(USER);
		assertTrue(Device.screenText(), Device.waitFor(() -> row(CAPITAL, "人民币").contains("可用: " + available), 5000));
		Device.tapExact("买入股票");
		assertTrue(Device.screenText(), Device.waitForText("证券买入", 3000));
		Device.Label code = Device.find("请输入股票代码");
		// The tap lands 10 px right of and 6 px above the hint label's position, on the code
		// input.
		Device.tap(code.x + 10, code.y - 6);
		Device.type("600036");
		Device.enter();
		assertTrue(Device.screenText(), Device.waitForText("招商银行", 5000));
		assertEquals(String.valueOf(available), beside("可用资金"));
		// the ask price of the live quote fills the price; the server answers the maximum for it
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("买入价格").matches("\\d+\\.\\d\\d"), 5000));
		// The maximum has to be a positive multiple of 100 shown with ".0", such as "1200.0";
		// "0.0" or "50.0" would not match.
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("可买数量").matches("[1-9]\\d*00\\.0"), 5000));
		String price = beside("买入价格");
		fill("买入数量", "100");
		Device.tapExact("买入");
		confirm("委托买入-招商银行");
		assertTrue(Device.waitFor(() -> !Device.trade.lastOrder(USER).equals(before), 5000));
		double cost = Double.parseDouble(price) * 100;
		// Expected funds subtract the cost plus a fee of at least 5: price 35.50 gives cost 3550,
		// 3550 × 0.03 = 106.5, rounded to 107, then 1.07, so the fee is 5 and funds fall by 3555,
		// within 0.005.
		assertEquals(available - cost - Math.max(5, Math.round(cost * 0.03) / 100.0), Device.trade.available(USER), 0.005);
		// the refresh after the order has come (a tab tapped while it starts is dropped)
		assertTrue(Device.screenText(), Device.waitForText("可用: " + Device.trade.available(USER), 3000));
		recordTab("今日委托");
		assertTrue(Device.screenText(), Device.waitFor(() -> firstRecord().size() >= 4, 5000));
		List<String> r = firstRecord();
		assertEquals("招商银行", r.get(0));
		assertEquals("买入", r.get(1));
		// The typed price is normalized through parseDouble, so "35.50" on the form is expected as
		// "35.5" in the list.
		assertEquals(String.valueOf(Double.parseDouble(price)), r.get(2));
		assertEquals("100.0", r.get(3));
		// the closed dialog asks for no more maxima: selling from the quote shows the one of today's buy, 0
		open("600036", "招商银行");
		assertTrue(Device.screenText(), Device.waitFor(() -> "分时线".equals(title()), 5000));
		Device.tapText("卖出");
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("可卖数量").equals("0.0"), 5000));
		Device.tapExact("取消");
		back();
	}

	/** I11: the 撤单 button beside an open order cancels it; the list shows it cancelled. */
	@Test
	public void cancellingAnOpenOrder() throws Exception {
		ready();
		String id = orderElsewhere("600000", 1.00, 100, "1.0");
		List<String> r = firstRecord();
		// An open order's last cell is its 撤单 button, which the cancel below has to remove.
		assertEquals("撤单", r.get(r.size() - 1));
		tapUntil(() -> button("撤单", RECORDS, 890), () -> Device.find("委托状态:") != null);
		assertEquals("1.0", beside("委托价格:"));
		assertEquals("已报", beside("委托状态:"));
		Device.tapExact("撤单");
		confirm("撤单-浦发银行");
		assertTrue(Device.waitFor(() -> Device.trade.status(USER, id) == '4', 5000));
		// the dialog closes and the list reloads: the order no longer has a 撤单 button
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("委托状态:") == null
				&& firstRecord().contains("1.0") && !firstRecord().contains("撤单"), 5000));
		// The state column is off to the right; the drag brings it into view, and the opposite
		// drag restores the layout.
		scrollRecords(-400);
		assertTrue(Device.screenText(), firstRecord().contains("已撤单"));
		scrollRecords(400);
	}

	/** I12: today's orders list the orders of today, the newest first, with their state. */
	@Test
	public void todaysOrdersListTodaysOrders() throws Exception {
		ready();
		// The minute is taken before ordering, and either it or the minute after the order is
		// accepted, so a clock turning over mid-test still passes.
		String before = new SimpleDateFormat("HH:mm").format(new Date()); // the minute may turn meanwhile
		orderElsewhere("000001", 2.00, 200, "平安银行");
		// The whole first row is compared: name, side, price, quantity, two zero columns and the
		// cancel button.
		assertEquals(List.of("平安银行", "买入", "2.0", "200.0", "0.0", "0.0", "撤单"), firstRecord());
		scrollRecords(-400);
		assertTrue(Device.screenText(), firstRecord().contains("已报"));
		assertTrue(Device.screenText(), firstRecord().contains(before)
				|| firstRecord().contains(new SimpleDateFormat("HH:mm").format(new Date())));
		scrollRecords(400);
	}

	/** I13: the order history shows yesterday's orders; the date range brings in the orders of today. */
	@Test
	public void orderHistoryByDateRange() throws Exception {
		ready();
		Device.trade.orderElsewhere(USER, "000002", '1', 2.00, 100);
		recordTab("历史委托");
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, yyyyMMdd(1)).isEmpty(), 5000));
		assertEquals(List.of(yyyyMMdd(1), "浦发银行", "买入", "9.5", "全部成交", "1000.0"), row(RECORDS, yyyyMMdd(1)));
		// Today's 万科A order is absent until pickRange(null, 0) widens the range; yesterday's row
		// must stay afterwards.
		assertTrue(Device.screenText(), Device.find("万科A") == null);
		pickRange(null, 0);
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, yyyyMMdd(0), "万科A").isEmpty(), 5000));
		assertTrue(Device.screenText(), !row(RECORDS, yyyyMMdd(1)).isEmpty());
	}

	/** I14: today's deals list the deals of today with their price, quantity and order number. */
	@Test
	public void todaysDealsListTodaysDeals() throws Exception {
		ready();
		String id = Device.trade.orderElsewhere(USER, "600000", '1', Device.trade.price("600000"), 300);
		recordTab("今日成交");
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, id).isEmpty(), 5000));
		List<String> r = row(RECORDS, id);
		assertEquals("浦发银行", r.get(1));
		assertEquals("买入", r.get(2));
		assertEquals(String.valueOf(Device.trade.price("600000")), r.get(3));
		assertEquals("300.0", r.get(4));
	}

	/** I15: the deal history shows yesterday's deal with its amount and fees. */
	@Test
	public void dealHistoryWithFees() throws Exception {
		ready();
		recordTab("历史成交");
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, yyyyMMdd(1)).isEmpty(), 5000));
		List<String> r = row(RECORDS, yyyyMMdd(1));
		// Columns 2 to 6 hold name, side, quantity, price and amount; 1000 × 9.5 gives 9500.0.
		assertEquals(List.of("浦发银行", "买入", "1000.0", "9.5", "9500.0"), r.subList(2, 7));
		// Dragging left reveals the fee columns: 9500 × 0.0003 = 2.85 is raised to the 5.0
		// minimum, and 9500 × 0.00002 = 0.19.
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
		recordTab("银证转账");
		assertTrue(Device.screenText(), Device.waitForText("请选择银行", 3000));
		chooseBank();
		fill("银行账号密码:", "123456");
		fill("券商账号密码:", PASSWORD);
		fill("转   账  金  额:", "1500");
		Device.tapExact("确定");
		confirm("转账成功");
		// Cash on the server must rise by exactly the typed 1500, within 0.001.
		assertEquals(cash + 1500, Device.trade.cash(USER), 0.001);
	}

	/** I17: the transfer query lists the account's transfers of the date range (yesterday until one is picked). */
	@Test
	public void transferQueryListsTheTransfers() throws Exception {
		ready();
		Device.trade.bankTransfer(USER, 777);
		recordTab("转账查询");
		// The transfer of 777 made today must not show until the range is picked, checked
		// immediately without waiting.
		assertTrue(Device.screenText(), row(RECORDS, "777.0").isEmpty());
		pickRange(null, 0);
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, "777.0").isEmpty(), 5000));
		List<String> r = row(RECORDS, "777.0");
		assertEquals("工商银行", r.get(0));
		assertEquals("0102", r.get(1));
		// The third column must be all digits; only its form is checked, since its value is not
		// taken from the server.
		assertTrue(r.get(2), r.get(2).matches("\\d+"));
		assertEquals("卡到保证金", r.get(3));
	}
}
