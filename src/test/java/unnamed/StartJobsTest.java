package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * Start-up, login, About, search and app-level jobs (A1–A16, B1–B8 of jobs.md) on a first run: no
 * licence accepted and no account saved. The start (agreement, login button, entering by the 3 s
 * timeout, the update dialog) happens once; {@link #begin} goes through it as a person does and
 * notes what showed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class StartJobsTest {
	static boolean begun, agreementShown, loginButtonShown, updateShown, f9AfterStart, tradeAfterStart;
	static long msToHome;
	static Intent upgradeIntent;
	static String typeAfterStart;
	/** The day this class began: the web stand-in dates its market module by the day it started. */
	static final String startDay = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

	/** The start, once: agreement, the login button left alone, the home tab, the update dialog's 升级. */
	static void begin() throws Exception {
		Device.start();
		if (begun)
			return;
		begun = true;
		agreementShown = Device.waitForText("同意(我已阅读)", 5000) && Device.find("软件使用协议") != null;
		Device.tapText("同意(我已阅读)");
		loginButtonShown = Device.find("点击此处与PC端同步自选股") != null;
		long start = System.currentTimeMillis();
		Device.waitForText("上证指数", 15000);
		msToHome = System.currentTimeMillis() - start;
		updateShown = Device.waitForText("是否升级", 5000) && Device.find("升级") != null;
		Device.tapLast("升级");
		upgradeIntent = Steps.startedActivity();
		Device.idle(2000); // the session server's answer
		f9AfterStart = AppController.getInstance().f9Active;
		tradeAfterStart = AppController.getInstance().tradeActive;
		typeAfterStart = Steps.attribute("TYPE");
	}

	/** Back to the home tab with no dialog or popup open. */
	static void home() throws Exception {
		begin();
		Steps.home();
	}

	@Test
	public void firstRunShowsTheAgreementThenTheAppOpensByItself() throws Exception {
		begin();
		assertTrue("the agreement shows at the first run", agreementShown);
		assertTrue(UserSettings.getInstance().isLicence());
		assertTrue("after the agreement, the login button", loginButtonShown);
		assertTrue("the home tab opens by itself after 3 s: " + msToHome, msToHome >= 2000 && msToHome < 12000);
		home();
		// connected: the quote socket's prices and the web service's news on the home tab
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.screenText().matches("(?s).*\\n\\d{3,6}\\.\\d\\d\\n.*"), 10000));
		assertNotNull(Device.screenText(), Device.find("新闻快报"));
	}

	@Test
	public void withoutAnAccountTheStartLogsInWithADeviceAccountAndFetchesTheMarketModule() throws Exception {
		begin();
		String device = UserSettings.getInstance().getAuthUser();
		assertNotNull("the device (master) account the server handed out is saved", device);
		assertTrue(device, device.startsWith("m"));
		assertNotNull(UserSettings.getInstance().getAuthPassword());
		// the market module (A5) is saved with its date (the run may pass midnight)
		String saved = UserSettings.getInstance().getString("r_module_market_datetime"), day = saved.substring(0, 8);
		assertTrue(saved, saved.endsWith("080000") && day.compareTo(startDay) >= 0
				&& day.compareTo(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)) <= 0);
		assertTrue(UserSettings.getInstance().getString("r_module_market_content").contains("浦发银行,600000.SH|"));
		// no account: no login form opened by itself; the device account has neither F9 nor trade
		assertNull(Device.find("记住密码"));
		assertEquals("1", typeAfterStart);
		assertFalse(f9AfterStart);
		assertFalse(tradeAfterStart);
	}

	@Test
	public void theUpdateCheckOffersTheNewVersionAndUpgradeOpensTheDownload() throws Exception {
		begin();
		assertTrue(updateShown);
		assertNotNull("升级 opens the browser", upgradeIntent);
		assertEquals(Intent.ACTION_VIEW, upgradeIntent.getAction());
		assertEquals("http://127.0.0.1:" + Device.web.getPort() + "/download/app-2.1.0.apk", upgradeIntent.getDataString());
	}

	@Test
	public void theAboutPopupShowsTheProductAndAccountAndBackClosesIt() throws Exception {
		home();
		Steps.about();
		for (String text : new String[] { "产品名:", "示例应用", "版本号:", "2.0.0", "服务器:", "主站", "当前用户:", "微博帐号:",
				"电话:", "400-555-0100", "网址:" })
			assertNotNull(text + "\n" + Device.screenText(), Device.find(text));
		Device.tap(60, 90); // Back
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("关于我们") == null, 2000));
	}

	@Test
	public void theContactLinkOpensTheBrowserAfterAskingFirst() throws Exception {
		home();
		Steps.about();
		Device.tapText("http://www.quotes"); // as written: the theme sets no capitals on the app's text
		assertTrue(Device.screenText(), Device.waitForText("是否打开链接", 3000));
		Device.tapExact("否");
		assertNull(Steps.startedActivity());
		Device.tapText("http://www.quotes");
		assertTrue(Device.waitForText("是否打开链接", 3000));
		Device.tapExact("是");
		Intent browser = Steps.startedActivity();
		assertNotNull(browser);
		assertEquals(Steps.attribute("CONTACT_URL"), browser.getDataString());
	}

	@Test
	public void loggingInFromAboutSyncsTheWatchlistsAndAddsTheTradeAndF9Tabs() throws Exception {
		home();
		Steps.loginFromAbout("demo", "demo123");
		assertTrue(Device.screenText(), Device.waitForText("验证通过,您的自选股已同步", 5000));
		Device.tapLast("确定");
		assertTrue(Device.screenText(), Device.waitForText("我的自选", 5000));
		assertNull(Device.find("关于我们"));
		assertEquals("demo", UserSettings.getInstance().getAccount());
		// the session server accepted the token: trade permission adds the trade tab (A11); F9 (A12)
		assertTrue(Device.waitFor(() -> AppController.getInstance().tradeActive, 8000));
		assertTrue(AppController.getInstance().f9Active);
		Steps.tab(Steps.TRADE);
		assertTrue(Device.screenText(), Device.waitForText("欢迎使用交易功能", 5000));
		// a user without trade permission: the trade tab goes (A11)
		home();
		Steps.loginFromAbout("guest", "guest123");
		assertTrue(Device.screenText(), Device.waitForText("验证通过", 5000));
		Device.tapLast("确定");
		assertTrue(Device.waitFor(() -> !AppController.getInstance().tradeActive, 8000));
		assertTrue(Device.screenText(), Device.waitForText("我的自选", 5000));
	}

	@Test
	public void theLoginFormRefusesEmptyFieldsAndShowsTheServersAnswer() throws Exception {
		home();
		Steps.loginForm();
		Steps.fill("用户名:", "");
		Steps.fill("密码:", "");
		Device.tapLast("登录");
		assertTrue(Device.screenText(), Device.waitForText("用户名密码不能为空!", 3000));
		Device.tapLast("确定");
		Steps.fill("用户名:", "demo");
		Steps.fill("密码:", "wrong");
		Device.tapLast("登录");
		assertTrue(Device.screenText(), Device.waitForText("密码错误，请重新输入！", 5000));
		Device.tapLast("确定");
		Steps.fill("用户名:", "nobody");
		Device.tapLast("登录");
		assertTrue(Device.screenText(), Device.waitForText("用户名不存在！", 5000));
		Device.tapLast("确定");
		Steps.fill("用户名:", "demoo");
		Device.key(KeyEvent.KEYCODE_DEL); // the mistyped name mended with the delete key
		Steps.fill("密码:", "demo123");
		Device.tapLast("登录");
		assertTrue(Device.screenText(), Device.waitForText("验证通过", 5000));
	}

	@Test
	public void backLeavesTheLoginForm() throws Exception {
		home();
		Steps.loginForm();
		Device.tap(60, 90); // Back
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("用户名:") == null, 2000));
		assertNotNull(Device.find("产品名:"));
	}

	@Test
	public void cancellingTheSyncForgetsTheAccountAndRemovesTheTradeTab() throws Exception {
		home();
		Steps.loginFromAbout("demo", "demo123");
		assertTrue(Device.waitForText("验证通过", 5000));
		Device.tapLast("确定");
		assertTrue(Device.waitFor(() -> AppController.getInstance().tradeActive, 8000));
		Steps.about();
		Device.tapText("同步");
		assertTrue(Device.screenText(), Device.waitForText("取消同步", 3000));
		Device.tapText("取消同步");
		assertTrue(Device.screenText(), Device.waitForText("自选股已取消同步,您可以使用本地自选股！", 3000));
		Device.tapLast("确定");
		assertTrue(Device.screenText(), Device.waitForText("本地自选股", 5000));
		assertEquals("", UserSettings.getInstance().getAccount());
		assertEquals("", Steps.attribute("SESSION"));
		assertFalse(AppController.getInstance().tradeActive);
	}

	@Test
	public void theTabBarSwitchesScreensAndReTappingReturnsToTheRoot() throws Exception {
		home();
		Steps.tab(Steps.MARKET);
		assertTrue(Device.screenText(), Device.waitForText("沪深股指", 5000));
		Steps.tab(Steps.NEWS);
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("沪深股指") == null, 5000));
		Steps.tab(Steps.MARKET);
		assertTrue(Device.screenText(), Device.waitForText("沪深股指", 5000));
		// a screen pushed on the tab; tapping the tab again returns to its root
		Steps.open("600000", "浦发银行");
		assertTrue(Device.screenText(), Device.waitForText("600000.SH", 5000));
		assertNull(Device.find("沪深股指"));
		Steps.tab(Steps.MARKET);
		assertTrue(Device.screenText(), Device.waitForText("沪深股指", 5000));
		assertNull(Device.find("600000.SH"));
	}

	@Test
	public void searchingByCodeOrInitialsOpensTheStockAndBackReturns() throws Exception {
		home();
		Steps.open("600000", "浦发银行");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("股票检索") == null, 3000));
		assertTrue(Device.screenText(), Device.waitForText("600000.SH", 5000));
		assertNotNull(Device.find("分时线"));
		Steps.back(); // B2
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("分时线") == null, 3000));
		assertNotNull(Device.find("市场表现"));
		// pinyin initials
		Steps.search("zsyh");
		assertTrue(Device.screenText(), Device.waitForText("招商银行", 5000));
		assertNull(Device.find("浦发银行"));
		Device.tapText("招商银行");
		assertTrue(Device.screenText(), Device.waitForText("600036.SH", 5000));
		// searching on a quote screen switches its code instead of opening another
		Steps.open("600000", "浦发银行");
		assertTrue(Device.screenText(), Device.waitForText("600000.SH", 5000));
		assertNull(Device.find("600036.SH"));
		Steps.back(); // one Back leads home
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("分时线") == null, 3000));
		assertNotNull(Device.find("市场表现"));
	}

	@Test
	public void theBackKeyAsksBeforeLeaving() throws Exception {
		home();
		Device.back();
		assertTrue(Device.screenText(), Device.waitForText("是否退出\"Nimbus Pad\"?", 3000));
		Device.tapExact("否");
		assertNull(Device.find("是否退出"));
		assertNotNull(Device.find("上证指数"));
	}

	@Test
	public void lowMemoryShowsAWarning() throws Exception {
		home();
		Device.activity.onLowMemory();
		assertTrue(Device.screenText(), Device.waitForText("内存不足", 3000));
		Device.tapLast("确定");
		assertNull(Device.find("内存不足"));
	}

	@Test
	public void leavingTheAppPausesTheQuotesAndComingBackResumesThem() throws Exception {
		home();
		new Instrumentation().callActivityOnPause(Device.activity);
		Device.idle(1500);
		String paused = Device.screenText();
		Device.idle(3000);
		assertEquals(paused, Device.screenText());
		new Instrumentation().callActivityOnResume(Device.activity);
		assertTrue(Device.waitFor(() -> !Device.screenText().equals(paused), 8000));
	}

	/** A11: a sky login that throws (a port that isn't a number) waits its second before the retry, as a refused one does. */
	@Test
	public void aSkyLoginThatThrowsIsRetriedAfterThePause() throws Exception {
		begin();
		String sky = HostConfig.getInstance().pickHost("sky");
		HostConfig.getInstance().setHost("sky", "127.0.0.1:x");
		try {
			SocketConnectThread login = new SocketConnectThread(new ServerClient(), "", null);
			login.start();
			Thread.sleep(500);
			assertEquals(Thread.State.TIMED_WAITING, login.getState());
		} finally {
			HostConfig.getInstance().setHost("sky", sky);
		}
	}
}
