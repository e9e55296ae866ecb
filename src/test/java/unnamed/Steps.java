/*
 * Shared steps the job tests take on the running app through Device: taps at fixed screen
 * coordinates, lookups on the text labels drawn, typing, and some reflection into Android and
 * Robolectric internals. The steps build on one another: home goes through toTab, closeAll and
 * tab; loggedInAs through home and login; logIn through toTradeTab, toLoginForm and submit; and
 * ready through logIn. Almost every step waits with Device.waitFor or waitForText and asserts with
 * the screen text as the message, so a failure shows what was on the screen. The label helpers
 * near the end read tables by grouping labels whose y values lie within a few pixels of each other
 * and sorting each group by x.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;

/**
 * The steps a person takes on the running app that the job tests share, done with taps and typing:
 * the start, the tabs, closing what is open, forms, the quote account's login, the search, the quote
 * screen, the price lists, and the trade account (stand-in accounts 880001/111111, 880002/222222).
 */
class Steps {
	// ------------------------------------------------------------------ the start, tabs, what is open

	/** The tabs of the bar at the left, top to bottom (F9 and trade show when the account may use them). */
	static final int HOME = 0, MARKET = 1, WATCH = 2, NEWS = 3, F9 = 4, TRADE = 5;
	/**
	 * Separate from StartJobsTest's flag; it is set on the first begin(), so the agreement and the
	 * update question are handled once per class load.
	 */
	static boolean begun;

	/** The start, once per app: the agreement, the home tab, the update question answered 取消. */
	static void begin() throws Exception {
		Device.start();
		if (begun)
			return;
		begun = true;
		assertTrue(Device.screenText(), Device.waitForText("同意(我已阅读)", 10000));
		Device.tapText("同意(我已阅读)");
		// Up to 15 s is allowed for the home tab to show after the agreement.
		assertTrue(Device.screenText(), Device.waitForText("市场表现", 15000));
		closeUpdate(5000);
	}

	/** A start with the agreement accepted before and no account saved: the login form it offers, opened. */
	static void startForm() throws Exception {
		// Writes licence=true straight into the UserSettings preferences before the app starts,
		// committed synchronously, so the agreement is skipped and the login button shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserSettings", Context.MODE_PRIVATE).edit()
				.putString("licence", "true").commit();
		Device.start();
		assertTrue(Device.screenText(), Device.waitForText("点击此处与PC端同步自选股", 5000));
		Device.tapText("点击此处与PC端同步自选股");
		assertTrue(Device.screenText(), Device.waitForText("用户名:", 3000));
	}

	/** Answers the update question, if it shows within ms, with 取消. */
	static void closeUpdate(long ms) {
		// Taps 取消 at most five times, idling 300 ms after each tap, and stops as soon as the
		// question is gone; nothing happens if the question never shows within ms.
		if (Device.waitForText("是否升级", ms))
			for (int i = 0; i < 5 && Device.find("是否升级") != null; i++) {
				Device.tapExact("取消");
				Device.idle(300);
			}
	}

	/** Taps the tab; tapped again, it returns to its first screen. */
	static void tab(int position) {
		// Tabs are tapped at x 40, starting at y 71 and 96 px apart; TRADE (5) is tapped at y 71 +
		// 480 = 551.
		Device.tap(40, 71 + 96 * position);
		Device.idle(300);
	}

	/** Popups of the app's own, known by their title; a tap outside closes them. */
	static final String[] POPUPS = { "关于我们", "股票检索", "编辑自选股", "添加自选股", "选择板块", "KDJ", "转发", "登录微博", "栏目排序" };

	static boolean popupShown() {
		for (String title : POPUPS)
			if (Device.find(title) != null)
				return true;
		return false;
	}

