/*
 * Robolectric tests that drive the trade screen through the Device and Steps helpers, from
 * first-time setup to the trade panels. Each test checks three things: the text on screen, the
 * values saved in UserSettings, and the session state of the trade server behind Device.trade. A
 * test can start logged in or logged out, so most tests first call toLoginForm or logIn to reach a
 * known place. Fixed tap coordinates only hold for the Device.SCREEN qualifiers set on the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Steps.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * The trade jobs up to the trade panels (I1-I5, I18-I20): first-time setup, the saved branches, the
 * trade login, the account line, changing account, the inactivity lock and the automatic refresh;
 * driven through the screen against the stand-ins (trade accounts 880001/111111, 880002/222222).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class TradeLoginJobsTest {
	/**
	 * Passed as the assertion message everywhere, so a failure prints the whole screen as it was.
	 */
	private static String text() {
		return Device.screenText();
	}

	/** I1: the welcome dialog leads through broker, area, branch, login type and account to the form. */
	@Test
	public void firstTimeSetupFillsTheTradeLoginForm() throws Exception {
		toTradeTab();
		// Handles both starting states: on the app's first run the welcome dialog is already up,
		// and otherwise the setup has to be brought back.
		if (!UserSettings.getInstance().isTradeSet() && Device.find("欢迎使用交易功能") != null) {
			// the first run of this app: the welcome dialog is up already
		} else {
			// a fresh install's trade settings, then out of the trade account: the setup starts again
			logIn("880001", "111111");
			// Removing these saved keys makes the trade settings look like a fresh install, so
			// logging out with 更换账户 restarts the setup dialog instead of showing the form.
			Device.activity.getSharedPreferences("UserSettings", Context.MODE_PRIVATE).edit().remove("tradeSet")
					.remove("tradeCompanyDept").remove("tradeCompany").remove("tradeDept").remove("tradeType")
					.remove("tradeAccount").commit();
			Device.tapExact("更换账户");
		}
		assertTrue(text(), answer("配置您的账号", "确定", 5000));
		String[][] steps = { { "选择券商", "模拟证券" }, { "选择区域", "上海" }, { "选择营业部", "上海浦东营业部" },
				{ "选择登录方式", "客户号" } };
		// Each wizard page must show its title and have the expected choice already on it before
		// 下一步 moves on, so the defaults alone reach 上海浦东营业部 with 客户号.
		for (String[] step : steps) {
			assertTrue(text(), Device.waitForText(step[0], 5000));
			assertNotNull(text(), Device.exact(step[1]));
			Device.tapExact("下一步");
		}
		assertTrue(text(), Device.waitForText("账号信息", 3000));
		fill("资金账号", "880002");
		fill("交易密码", "222222");
		Device.tapExact("确定");

		assertTrue(text(), Device.waitForText("交易账号登录", 3000));
		// The password is only checked in its masked form of six dots, one for each digit of
		// 222222.
		for (String shown : new String[] { "模拟证券", "上海浦东营业部", "客户号", "880002", "••••••" })
			assertNotNull(shown + "\n" + text(), Device.exact(shown));
		// The saved branch list joins broker and branch with '-' and ends each entry with '|', so
		// after the first setup it holds exactly this one entry.
		assertEquals("模拟证券-上海浦东营业部|", UserSettings.getInstance().getTradeCompanyDept());
	}

	/** I2: (+) adds a broker branch to the saved list; the same branch again is refused. */
	@Test
	public void addingABranchToTheSavedList() throws Exception {
		toLoginForm();
		// Runs the same flow twice: the first round adds the branch unless it is already saved,
		// and the second round must then be refused as a duplicate.
		for (int round = 0; round < 2; round++) {
			// Fixed coordinate of the (+) button, valid only for the screen size set in @Config.
			Device.tap(701, 400); // the (+) beside the account field
			assertTrue(text(), Device.waitForText("选择券商", 5000));
			Device.tapExact("下一步");
			assertTrue(text(), Device.waitForText("选择区域", 5000));
			assertEquals("北京", pick("北京", "上海"));
			Device.tapExact("下一步");
			assertTrue(text(), Device.waitForText("北京金融街营业部", 3000));
			Device.tapExact("下一步");
			assertTrue(text(), Device.waitForText("选择登录方式", 3000));
			// Read before 确定, because confirming saves the branch and would make it look known in
			// the first round too.
			boolean known = UserSettings.getInstance().getTradeCompanyDept().contains("模拟证券-北京金融街营业部");
			Device.tapExact("确定");
			if (known)
				assertTrue(text(), answer("所选券商营业部已在自选列表", "确定", 3000));
			else
				assertTrue(text(), Device.waitFor(() -> Device.exact("北京金融街营业部") != null
						&& Device.exact("选择登录方式") == null, 3000));
		}
		assertTrue(UserSettings.getInstance().getTradeCompanyDept().contains("模拟证券-北京金融街营业部|"));
		// Splitting with limit -1 keeps the empty ends, so the piece count minus one is the number
		// of occurrences. For example, "X-北京金融街营业部|" gives 2 pieces, which is 1 occurrence.
		assertEquals(1, UserSettings.getInstance().getTradeCompanyDept().split("北京金融街营业部", -1).length - 1);
	}

	/** I3: the branch button picks one of the saved broker branches, the login type button a type. */
	@Test
	public void pickingASavedBranchAndALoginType() throws Exception {
		toLoginForm();
		// Makes sure both branches are saved, so the picker always has another branch to switch
		// to.
		if (!UserSettings.getInstance().getTradeCompanyDept().contains("北京金融街营业部"))
			UserSettings.getInstance().setTradeCompanyDept("模拟证券-北京金融街营业部");
		Device.Label branch = Device.exactLast("营业部:");
		// The branch shown now decides the target, so the test switches to the other branch
		// whichever one was selected before.
		boolean shanghai = Device.exact("上海浦东营业部") != null;
		// The picker button sits to the right of its label; the offset taps it relative to the
		// last 营业部: label found.
		Device.tap(branch.x + 150, branch.y - 6);
		assertTrue(text(), Device.waitForText("选择营业部", 3000));
		String wanted = shanghai ? "模拟证券-北京金融街营业部" : "模拟证券-上海浦东营业部";
		assertEquals(wanted, pick(wanted, "模拟证券-上海浦东营业部"));
		Device.tapExact("确定");
		assertTrue(text(), Device.waitFor(() -> Device.exact("选择营业部") == null, 3000));
		assertNotNull(text(), Device.exact(shanghai ? "北京金融街营业部" : "上海浦东营业部"));
		assertNotNull(text(), Device.exact("模拟证券"));

		Device.Label type = Device.exactLast("登录方式:");
		Device.tap(type.x + 150, type.y - 6);
		assertTrue(text(), Device.waitForText("选择登录方式", 3000));
		String picked = pick("沪A股东", "客户号");
		// Proves the login type changed away from 客户号 rather than staying the same.
		assertFalse(picked.equals("客户号"));
		Device.tapExact("确定");
		assertTrue(text(), Device.waitFor(() -> Device.exact("选择登录方式") == null, 3000));
		assertNotNull(text(), Device.exact(picked));
		// The picked type must also be saved, not just shown.
		assertEquals(picked, UserSettings.getInstance().getTradeType());
	}

	/** I4: the account and trade password log in; the trade panels show the account's data. */
	@Test
	public void loggingInToTheTradeAccount() throws Exception {
		toLoginForm();
		submit("880001", "111111");
		// Checked right after submitting, while the login is still in progress.
		assertNotNull(text(), Device.find("登录中, 请稍候"));
		assertTrue(text(), Device.waitFor(Steps::loggedIn, 25000));
		assertTrue(Device.trade.isLoggedOn("880001"));
		assertTrue(text(), Device.waitForText("浦发银行", 5000)); // the holding of 880001
		assertTrue(text(), Device.waitForText("100000.0", 5000)); // its cash
	}

	/** I4: empty fields are asked for, a wrong password is refused by the server, the form stays. */
	@Test
	public void aLoginWithoutOrWithAWrongPasswordIsRefused() throws Exception {
		toLoginForm();
		fill("资金账号:", "880002");
		fill("交易密码:", "");
		Device.tapExact("登录");
		assertTrue(text(), answer("请输入您的密码", "确定", 3000));
		fill("资金账号:", "");
		fill("交易密码:", "222222");
		Device.tapExact("登录");
		assertTrue(text(), answer("请输入您的账号", "确定", 3000));

		submit("880002", "999999");
		assertTrue(text(), answer("账号或密码错误", "确定", 25000));
		assertTrue(text(), Device.waitForText("交易账号登录", 3000));
		// A refused login must not leave AppContext marked initialized.
		assertFalse(AppContext.initialized);
		assertFalse(Device.trade.isLoggedOn("880002"));
	}

	/** I4: a trade server that never answers the logon: after 20 s the login times out. */
	@Test
	public void aLoginTheServerNeverAnswersTimesOut() throws Exception {
		toLoginForm();
		// The muted server accepts the connection but never answers the logon; the finally block
		// unmutes it even if an assertion fails, so the server answers again for what comes after.
		Device.trade.mute = true;
		try {
			submit("880001", "111111");
			assertNotNull(text(), Device.find("登录中, 请稍候"));
			// 30 s is enough to cover the 20 s login timeout plus the time the dialog takes to
			// appear.
			assertTrue(text(), answer("连接超时,请稍后重试!", "确定", 30000));
		} finally {
			Device.trade.mute = false;
		}
		assertTrue(text(), Device.waitForText("交易账号登录", 3000));
		assertFalse(AppContext.initialized);
	}

	/** I5: the account line shows the account and the broker and branch it was logged in at. */
	@Test
	public void theAccountLineShowsAccountBrokerAndBranch() throws Exception {
		toLoginForm();
		String branch = Device.exact("上海浦东营业部") != null ? "上海浦东营业部" : "北京金融街营业部";
		submit("880002", "222222");
		assertTrue(text(), Device.waitFor(Steps::loggedIn, 25000));
		Device.Label account = Device.exact("880002"), broker = Device.exact("模拟证券"),
				shown = Device.exact(branch);
		assertNotNull(text(), account);
		assertNotNull(text(), broker);
		assertNotNull(text(), shown);
		// Layout check: the account sits below 我的账号：, the broker below 当前券商：, and the branch below
		// the broker.
		assertTrue(account.y > Device.exact("我的账号：").y && broker.y > Device.exact("当前券商：").y
				&& shown.y > broker.y);
	}

	/**
	 * I18: 更换账户 logs out (the server session ends) and brings back the form, with the account
	 * remembered (记住账号), for another account; unticked, the account is not remembered.
	 */
	@Test
	public void changingAccountLogsOutAndLogsInAnother() throws Exception {
		logIn("880001", "111111");
		Device.tapExact("更换账户");
		assertTrue(text(), Device.waitForText("交易账号登录", 5000));
		assertFalse(AppContext.initialized);
		// The server session ends asynchronously after the tap, so this waits up to 5 s instead of
		// checking once.
		assertTrue(Device.waitFor(() -> !Device.trade.isLoggedOn("880001"), 5000));
		assertNotNull(text(), Device.exact("数据为空"));
		// The remembered account appears above the 记住账号 checkbox, which shows it is filled into
		// the form and not left over from the account line.
		assertTrue(text(), Device.exactLast("880001").y < Device.exactLast("记住账号").y); // in the form

		Device.Label remember = Device.exactLast("记住账号");
		// The checkbox is tapped to the right of its label; unticking it means the next login
		// saves no account.
		Device.tap(remember.x + 90, remember.y - 6); // untick
		submit("880002", "222222");
		assertTrue(text(), Device.waitFor(Steps::loggedIn, 25000));
		assertTrue(text(), Device.waitFor(() -> text().matches("(?s).*余额: \\d+\\.\\d+.*"), 5000)); // its cash
		assertTrue(Device.trade.isLoggedOn("880002"));
		// With 记住账号 unticked, the saved account ends up as the empty string.
		assertEquals("", UserSettings.getInstance().getTradeAccount());
	}

	/** I19: after the inactivity period the panels lock; only the trade password unlocks them. */
	@Test
	public void inactivityLocksTheTradeScreenUntilThePasswordIsGiven() throws Exception {
		logIn("880001", "111111");
		// Calling onTick directly stands for the inactivity period running out, without waiting
		// for it.
		TimerController.getInstance().onTick(); // the 180-second inactivity timer runs out
		assertTrue(text(), Device.waitForText("重新登录", 5000)); // within the screen's 3-second tick
		assertNotNull(text(), Device.exact("880001"));
		// While the screen is locked, the holdings are hidden but the account stays shown.
		assertNull(Device.find("浦发银行"));

		// A wrong password and an empty one are both refused, and the lock screen stays up after
		// each.
		unlock("123456");
		assertTrue(text(), answer("密码错误", "确定", 3000));
		unlock("");
		assertTrue(text(), answer("请输入您的密码", "确定", 3000));
		assertNotNull(text(), Device.exact("重新登录"));

		unlock("111111");
		assertTrue(text(), Device.waitFor(() -> Device.exact("重新登录") == null, 3000));
		assertTrue(text(), Device.waitForText("浦发银行", 5000));
		assertTrue(Device.trade.isLoggedOn("880001"));
	}

	/** I20: what changes on the server (an order from the account's PC terminal) shows without a tap. */
	@Test
	public void tradeDataRefreshesByItself() throws Exception {
		logIn("880002", "222222");
		assertTrue(text(), Device.waitForText("可用: 50000.0", 5000));
		// A buy order ('1') for 100 shares at 11.00 placed from outside the app. It stays open
		// because the price is 12, so it shows among today's orders.
		Device.trade.orderElsewhere("880002", "000001", '1', 11.00, 100); // stays open below the price 12
		assertTrue(text(), Device.waitForText("平安银行", 5000)); // today's orders
		// Available cash drops by 100 × 11.00 = 1100 plus a commission of max(5, 1100 × 0.0003) =
		// 5: 50000 − 1105 = 48895.
		assertTrue(text(), Device.waitForText("可用: 48895.0", 5000)); // 1,100 and 5 commission frozen
		// Moving the price down to the limit fills the order, so the frozen amount moves into the
		// balance.
		Device.trade.setPrice("000001", 11.00); // the order fills
		assertTrue(text(), Device.waitForText("余额: 48895.0", 5000));
	}

	/**
	 * Shadows JUnit's assertNull so the screen text becomes the failure message, as text() does
	 * for the other assertions.
	 */
	private static void assertNull(Object o) {
		org.junit.Assert.assertNull(text(), o);
	}
}
