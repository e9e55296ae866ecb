/*
 * Starts the app with saved settings in the "UserSettings" preferences and checks the silent
 * login, the status-bar entry, the update dialog and unbinding Weibo. begin records what the first
 * start shows into static fields, so JUnit's test order does not matter: whichever test runs first
 * does the observing, and the rest read the same values. Later calls of begin only run
 * Device.start again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import stubs.Device;
import wind.app.WiPadAppDelegate;

/**
 * The start with saved settings: the agreement accepted, the account demo remembered (its MD5
 * password), the status-bar entry asked for and a bound Weibo account. {@link #begin} starts the app
 * once, leaves the login button alone and answers the update dialog with 取消.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class LoginJobsTest {
	/**
	 * Shared by every test in the class; set during the first begin and never reset afterwards.
	 */
	static boolean begun, continueShown, updateShown;
	static long msToHome;
	static Intent afterCancel;
	static List<Notification> notifications;

	/**
	 * The preferences are written only before the first start, so a setting a test changes later,
	 * such as the unbound Weibo account, is not written back for the next test. The observations
	 * run once, in a fixed order: capture the notifications, wait for the login button's text,
	 * time the wait for the home tab, then wait for the update dialog and cancel it.
	 */
	static void begin() throws Exception {
		if (!begun)
			RuntimeEnvironment.getApplication().getSharedPreferences("UserSettings", Context.MODE_PRIVATE).edit()
					.putString("licence", "true").putString("account", "demo").putString("password", md5("demo123"))
					.putString("infoBarResident", "true").putString("weiboNickname", "wbdemo")
					.putString("weiboUsername", "wbdemo").putString("weiboPassword", "wb123456").commit();
		Device.start();
		if (begun)
			return;
		begun = true;
		NotificationManager manager = (NotificationManager) Device.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = ((ShadowNotificationManager) Shadow.extract(manager)).getAllNotifications();
		continueShown = Device.waitForText("帐号已同步点击此处设置", 5000);
		// Timing starts only after the login button's text has shown. If "市场表现" never appears, the
		// 15 s wait leaves msToHome at about 15000, which fails the 12000 ms check.
		long start = System.currentTimeMillis();
		Device.waitForText("市场表现", 15000);
		msToHome = System.currentTimeMillis() - start;
		updateShown = Device.waitForText("是否升级", 5000);
		Device.tapExact("取消");
		// Read right after tapping 取消; the test expects null, so the cancel must start no
		// activity.
		afterCancel = Steps.startedActivity();
	}

	static String md5(String text) throws Exception {
		// Gives the same uppercase hex form Md5.digest returns: BigInteger with signum 1 reads the
		// 16 digest bytes as a non-negative number, and %032X pads with leading zeros, so a digest
		// that starts with byte 0x0F keeps its "0F".
		return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	@Test
	public void aSavedAccountLogsInSilentlyWithItsWatchlistsTradeAndF9() throws Exception {
		begin();
		assertTrue("the login button says the account is synced", continueShown);
		assertTrue("the home tab opens by itself: " + msToHome, msToHome < 12000);
		Steps.home();
		// the saved account's watchlists (SECTOR_LIST) on the home tab, its session at the servers
		assertTrue(Device.screenText(), Device.waitForText("我的自选", 5000));
		// The SESSION attribute must be a token the web server knows, and looking it up must give
		// the saved account.
		assertEquals("demo", Device.web.lookupToken((String) AppController.getInstance().getAttribute("SESSION")).user);
		assertEquals("1", AppController.getInstance().getAttribute("TYPE"));
		assertTrue(AppController.getInstance().f9Active);
		assertTrue(Device.waitFor(() -> AppController.getInstance().tradeActive, 8000));
		Steps.tab(Steps.TRADE);
		assertTrue(Device.screenText(), Device.waitForText("欢迎使用交易功能", 5000));
		Steps.home();
		Steps.tab(Steps.F9);
		assertTrue(Device.screenText(), Device.waitForText("深度资料", 5000));
	}

	@Test
	public void theSavedSettingKeepsAnEntryInTheStatusBar() throws Exception {
		begin();
		assertEquals(1, notifications.size());
		Notification entry = notifications.get(0);
		assertTrue("stays through clear-all", (entry.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals("示例应用", String.valueOf(entry.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("2.0.0", String.valueOf(entry.extras.getCharSequence(Notification.EXTRA_TEXT)));
		ShadowPendingIntent reopen = Shadow.extract(entry.contentIntent);
		assertEquals(WiPadAppDelegate.class.getName(), reopen.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancelOnTheUpdateDialogKeepsTheVersion() throws Exception {
		begin();
		assertTrue(updateShown);
		assertNull("取消 opens nothing", afterCancel);
		assertNull(Device.find("是否升级"));
	}

	@Test
	public void unbindingTheWeiboAccountForgetsIt() throws Exception {
		begin();
		Steps.home();
		Steps.about();
		assertNotNull(Device.screenText(), Device.find("wbdemo"));
		Device.tapText("取消绑定");
		assertTrue(Device.screenText(), Device.waitForText("未绑定", 2000));
		assertNull(Device.find("wbdemo"));
		// String.valueOf turns a null setting into "null" and replace strips it, so both null and
		// an empty value pass.
		assertEquals("", String.valueOf(UserSettings.getInstance().getWeiboNickname()).replace("null", ""));
		assertEquals("", String.valueOf(UserSettings.getInstance().getWeiboPassword()).replace("null", ""));
		// the button is spent
		Device.tapText("取消绑定");
		assertNotNull(Device.find("未绑定"));
	}
}
