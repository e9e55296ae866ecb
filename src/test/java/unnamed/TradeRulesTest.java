/*
 * Tests the rule checks that trade actions go through on account 880001. There are two layers:
 * client-side checks in the order and transfer dialogs that must reject input before anything
 * reaches the server, and refusals from the server that the screen must pass on with their reason.
 * Most tests compare server state (last order, sellable quantity, cash) before and after, to prove
 * that a rejected action changed nothing. Every step uses submitExpecting or confirm, which
 * dismiss each message so the next step starts on a clean dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Steps.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * The rules the trade jobs rest on, on the trade screen of account 880001: the checks of the order
 * dialog (OrderPanel) before anything is sent, the server's refusal of an order or a cancel, the date
 * range of the history tabs, and the checks and refusals of the bank transfer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class TradeRulesTest {
	/** Taps the dialog's submit button (the last text exactly so) and expects the message. */
	static void submitExpecting(String button, String text) {
		// The button is tapped and the expected message is then confirmed, which closes it so the
		// form is ready for the next case.
		Device.tapExact(button);
		confirm(text);
	}

	/**
	 * The buy dialog checks code, price and quantity before it asks to confirm (empty, zero, not a
	 * number or a price longer than 8, not a lot of 100, over the maximum shown for the price); nothing
	 * is sent.
	 */
	@Test
	public void buyOrderChecks() throws Exception {
		ready();
		// The server's last order is kept here so the test can prove at the end that no check let
		// an order through.
		String last = Device.trade.lastOrder(USER);
		Device.tapExact("买入股票");
		assertTrue(Device.screenText(), Device.waitForText("证券买入", 3000));
		submitExpecting("买入", "请输入股票代码");
		Device.Label code = Device.find("请输入股票代码");
		Device.tap(code.x + 10, code.y - 6);
		Device.type("600000");
		Device.enter();
		assertTrue(Device.screenText(), Device.waitForText("浦发银行", 5000));
		// Waits until the price field shows a two-decimal quote, which means the stock lookup has
		// filled the form.
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("买入价格").matches("\\d+\\.\\d\\d"), 5000));
		fill("买入价格", "");
		submitExpecting("买入", "请输入价格");
		// the maximum follows the price typed: what the available funds buy in lots of 100
		fill("买入价格", "20");
		fill("买入数量", "");
		double available = Device.trade.available(USER);
		// The maximum is the largest lot of 100 that the cash covers at price 20, dropped by one
		// lot if the commission max(5, 0.03%) pushes it over. For example, with 100000 available:
		// 5000 shares cost 100000 plus 30 commission, which is over, so the maximum is 4900.
		int max = (int) (available / 20) / 100 * 100;
		if (max * 20 + Math.max(5, max * 20 * 0.0003) > available)
			max -= 100;
		String shown = max + ".0";
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("可买数量").equals(shown), 5000));
		submitExpecting("买入", "请输入数量");
		String[][] cases = { { "0", "100", "价格不能为0" }, { "20", "0", "数量不能为0" }, { "20", "150", "数量必须为100的倍数" },
				{ "20", "1.5", "请输入正确的价格或数量" },
				{ "123456789", "100", "请输入正确的价格或数量" }, { "20", String.valueOf(max + 100), "买入数量大于可买数量" } };
		for (String[] c : cases) {
			fill("买入价格", c[0]);
			fill("买入数量", c[1]);
			// When the price is 20, the test waits for the maximum to be recalculated, so the
			// over-maximum case really compares against max.
			if (c[0].equals("20"))
				assertTrue(Device.screenText(), Device.waitFor(() -> beside("可买数量").equals(shown), 5000));
			submitExpecting("买入", c[2]);
		}
		// the fields take unsigned numbers: a minus sign typed does not enter them
		fill("买入价格", "-1");
		fill("买入数量", "-100");
		assertEquals("1", beside("买入价格"));
		assertEquals("100", beside("买入数量"));
		assertEquals(last, Device.trade.lastOrder(USER));
		Device.tapExact("取消");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("证券买入") == null, 3000));
	}

	/** Selling more than the sellable quantity is stopped; an odd lot the server refuses shows its reason. */
	@Test
	public void sellChecksAndTheServersRefusal() throws Exception {
		ready();
		int sellable = Device.trade.sellable(USER, "600000");
		String last = Device.trade.lastOrder(USER);
		// Keeps tapping the first holding's sell button until the sell dialog opens.
		tapUntil(() -> button("卖出", HOLDINGS, 0), () -> Device.find("证券卖出") != null);
		assertTrue(Device.screenText(), Device.waitFor(() -> beside("可卖数量").equals(sellable + ".0"), 5000));
		fill("卖出价格", String.valueOf(Device.trade.price("600000")));
		fill("卖出数量", String.valueOf(sellable + 100));
		submitExpecting("卖出", "卖出数量大于可卖数量");
		assertEquals(last, Device.trade.lastOrder(USER));
		// 50 shares passes the dialog's own checks; only the server refuses the odd lot, and that
		// refusal is what this step tests.
		fill("卖出数量", "50");
		Device.tapExact("卖出");
		confirm("委托卖出-浦发银行");
		assertTrue(Device.screenText(), Device.waitForText("委托失败", 5000));
		confirm("卖出数量必须为100股的整数倍");
		// The refused sell must not have frozen any shares.
		assertEquals(sellable, Device.trade.sellable(USER, "600000"));
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("证券卖出") == null, 3000));
	}

	/** An order that fills while its cancel dialog is open: the server refuses the cancel, and says why. */
	@Test
	public void cancellingAFilledOrderIsRefused() throws Exception {
		ready();
		// Places an order at 5.00 that stays open until the price reaches it, so a cancel button
		// exists for it.
		String id = orderElsewhere("000002", 5.00, 100, "万科A");
		tapUntil(() -> button("撤单", RECORDS, 890), () -> Device.find("委托状态:") != null);
		// Fills the order while its cancel dialog is open; status '2' confirms the server sees it
		// as filled before the cancel is sent.
		Device.trade.setPrice("000002", 5.00);
		assertEquals('2', Device.trade.status(USER, id));
		Device.tapExact("撤单");
		confirm("撤单-万科A");
		assertTrue(Device.screenText(), Device.waitForText("委托失败", 5000));
		confirm("该委托已成交或已撤销，不能撤单");
		// Moves the price back up to 8.00 after the test.
		Device.trade.setPrice("000002", 8.00);
	}

	/**
	 * The history tabs: a range that ends before it starts shows an empty table; the deal history asks
	 * for yesterday until a range is picked, and a range ending today brings in today's deals.
	 */
	@Test
	public void historyTabsShowTheChosenRange() throws Exception {
		ready();
		// A buy at the current price for 200 shares, placed today, so it appears only in a range
		// that ends today.
		String id = Device.trade.orderElsewhere(USER, "600000", '1', Device.trade.price("600000"), 200);
		recordTab("历史委托");
		// The order history starts on yesterday's date, shown by the row dated yyyyMMdd(1).
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, yyyyMMdd(1), "浦发银行").isEmpty(), 5000));
		// With the range set by pickRange(null, 3), the table must be fully empty, including
		// yesterday's rows.
		pickRange(null, 3);
		assertTrue(Device.screenText(), Device.waitFor(() -> lines(RECORDS).isEmpty(), 5000));
		assertTrue(Device.screenText(), row(RECORDS, yyyyMMdd(1)).isEmpty());

		recordTab("历史成交");
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, yyyyMMdd(1), "9500.0").isEmpty(), 5000));
		// Before any range is picked, the deal history shows neither today's order nor any row
		// dated today.
		assertTrue(Device.screenText(), row(RECORDS, id).isEmpty() && row(RECORDS, yyyyMMdd(0)).isEmpty());
		pickRange(null, 0);
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, yyyyMMdd(0), "200.0").isEmpty(), 5000));
	}

	/** The transfer form's checks, the server's refusal of a wrong bank password, and a transfer out. */
	@Test
	public void transferChecksRefusalsAndTransferOut() throws Exception {
		ready();
		// The cash is kept here to prove the refused transfer moved nothing and the transfer out
		// moved exactly 300.
		double cash = Device.trade.cash(USER);
		recordTab("银证转账");
		assertTrue(Device.screenText(), Device.waitForText("请选择银行", 3000));
		// The form checks its fields in a fixed order: bank, bank password, broker password, then
		// amount. Each step fills one more field and expects the next message.
		submitExpecting("确定", "请选择银行");
		chooseBank();
		submitExpecting("确定", "请输入银行密码");
		fill("银行账号密码:", "000000");
		submitExpecting("确定", "请输入证劵密码");
		fill("券商账号密码:", PASSWORD);
		submitExpecting("确定", "请输入正确的金额");
		fill("转   账  金  额:", "abc");
		submitExpecting("确定", "请输入正确的金额");
		fill("转   账  金  额:", "300");
		// The form accepts every field, so this message comes from the server refusing the bank
		// password.
		submitExpecting("确定", "银行密码错误");
		assertEquals(cash, Device.trade.cash(USER), 0.001);
		// the other direction takes the broker's password only and moves money out of the account
		Device.tapExact("证券转银行");
		submitExpecting("确定", "转账成功");
		assertEquals(cash - 300, Device.trade.cash(USER), 0.001);
		recordTab("转账查询");
		pickRange(null, 0);
		// The transfer query for a range ending today must list the 300 as a 保证金到卡 record.
		assertTrue(Device.screenText(), Device.waitFor(() -> !row(RECORDS, "300.0", "保证金到卡").isEmpty(), 5000));
		recordTab("银证转账");
		// Switches the form back to 银行转证券, the direction used before 证券转银行 was tapped.
		Device.tapExact("银行转证券");
	}
}
