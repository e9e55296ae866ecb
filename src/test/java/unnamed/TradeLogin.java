package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Device;

/**
 * Steps of the trade login that the trade job tests share, done with taps and typing as a person
 * would: into the trade tab (quote login as demo/demo123 first when needed), the first-time trade
 * setup, the trade login form, the inactivity lock, changing account. Trade accounts of the stand-in:
 * 880001/111111 and 880002/222222.
 */
public class TradeLogin {
	/** The first piece of text on the screen that is exactly the given text, or null. */
	public static Device.Label exact(String text) {
		for (Device.Label label : Device.labels())
			if (label.text.trim().equals(text))
				return label;
		return null;
	}

	/** The last piece of text drawn that is exactly the given text (the topmost), or null. */
	public static Device.Label last(String text) {
		Device.Label found = null;
		for (Device.Label label : Device.labels())
			if (label.text.trim().equals(text))
				found = label;
		return found;
	}

	public static void tapExact(String text) {
		Device.Label label = last(text);
		assertTrue("not on the screen: " + text + "\n" + Device.screenText(), label != null);
		Device.tap(label.x + 4, label.y - 6);
	}

	/** Taps the field to the right of a caption and types the text in place of what it holds. */
	public static void fill(String caption, String text) {
		Device.Label label = last(caption);
		assertTrue("not on the screen: " + caption + "\n" + Device.screenText(), label != null);
		Device.tap(label.x + 160, label.y - 6);
		View focus = Device.activity.getWindow().getDecorView().findFocus();
		if (focus instanceof EditText)
			((EditText) focus).selectAll();
		Device.type(text);
	}

	/** The text of the screen while an alert dialog shows, or null. */
	public static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing())
			return null;
		return Device.screenText();
	}

	/** Runs the app until a message with the text shows; then closes it with its button. */
	public static boolean answer(String text, String button, long ms) {
		if (!Device.waitFor(() -> Device.find(text) != null && last(button) != null, ms))
			return false;
		tapExact(button);
		return true;
	}

	/** Whether the app shows the trade screen's panels (logged in to the trade account). */
	public static boolean loggedIn() {
		return AppContext.initialized && exact("交易账号登录") == null && exact("重新登录") == null
				&& exact(AppContext.getInstance().token) != null;
	}

	/** From whatever screen: the app started, logged in to the quote account demo, on the trade tab. */
	public static void toTradeTab() throws Exception {
		Device.start();
		if (Device.waitForText("同意(我已阅读)", 1000))
			Device.tapText("同意(我已阅读)");
		if (!AppController.getInstance().tradeActive) {
			// the startup screen offers the quote login for 3 s after the agreement
			assertTrue(Device.screenText(), Device.waitForText("点击此处与PC端同步自选股", 2000));
			Device.tapText("点击此处与PC端同步自选股");
			assertTrue(Device.screenText(), Device.waitForText("用户名:", 3000));
			closeUpdate(0);
			fill("用户名:", "demo");
			fill("密码:", "demo123");
			tapExact("登录");
			assertTrue(Device.screenText(), answer("验证通过", "确定", 10000));
			assertTrue("trade tab", Device.waitFor(() -> AppController.getInstance().tradeActive, 10000));
		}
		closeUpdate(1000);
		if (Device.find("委托交易") == null) {
			Device.tap(40, 551); // the trade tab, below F9
			assertTrue(Device.screenText(), Device.waitForText("委托交易", 3000));
		}
	}

	/** Answers the update question that the app asks at each start with 取消, if it shows within ms. */
	public static void closeUpdate(long ms) {
		if (Device.waitForText("是否升级", ms))
			for (int i = 0; i < 5 && Device.find("是否升级") != null; i++) {
				tapExact("取消");
				Device.idle(300);
			}
	}

	/**
	 * The first-time setup from the welcome dialog: broker, area, branch and login type (the first of
	 * each wheel), then the account and password; ends on the filled trade login form.
	 */
	public static void setUp(String account, String password) {
		assertTrue(Device.screenText(), answer("欢迎使用交易功能", "确定", 3000));
		for (String title : new String[] { "选择券商", "选择区域", "选择营业部", "选择登录方式" }) {
			assertTrue(Device.screenText(), Device.waitForText(title, 5000));
			tapExact("下一步");
		}
		assertTrue(Device.screenText(), Device.waitForText("账号信息", 3000));
		fill("资金账号", account);
		fill("交易密码", password);
		tapExact("确定");
		assertTrue(Device.screenText(), Device.waitForText("交易账号登录", 3000));
	}

	/** From whatever screen: the trade login form (logged out; set up with 880001 if never set up). */
	public static void toLoginForm() throws Exception {
		toTradeTab();
		Device.waitFor(() -> Device.find("欢迎使用交易功能") != null || exact("交易账号登录") != null
				|| exact("重新登录") != null || loggedIn(), 3000);
		if (exact("重新登录") != null)
			unlock(AppContext.getInstance().token.equals("880001") ? "111111" : "222222");
		if (AppContext.initialized) {
			assertTrue(Device.screenText(), Device.waitFor(TradeLogin::loggedIn, 5000));
			logOut();
		}
		if (Device.find("欢迎使用交易功能") != null)
			setUp("880001", "111111");
		assertTrue(Device.screenText(), Device.waitForText("交易账号登录", 3000));
	}

	/** On the trade login form: account and password typed in, 登录 tapped. */
	public static void submit(String account, String password) {
		fill("资金账号:", account);
		fill("交易密码:", password);
		tapExact("登录");
	}

	/** Logs in to the trade account from whatever screen; ends on the trade panels. */
	public static void logIn(String account, String password) throws Exception {
		toTradeTab();
		if (AppContext.initialized && AppContext.getInstance().token.equals(account) && exact("重新登录") == null
				&& Device.waitFor(TradeLogin::loggedIn, 3000))
			return;
		toLoginForm();
		submit(account, password);
		assertTrue(Device.screenText(), Device.waitFor(TradeLogin::loggedIn, 25000));
	}

	/** On the inactivity lock: the trade password typed in, 登录 tapped. */
	public static void unlock(String password) {
		fill("交易密码", password);
		tapExact("登录");
	}

	/** 更换账户: logs out of the trade account; ends on the trade login form. */
	public static void logOut() {
		tapExact("更换账户");
		assertTrue(Device.screenText(), Device.waitForText("交易账号登录", 5000));
	}

	/**
	 * Turns a chooser wheel by a finger drag from the item to the selection row (where the first
	 * item stands); returns the item that then stands in the selection row.
	 */
	public static String pick(String item, String first) {
		Device.Label from = last(item), row = last(first);
		assertTrue(Device.screenText(), from != null && row != null);
		Device.drag(from.x + 4, from.y - 6, from.x + 4, row.y - 18);
		Device.idle(800);
		String picked = null; // the wheel's popup is drawn last, over the form
		for (Device.Label label : Device.labels())
			if (Math.abs(label.y - row.y) < 10 && Math.abs(label.x - row.x) < 60)
				picked = label.text.trim();
		assertTrue("nothing in the selection row\n" + Device.screenText(), picked != null);
		return picked;
	}
}
