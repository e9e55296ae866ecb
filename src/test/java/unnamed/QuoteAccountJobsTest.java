/*
 * Drives the quote screen through Robolectric after an account login and checks the result against
 * Device.web and Device.quote. Each test starts from begin(), then calls loginDemo() before
 * opening a quote. The trade test also waits for tradeActive before logging in to trade, and
 * pauses Device.quote with hold(true) while it compares order-book prices, releasing it between
 * checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Steps.*;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * The quote screen's jobs that need an account (E9–E12 of jobs.md): F9 deep data and the watchlists of
 * the quote account demo, the recently viewed stocks in its watchlist editor, quick buy and sell with
 * the trade account 880001.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class QuoteAccountJobsTest {
	@Before
	public void start() throws Exception {
		// Runs before every test, so each one starts from the state begin() leaves; the F9 test
		// relies on this when it reads f9Active before its own login.
		begin();
	}

	// ------------------------------------------------------------------ E9 F9 deep data

	/** 深度资料 shows only with the F9 permission and opens the F9 pages of the shown code. */
	@Test
	public void deepDataOpensF9ForTheShownCode() throws Exception {
		// The logged-out check is skipped when F9 is already active, because the permission alone
		// would make 深度资料 appear without a login.
		if (!AppController.getInstance().f9Active) {
			quote("600036", "招商银行");
			assertNull("no F9 before the login", Device.exact("深度资料"));
		}
		loginDemo();
		quote("600036", "招商银行");
		// Passing screenText() as the message makes a failed wait print everything on screen.
		assertTrue(Device.screenText(), Device.waitForText("深度资料", 3000));
		Device.tapText("深度资料");
		assertTrue(Device.screenText(), Device.waitFor(() -> "深度资料".equals(title()) && Device.exact("股票速览") != null, 5000));
		// loadedUrl() is read again on each poll; the suffix ties the loaded page to 600036 on the
		// SH market.
		assertTrue(loadedUrl(), Device.waitFor(() -> loadedUrl() != null && loadedUrl().endsWith("/home/stock/html_wind/600036.SH.shtml"), 5000));
	}

	// ------------------------------------------------------------------ E10 adding to a watchlist

	/** Add → a list → 确定 puts the code into the account's list on the web stand-in, once, also when it is there. */
	@Test
	public void stockIsAddedToAWatchlistOnce() throws Exception {
		loginDemo();
		quote("601318", "中国平安");
		addTo("银行股");
		// The list is read back after the first add; Collections.frequency counts exact entries,
		// so two copies would fail.
		List<String> list = Device.web.watchlist("demo", "银行股");
		assertEquals(list.toString(), 1, Collections.frequency(list, "601318.SH"));
		// already there
		addTo("银行股");
		// Comparing the first read with a fresh one shows the second add neither duplicated nor
		// reordered anything.
		assertEquals(list, Device.web.watchlist("demo", "银行股"));
	}

	// ------------------------------------------------------------------ E11 recently viewed

	/** The stocks looked at come first in the watchlist editor's 添加自选股, the latest on top. */
	@Test
	public void viewedStocksAreOfferedWhenAddingToAWatchlist() throws Exception {
		loginDemo(); // the account's watchlist 我的自选 to edit
		quote("600036", "招商银行");
		quote("000002", "万科A");
		home();
		tab(WATCH);
		Device.idle(1000);
		assertTrue(Device.screenText(), Device.waitFor(() -> "我的自选".equals(title()), 5000));
		Device.Label list = null;
		// Only a label within the top 45 px counts, so the title's 我的自选 is taken rather than a row
		// with the same text; if none matches, list stays null and the tap below throws.
		for (Device.Label label : Device.labels())
			if (label.y < 45 && label.text.equals("我的自选"))
				list = label;
		// Fixed coordinates tied to the Device.SCREEN layout, offset from the list title's x.
		Device.tap(list.x + 174, 21); // Edit, the picture right of the list's name and Lists
		assertTrue(Device.screenText(), Device.waitForText("编辑自选股", 3000));
		Device.tap(394, 214); // Add
		assertTrue(Device.screenText(), Device.waitForText("添加自选股", 3000));
		Device.Label wk = null, zs = null; // rows of the list: code and name
		// Each row carries code and name in one label, so both must be contained.
		for (Device.Label label : Device.labels()) {
			if (label.text.contains("000002.SZ") && label.text.contains("万科A"))
				wk = label;
			if (label.text.contains("600036.SH") && label.text.contains("招商银行"))
				zs = label;
		}
		assertNotNull(Device.screenText(), wk);
		assertNotNull(Device.screenText(), zs);
		// A smaller y means higher on screen: 000002 was viewed after 600036, so it must be above
		// it.
		assertTrue("the latest first", wk.y < zs.y);
	}

	// ------------------------------------------------------------------ E12 quick buy and sell

	/** With the trade account logged in, 买入 on an A share's quote opens the order dialog; locked, the unlock panel. */
	@Test
	public void buyFromTheQuoteOpensTheOrderDialogAndALockedTradeAsksForThePassword() throws Exception {
		loginDemo();
		// Waits up to 10 s for the trade permission before the trade login is attempted.
		assertTrue("trade permission", Device.waitFor(() -> AppController.getInstance().tradeActive, 10000));
		logIn("880001", "111111");
		quote("600000", "浦发银行");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("买入") != null && Device.exact("卖出") != null, 5000));
		// Prices are frozen so the dialog's price can be compared with a value that will not move.
		Device.quote.hold(true);
		Device.tapText("买入");
		// the order dialog for the code, its price set from the ask, the cash from the trade stand-in
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("证券买入") != null && Device.exact("可用资金") != null
				&& Device.exact("100000.0") != null && Device.exact(px(q(PF, 21), 2)) != null, 8000));
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("600000") != null, 3000));
		Device.tapLast("取消");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("证券买入") == null, 3000));
		// the dialog dropped only its own fields: the quote's whole order book stays live
		long held = q(PF, 3);
		// held records the value just before release; waiting for it to change shows updates still
		// reach the quote after the dialog closed.
		Device.quote.hold(false);
		assertTrue(Device.waitFor(() -> q(PF, 3) != held, 10000));
		Device.quote.hold(true);
		// Both 卖五 and 卖一 must match in the same poll, so the whole ask side is live, not just the
		// level the dialog used.
		assertTrue(Device.screenText(), Device.waitFor(() -> px(q(PF, 25), 2).equals(QuoteJobsTest.cell("卖五", 0))
				&& px(q(PF, 21), 2).equals(QuoteJobsTest.cell("卖一", 0)), 5000));
		Device.tapText("卖出");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("证券卖出") != null, 5000));
		Device.tapLast("取消");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("证券卖出") == null, 3000));
		Device.quote.hold(false);

		TimerController.getInstance().onTick(); // what 180 s without a touch does: the trade tab locks
		Device.tapText("卖出");
		// The lock shows on the next trade action after the tick, not at the tick itself.
		assertTrue(Device.screenText(), Device.waitForText("您长时间未进行交易操作", 3000));
		assertNotNull(Device.screenText(), Device.exact("重新登录"));
		Device.tapLast("确定");
		// After 确定 the unlock panel asks for the trade password; once 重新登录 is gone, 卖出 must open
		// its dialog again.
		unlock("111111");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("重新登录") == null, 5000));
		Device.tapText("卖出");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("证券卖出") != null, 5000));
		Device.tapLast("取消");
	}
}