	/** Closes what an earlier step left open: the dialogs (also those of an earlier test), then a popup. */
	static void closeAll() {
		// Checks every root view that WindowManagerGlobal holds. The view's private mWindow gives
		// the Window whose callback is the Dialog owning it; views with no such window throw and
		// are left to the popup step below.
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			Object owner = null;
			try {
				owner = ((Window) ReflectionHelpers.getField(WindowManagerGlobal.getInstance().getRootView(name), "mWindow"))
						.getCallback();
			} catch (RuntimeException noWindowOfItsOwn) {
				// a popup window
			}
			if (owner instanceof Dialog && ((Dialog) owner).isShowing())
				((Dialog) owner).dismiss();
		}
		// The pause lets the dismissals settle before the popups are looked for.
		Device.idle(100);
		if (popupShown()) {
			// If the popup stays open, the wait simply runs out after 2 s without failing.
			Device.tap(1010, 735); // outside the popup: its overlay closes it
			Device.waitFor(() -> !popupShown(), 2000);
		}
	}

	/** Closes what is open, then taps the tab. */
	static void toTab(int position) {
		closeAll();
		tab(position);
	}

	/** The home tab at its first screen, nothing open over it. */
	static void home() {
		toTab(HOME);
		// The second tap on the same tab returns it to its first screen when a screen was pushed
		// on it.
		tab(HOME);
		assertTrue(Device.screenText(), Device.waitForText("市场表现", 5000));
	}

	/** The Back button at the top left of a pushed screen. */
	static void back() {
		Device.tap(127, 22);
		Device.idle(300);
	}

	// ------------------------------------------------------------------ forms and what the app did

	/** Taps the input field right of a caption (the topmost caption) and types the text over what it held. */
	static void fill(String caption, String text) {
		// The exact, last-drawn caption is preferred; only when there is none does a caption that
		// merely contains the text count.
		Device.Label at = Device.exactLast(caption) != null ? Device.exactLast(caption) : Device.findLast(caption);
		assertNotNull(caption + " is not on the screen\n" + Device.screenText(), at);
		EditText field = Device.tapFieldRightOf(at);
		assertNotNull("no field right of " + caption + "\n" + Device.screenText(), field);
		// Typing goes to the focused view, so the field must hold the focus before any text is
		// typed.
		assertTrue("the field right of " + caption + " takes no focus", field.isFocused());
		// Selecting all makes the typed text replace what the field held.
		field.selectAll();
		Device.type(text);
	}

	/**
	 * The next activity the app started (a browser, the mail app…). The app's activity keeps the
	 * instrumentation it was started with, which records what it starts.
	 */
	static Intent startedActivity() {
		// Reads the activity's private mInstrumentation by reflection and asks its Robolectric
		// shadow for the next started intent; StartJobsTest relies on getting null when nothing
		// was started.
		Object instrumentation = ReflectionHelpers.getField(Device.activity, "mInstrumentation");
		return ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
	}

	static String attribute(String key) {
		return (String) AppController.getInstance().getAttribute(key);
	}

	/** A field of the object, declared in its class or a superclass. */
	static Object field(Object owner, String name) throws Exception {
		// Walks from the object's class up through its superclasses; when a name is declared
		// twice, the most derived declaration wins. NoSuchFieldException is thrown only when no
		// class declares the name.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// the superclass may have it
			}
		throw new NoSuchFieldException(name);
	}

	// ------------------------------------------------------------------ the quote account

	/** Opens the About popup from the info button at the top left. */
	static void about() {
		// The info button sits at (45, 21); the popup's title must show within 3 s.
		Device.tap(45, 21);
		assertTrue(Device.screenText(), Device.waitForText("关于我们", 3000));
	}

	/** The login form, from the About popup. */
	static void loginForm() {
		about();
		// Taps whichever of the two buttons the About popup offers for the current account state.
		Device.tapText(Device.find("同步") != null ? "同步" : "登录");
		assertTrue(Device.screenText(), Device.waitForText("用户名:", 3000));
	}

	/** Opens the login form from the About popup, fills it in and taps 登录. */
	static void loginFromAbout(String user, String password) {
		loginForm();
		fill("密码:", password);
		fill("用户名:", user);
		// The About popup can also show a 登录 button; tapLast takes the last-drawn one, which
		// belongs to the form on top.
		Device.tapLast("登录");
	}

	/** Logs in from the About popup and confirms the message that the watchlists were synced. */
	static void login(String user, String password) {
		loginFromAbout(user, password);
		assertTrue(Device.screenText(), Device.waitForText("验证通过", 10000));
		Device.tapLast("确定");
	}

	/** On the home tab, logged in as the user (from the About popup when another or nobody is). */
	static void loggedInAs(String user, String password) {
		home();
		// When already logged in as this user, no login happens, so the watchlists are not synced
		// again.
		if (user.equals(UserSettings.getInstance().getAccount()))
			return;
		login(user, password);
		// The account is waited for after the success message is confirmed, and only then does the
		// step go home.
		assertTrue(Device.waitFor(() -> user.equals(UserSettings.getInstance().getAccount()), 5000));
		home();
	}

	/** Logged in as demo, its F9 permission and watchlists there. */
	static void loginDemo() {
		loggedInAs("demo", "demo123");
		// F9 and the synced 我的自选 list may arrive after the login returns, so both are waited for,
		// up to 5 s.
		assertTrue(Device.waitFor(() -> AppController.getInstance().f9Active && watchlists().contains("我的自选"), 5000));
	}

	/** The names of the watchlists the app offers. */
	static List<String> watchlists() {
		List<String> names = new ArrayList<>();
		// SECTOR_LIST is a raw Vector of CodeKey, and each key's code field is a watchlist name.
		for (Object key : (Vector) AppController.getInstance().getAttribute("SECTOR_LIST"))
			names.add(((CodeKey) key).code);
		return names;
	}

	// ------------------------------------------------------------------ the search, the quote screen, web pages

	/** Types a keyword into the search field at the top right and presses Enter. */
	static void search(String keyword) {
		// The search field at (950, 22) must take the focus from this tap, which the assertion
		// below checks.
		Device.tap(950, 22);
		View focus = Device.activity.getWindow().getDecorView().findFocus();
		assertTrue("the search field takes the focus", focus instanceof EditText);
		((EditText) focus).selectAll();
		Device.type(keyword);
		// Enter runs the search, whose result popup carries the 股票检索 title.
		Device.enter();
		assertTrue(Device.screenText(), Device.waitForText("股票检索", 3000));
	}

	/** Searches the keyword and taps the result with the name. */
	static void open(String keyword, String name) {
		search(keyword);
		// Order in the label list decides, not y: a match drawn before the popup's title lies on
		// the screen beneath and does not count.
		assertTrue(Device.screenText(), Device.waitFor(() -> {
			List<Device.Label> labels = Device.labels();
			int title = -1, hit = -1;
			for (int i = 0; i < labels.size(); i++) {
				if (labels.get(i).text.contains("股票检索"))
					title = i;
				if (labels.get(i).text.contains(name))
					hit = i;
			}
			return title >= 0 && hit > title; // in the result list, over the screen
		}, 5000));
		// tapLast taps the last-drawn match, which is the one in the result list.
		Device.tapLast(name);
	}

	/** The title in the nav bar. */
	static String title() {
		// The title is the label in the band y < 45 between x 400 and 700; null when there is
		// none.
		for (Device.Label label : Device.labels())
			if (label.y < 45 && label.x > 400 && label.x < 700)
				return label.text;
		return null;
	}

	/** Searches the code from the home tab and opens the named result; ends on its quote screen. */
	static void quote(String code, String name) {
		home();
		open(code, name);
		assertTrue(Device.screenText(), Device.waitFor(() -> "分时线".equals(title()), 5000));
	}

	static final String PF = "600000.SH";

	/** A price as the stand-in sends it (a whole number of 10^-decimals) written with its decimals. */
	static String px(long value, int decimals) {
		// For example, px(123456, 2) divides by 10^2 to get 1234.56 and prints "1234.56"; decimals
		// sets both the scale and the number of digits shown.
		return String.format("%." + decimals + "f", value / Math.pow(10, decimals));
	}

	/** A field of the code as the quote stand-in has it now. */
	static long q(String code, int field) {
		return Device.quote.valueOf(code, field);
	}

	/** On a quote screen: Add → the list on the wheel → 确定 → 加入成功. */
	static void addTo(String list) {
		// The Add button is tapped at x 451 when the 深度资料 button shows and at x 356 otherwise,
		// both at y 76.
		Device.tap(Device.find("深度资料") != null ? 451 : 356, 76); // Add, right of the chart buttons
		assertTrue(Device.screenText(), Device.waitForText("选择板块", 3000));
		// the lists stand on a wheel: the finger turns the chosen one into the selection row, the first one's
		Device.Label item = Device.exact(list), first = Device.exact("我的自选"); // the first when logged in
		// The drag runs only when 我的自选 shows and the chosen list is not already on its row. It
		// starts just right of and above the item and ends 18 px above the first item's y.
		if (first != null && item.y != first.y)
			Device.drag(item.x + 4, item.y - 6, item.x + 4, first.y - 18);
		Device.idle(800);
		if (first != null)
			org.junit.Assert.assertEquals(first.y, Device.exact(list).y, 6);
		Device.tapLast("确定");
		assertTrue(Device.screenText(), Device.waitForText("加入成功", 5000));
		Device.tapLast("确定");
		Device.idle(1000);
	}

	/** The web view on the screen, or null. */
	static WebView webView() {
		return webView(Device.activity.getWindow().getDecorView());
	}

	/**
	 * Searches depth-first; the first WebView that is shown wins, and hidden ones are passed over.
	 */
	static WebView webView(View view) {
		if (view instanceof WebView && view.isShown())
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The page the web view on the screen loaded last, or null when none shows. */
	static String loadedUrl() {
		WebView web = webView();
		return web == null ? null : shadowOf(web).getLastLoadedUrl();
	}

	// ------------------------------------------------------------------ price lists

	/** The label whose text is exactly the given one (after trimming), inside the box, or null. */
	static Device.Label exact(String text, float x0, float y0, float x1, float y1) {
		// The bounds are inclusive on all four sides, and the first match in label order wins.
		for (Device.Label label : Device.labels())
			if (label.text.trim().equals(text) && label.x >= x0 && label.x <= x1 && label.y >= y0 && label.y <= y1)
				return label;
		return null;
	}

	/** The texts drawn on the same line as the label and to its right, left to right. */
	static List<String> rightOf(Device.Label at) {
		List<Device.Label> line = new ArrayList<>();
		for (Device.Label label : Device.labels())
			if (Math.abs(label.y - at.y) <= 8 && label.x > at.x + 20)
				line.add(label);
		line.sort((a, b) -> Float.compare(a.x, b.x));
		List<String> texts = new ArrayList<>();
		for (Device.Label label : line)
			texts.add(label.text.trim());
		return texts;
	}

	/** The first plain number (a price) on the line of the label, to its right, or NaN. */
	static double priceRightOf(Device.Label at) {
		for (String text : rightOf(at))
			if (text.matches("-?\\d+\\.\\d+"))
				return Double.parseDouble(text);
		return Double.NaN;
	}

	/** The shown price of a row lies within the day's range of the quote stand-in. */
	static void assertQuoteServerPrice(String code, double shown) {
		// Fields 7 and 6 give the day's low and high; the 0.005 slack covers a price rounded to
		// two decimals.
		double low = Device.quote.price(code, 7), high = Device.quote.price(code, 6);
		assertTrue(code + " shows " + shown + ", the quote server's day is " + low + ".." + high,
				shown >= low - 0.005 && shown <= high + 0.005);
	}

	/** Rows of a price list (MarketPriceView): the name cells, top to bottom. */
	static List<Device.Label> listRows() {
		List<Device.Label> rows = new ArrayList<>();
		for (Device.Label label : Device.labels())
			if (label.text.startsWith("  ") && label.y > 90 && label.text.indexOf('.') < 0
					&& !label.text.contains("名称") && !label.text.contains("代码"))
				rows.add(label);
		rows.sort((a, b) -> Float.compare(a.y, b.y));
		return rows;
	}

	static List<String> names(List<Device.Label> rows) {
		List<String> names = new ArrayList<>();
		for (Device.Label row : rows)
			names.add(row.text.trim());
		return names;
	}

	/** The price column (the first value column) of each list row, top to bottom. */
	static List<Double> listPrices() {
		List<Double> prices = new ArrayList<>();
		for (Device.Label row : listRows())
			prices.add(priceRightOf(row));
		return prices;
	}

	/** Whether the values go down (or up) from top to bottom. */
	static boolean sorted(List<Double> values, boolean down) {
		// Equal neighbours are allowed in either direction.
		for (int i = 1; i < values.size(); i++)
			if (down ? values.get(i) > values.get(i - 1) : values.get(i) < values.get(i - 1))
				return false;
		// A list with zero or one values never counts as sorted.
		return values.size() > 1;
	}

	// ------------------------------------------------------------------ the trade account

	static final String USER = "880001", PASSWORD = "111111";

	/** The text of the screen while an alert dialog shows, or null. */
	static String dialog() {
		// Takes Robolectric's latest alert dialog; returns null when none has been shown or it is
		// no longer showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing())
			return null;
		return Device.screenText();
	}

	/** Runs the app until a message with the text shows; then closes it with its button. */
	static boolean answer(String text, String button, long ms) {
		// Both the text and a button whose label is exactly the given one must show; on timeout
		// nothing is tapped and false is returned.
		if (!Device.waitFor(() -> Device.find(text) != null && Device.exactLast(button) != null, ms))
			return false;
		Device.tapExact(button);
		return true;
	}

	/** Whether the app shows the trade screen's panels (logged in to the trade account). */
	static boolean loggedIn() {
		// AppContext.initialized is tested first, so getInstance is not reached before the trade
		// context exists; the token, which is the account number, must be visible on the screen.
		return AppContext.initialized && Device.exact("交易账号登录") == null && Device.exact("重新登录") == null
				&& Device.exact(AppContext.getInstance().token) != null;
	}

	/** From whatever screen: logged in to the quote account demo (which may trade), on the trade tab. */
	static void toTradeTab() throws Exception {
		begin();
		// Logs in as demo only when the trade tab is missing.
		if (!AppController.getInstance().tradeActive) {
			loginDemo();
			assertTrue("trade tab", Device.waitFor(() -> AppController.getInstance().tradeActive, 10000));
		}
		if (Device.find("委托交易") == null) {
			tab(TRADE);
			assertTrue(Device.screenText(), Device.waitForText("委托交易", 3000));
		}
	}

	/**
	 * The first-time setup from the welcome dialog: broker, area, branch and login type (the first of
	 * each wheel), then the account and password; ends on the filled trade login form.
	 */
	static void setUp(String account, String password) {
		assertTrue(Device.screenText(), answer("欢迎使用交易功能", "确定", 3000));
		// Each wheel keeps its first item, and 下一步 moves on to the next wheel.
		for (String title : new String[] { "选择券商", "选择区域", "选择营业部", "选择登录方式" }) {
			assertTrue(Device.screenText(), Device.waitForText(title, 5000));
			Device.tapExact("下一步");
		}
		assertTrue(Device.screenText(), Device.waitForText("账号信息", 3000));
		// These captions have no colon, unlike those on the login form in submit; fill also
		// accepts a caption that only contains the text.
		fill("资金账号", account);
		fill("交易密码", password);
		Device.tapExact("确定");
		assertTrue(Device.screenText(), Device.waitForText("交易账号登录", 3000));
	}

	/** From whatever screen: the trade login form (logged out; set up with 880001 if never set up). */
	static void toLoginForm() throws Exception {
		toTradeTab();
		// Waits for any of the four states the trade tab can be in; a timeout is not an error
		// here.
		Device.waitFor(() -> Device.find("欢迎使用交易功能") != null || Device.exact("交易账号登录") != null
				|| Device.exact("重新登录") != null || loggedIn(), 3000);
		if (Device.exact("重新登录") != null)
			unlock(AppContext.getInstance().token.equals("880001") ? "111111" : "222222");
		// When a trade session exists, the step waits for its panels and then logs out to reach
		// the form.
		if (AppContext.initialized) {
			assertTrue(Device.screenText(), Device.waitFor(Steps::loggedIn, 5000));
			logOut();
		}
		// The welcome dialog shows only before the first setup, and setUp ends on the login form.
		if (Device.find("欢迎使用交易功能") != null)
			setUp("880001", "111111");
		assertTrue(Device.screenText(), Device.waitForText("交易账号登录", 3000));
	}

	/** On the trade login form: account and password typed in, 登录 tapped. */
	static void submit(String account, String password) {
		fill("资金账号:", account);
		fill("交易密码:", password);
		Device.tapExact("登录");
	}

	/** Logs in to the trade account from whatever screen; ends on the trade panels. */
	static void logIn(String account, String password) throws Exception {
		toTradeTab();
		// Skips the form when this account is already logged in and not locked; the conditions
		// short-circuit, so the 3 s wait runs only when the rest hold.
		if (AppContext.initialized && AppContext.getInstance().token.equals(account) && Device.exact("重新登录") == null
				&& Device.waitFor(Steps::loggedIn, 3000))
			return;
		toLoginForm();
		submit(account, password);
		assertTrue(Device.screenText(), Device.waitFor(Steps::loggedIn, 25000));
	}

	/** On the inactivity lock: the trade password typed in, 登录 tapped. */
	static void unlock(String password) {
		fill("交易密码", password);
		Device.tapExact("登录");
	}

	/** 更换账户: logs out of the trade account; ends on the trade login form. */
	static void logOut() {
		Device.tapExact("更换账户");
		assertTrue(Device.screenText(), Device.waitForText("交易账号登录", 5000));
	}

	/**
	 * Turns a chooser wheel by a finger drag from the item to the selection row (where the first
	 * item stands); returns the item that then stands in the selection row.
	 */
	static String pick(String item, String first) {
		// The last-drawn matches are taken, because the wheel's popup is drawn over the form.
		Device.Label from = Device.exactLast(item), row = Device.exactLast(first);
		assertTrue(Device.screenText(), from != null && row != null);
		// The drag starts 4 px right of and 6 px above the item and ends 18 px above the selection
		// row, the same way addTo drags.
		Device.drag(from.x + 4, from.y - 6, from.x + 4, row.y - 18);
		Device.idle(800);
		String picked = null; // the wheel's popup is drawn last, over the form
		// Every label near the row counts (within 10 px in y and 60 px in x), and the last one
		// found wins.
		for (Device.Label label : Device.labels())
			if (Math.abs(label.y - row.y) < 10 && Math.abs(label.x - row.x) < 60)
				picked = label.text.trim();
		assertTrue("nothing in the selection row\n" + Device.screenText(), picked != null);
		return picked;
	}

	// ------------------------------------------------------------------ the trade screen

	/** Screen areas (top, bottom, left) of the holdings list, the capital summary and the record tabs' table. */
	static final float[] HOLDINGS = { 85, 280, 90 }, CAPITAL = { 280, 390, 90 }, RECORDS = { 475, 740, 372 };

	/** From whatever screen: logged in to the trade account 880001, on the trade screen, no dialog open. */
	static void ready() throws Exception {
		logIn(USER, PASSWORD);
		// Makes at most five passes. Each pass waits for the spinner, then closes one leftover (an
		// alert, the date picker or an order dialog); a pass with nothing to close ends the loop.
		for (int i = 0; i < 5; i++) {
			Device.waitFor(() -> !loading(), 5000);
			if (dialog() != null) // a question is answered 取消, a message 确定
				Device.tapExact(Device.exactLast("取消") != null ? "取消" : "确定");
			else if (Device.find("选择时间") != null)
				Device.tapExact("确定");
			else if (Device.find("证券买入") != null || Device.find("证券卖出") != null || Device.find("委托状态:") != null)
				Device.tapExact("取消"); // the order dialog's back button
			else
				break;
		}
		assertTrue(Device.screenText(), Device.waitForText("买入股票", 3000));
	}

	/** An order from the account's other terminal (the stand-in's), shown first in today's orders; returns its id. */
	static String orderElsewhere(String code, double price, int quantity, String shown) throws Exception {
		// The order is placed through Device.trade for USER, and its id is handed back to the
		// caller.
		String id = Device.trade.orderElsewhere(USER, code, '1', price, quantity);
		recordTab("今日委托");
		// The new order must head the record table within 5 s.
		assertTrue(Device.screenText(), Device.waitFor(() -> firstRecord().contains(shown), 5000));
		return id;
	}

	/** Whether the spinner of a request shows. */
	static boolean loading() {
		return Device.find("正在请求数据") != null;
	}

	/**
	 * Taps the text until the expected screen shows, as a person taps again when the list under the
	 * finger was just reloaded (a reload drops a touch in progress).
	 */
	static void tapUntil(Supplier<Device.Label> target, BooleanSupplier shown) {
		// Tries at most three times, tapping 4 px right of and 6 px above the label as the other
		// taps do; each try waits 2 s for the expected screen.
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
		// area[0] and area[1] bound y exclusively and minX bounds x; among labels with the same
		// text, the smallest y wins.
		Device.Label found = null;
		for (Device.Label l : Device.labels())
			if (l.text.equals(text) && l.x > minX && l.y > area[0] && l.y < area[1] && (found == null || l.y < found.y))
				found = l;
		return found;
	}

	/** The question or message with the text shows (the spinner of a reload gone first); it is answered 确定. */
	static void confirm(String text) {
		assertTrue(Device.screenText(), Device.waitFor(() -> !loading() && Device.find(text) != null, 5000));
		assertTrue(Device.screenText(), answer(text, "确定", 1000));
	}

	/** The lines of text in the area, top to bottom, each from left to right. */
	static List<List<String>> lines(float[] area) {
		List<Device.Label> labels = new ArrayList<>();
		// The bounds are inclusive here, with area[2] as the left edge and nothing bounding the
		// right.
		for (Device.Label l : Device.labels())
			if (l.y >= area[0] && l.y <= area[1] && l.x >= area[2])
				labels.add(l);
		labels.sort(Comparator.comparingDouble((Device.Label l) -> l.y));
		List<List<Device.Label>> groups = new ArrayList<>();
		// -100 lies far from any label, so the first label always opens a group. A new line starts
		// when y differs by 4 px or more from the label that opened the current line: labels at y
		// 100, 102 and 105 give the lines {100, 102} and {105}.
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
		// containsAll needs each text as a whole trimmed cell, in any order.
		for (List<String> line : lines(area))
			if (line.containsAll(List.of(texts)))
				return line;
		return new ArrayList<>();
	}

	/** The first line of the record table (the newest order), left to right. */
	static List<String> firstRecord() {
		List<List<String>> lines = lines(RECORDS);
		return lines.isEmpty() ? new ArrayList<>() : lines.get(0);
	}

	/** The text drawn right of a caption on the same line (a field or value beside its label). */
	static String beside(String caption) {
		Device.Label c = Device.exactLast(caption);
		assertNotNull(Device.screenText(), c);
		Device.Label best = null;
		// Looks on the same line within 4 px and more than 20 px to the right; the nearest such
		// label wins, and an empty string is returned when there is none.
		for (Device.Label l : Device.labels())
			if (Math.abs(l.y - c.y) < 4 && l.x > c.x + 20 && (best == null || l.x < best.x))
				best = l;
		return best == null ? "" : best.text.trim();
	}

	/** Taps the record tab with the given title and waits for its request to be answered. */
	static void recordTab(String title) {
		// as a person does, wait until the data asked for before (its spinner) has come
		Device.waitFor(() -> !loading(), 5000);
		Device.tapExact(title);
		// The pause gives the tap time to start its request before the spinner is waited for
		// again.
		Device.idle(300);
		Device.waitFor(() -> !loading(), 5000);
	}

	/** On the transfer tab: the bank picked, the first on the bank wheel (工商银行 for 880001). */
	static void chooseBank() {
		Device.tapExact("请选择银行");
		assertTrue(Device.screenText(), Device.waitForText("工商银行", 3000));
		Device.idle(500);
		// Confirming keeps the wheel's first bank, and the placeholder must then disappear.
		Device.tapExact("确定"); // the bank wheel's confirm
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.exact("请选择银行") == null, 3000));
	}

	static String yyyyMMdd(int daysAgo) {
		// Calendar handles month and year borders, so one day before the first of a month gives
		// the last day of the previous month.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * Opens the date button's dialog and picks the start and/or end day in the calendar (days back
	 * from today; null keeps the field), then confirms.
	 */
	static void pickRange(Integer startDaysAgo, Integer endDaysAgo) {
		Device.tapExact("日期");
		assertTrue(Device.screenText(), Device.waitForText("选择时间", 3000));
		if (startDaysAgo != null)
			pickDay("开始时间：", startDaysAgo);
		if (endDaysAgo != null)
			pickDay("结束时间：", endDaysAgo);
		Device.tapExact("确定");
		Device.waitFor(() -> Device.find("选择时间") == null, 3000);
		// Any alert raised by the query for the new range is waited out for up to 5 s; neither
		// wait is asserted.
		Device.waitFor(() -> dialog() == null, 5000);
		Device.idle(500);
	}

	/**
	 * Taps the date field beside the caption (the picker then shows its date), then the day spinner's + above the
	 * day or its − below it, which step across months, until the field shows the day.
	 */
	static void pickDay(String caption, int daysAgo) {
		Device.Label c = Device.exactLast(caption);
		// The tap lands 150 px right of the caption, on its date field, which opens the picker.
		Device.tap(c.x + 150, c.y - 6);
		int wanted = Integer.parseInt(yyyyMMdd(daysAgo));
		// Gives up after 40 taps and fails, reporting the wanted day.
		for (int i = 0; i < 40; i++) {
			String[] shown = beside(caption).split("-");
			// The field shows year, month and day separated by '-'; folding them into year*10000 +
			// month*100 + day gives a number that orders the same way as wanted.
			int at = Integer.parseInt(shown[0]) * 10000 + Integer.parseInt(shown[1]) * 100 + Integer.parseInt(shown[2]);
			if (at == wanted)
				return;
			// The day's label is searched in the picker's day column, at x 450..540 and y
			// 480..640; parseInt drops a leading zero so the field's day matches the label.
			Device.Label day = exact(String.valueOf(Integer.parseInt(shown[2])), 450, 480, 540, 640);
			assertNotNull(Device.screenText(), day);
			// When the shown day is earlier than wanted, the tap lands 50 px above the day, on +;
			// when later, 35 px below it, on −.
			Device.tap(day.x + 4, at < wanted ? day.y - 50 : day.y + 35);
		}
		throw new AssertionError("could not pick " + wanted + "\n" + Device.screenText());
	}
}
