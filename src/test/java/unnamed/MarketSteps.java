package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.robolectric.shadows.ShadowDialog;

import stubs.Device;

/** Steps a person takes on the home, market and watchlist tabs, shared by MarketJobsTest and WatchlistJobsTest. */
class MarketSteps {
	static final int HOME = 0, MARKET = 1, WATCH = 2;
	static boolean begun;

	/** The start, once per app: the agreement, then the update dialog's 取消. */
	static void begin() throws Exception {
		Device.start();
		if (begun)
			return;
		begun = true;
		assertTrue(Device.screenText(), Device.waitForText("同意(我已阅读)", 10000));
		Device.tapText("同意(我已阅读)");
		assertTrue(Device.screenText(), Device.waitForText("市场表现", 15000));
		if (Device.waitForText("是否升级", 5000))
			tapLast("取消");
	}

	/** Closes what a previous step left open (dialogs, popups) and shows the given tab. */
	static void tab(int position) throws Exception {
		begin();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				dialog.dismiss();
		Device.idle(100);
		if (Device.find("关于我们") != null || Device.find("股票检索") != null || Device.find("编辑自选股") != null
				|| Device.find("添加自选股") != null || Device.find("选择板块") != null)
			Device.tap(1010, 735); // outside the popup
		Device.tap(40, 71 + 96 * position);
		Device.idle(500);
	}

	static void home() throws Exception {
		tab(HOME);
		assertTrue(Device.screenText(), Device.waitForText("市场表现", 5000));
	}

	/** The Back button at the top left of a pushed screen. */
	static void back() {
		Device.tap(127, 22);
		Device.idle(300);
	}

	static void tapLast(String text) {
		Device.Label last = null;
		for (Device.Label label : Device.labels())
			if (label.text.contains(text))
				last = label;
		if (last == null)
			throw new AssertionError("not on the screen: " + text + "\n" + Device.screenText());
		Device.tap(last.x + 4, last.y - 6);
	}

	/** The label whose text is exactly the given one (after trimming), inside the box, or null. */
	static Device.Label exact(String text, float x0, float y0, float x1, float y1) {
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

	/** Taps the input field to the right of a form label and types the text over what it held. */
	static void fill(String label, String text) {
		Device.Label at = Device.find(label);
		assertNotNull(Device.screenText(), at);
		Device.tap(at.x + 130, at.y - 6);
		EditText field = (EditText) Device.activity.getWindow().getDecorView().findFocus();
		assertNotNull("no field focused beside " + label, field);
		field.getText().clear();
		Device.type(text);
	}

	/** The names of the watchlists the app offers. */
	static List<String> watchlists() {
		List<String> names = new ArrayList<>();
		for (Object key : (Vector) AppController.getInstance().getAttribute("SECTOR_LIST"))
			names.add(((CodeKey) key).code);
		return names;
	}

	/** Logs in as demo through the About popup's login form, unless the server lists are there already. */
	static void loginDemo() throws Exception {
		home();
		if (watchlists().contains("我的自选"))
			return;
		Device.tap(45, 21);
		assertTrue(Device.screenText(), Device.waitForText("关于我们", 3000));
		Device.tapText(Device.find("同步") != null ? "同步" : "登录");
		assertTrue(Device.waitForText("用户名:", 3000));
		fill("用户名:", "demo");
		fill("密码:", "demo123");
		tapLast("登录");
		assertTrue(Device.screenText(), Device.waitForText("验证通过", 10000));
		tapLast("确定");
		assertTrue(Device.waitFor(() -> watchlists().contains("我的自选"), 5000));
	}

	/** The watchlist named in the Watch tab's header (the title of the header bar). */
	static String shownWatchlist() {
		for (Device.Label label : Device.labels())
			if (label.y < 40 && label.x > 400 && label.x < 600)
				return label.text.trim();
		return null;
	}

	/** Shows the Watch tab with the given list, choosing it on the list picker's wheel if another shows. */
	static void watchlist(String name) throws Exception {
		tab(WATCH);
		assertTrue(Device.screenText(), Device.waitForText("股票代码", 5000));
		if (name.equals(shownWatchlist()))
			return;
		String current = shownWatchlist();
		Device.tap(616, 21); // Lists
		assertTrue(Device.screenText(), Device.waitForText("选择板块", 3000));
		Device.Label top = Device.find("选择板块");
		Device.Label target = exact(name, top.x - 120, top.y + 15, top.x + 120, top.y + 180);
		Device.Label centre = exact(current, top.x - 120, top.y + 15, top.x + 120, top.y + 180);
		assertNotNull(Device.screenText(), target);
		// the finger starts on the middle row (the popup's top edge moves the popup) and moves the target there
		Device.drag(centre.x + 20, centre.y - 6, centre.x + 20, centre.y - 6 + (centre.y - target.y));
		Device.idle(500);
		Device.tapText("确定");
		assertTrue(Device.screenText(), Device.waitFor(() -> name.equals(shownWatchlist()), 5000));
	}
}
