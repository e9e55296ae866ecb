/*
 * Drives the news tab and the article screen through taps and drags at screen coordinates. It
 * reads the results from visible labels, the view tree, the "UserSettings" preferences and
 * ServiceConfig. Helpers build a fresh news tab, open an article, find the body TextView or the
 * remember check box by walking the view tree, and fill in the Weibo login. Tests that change
 * shared state, such as the saved font size, the column order or the bound Weibo account, reset it
 * themselves at their start or end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Steps.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * The news tab (G1–G6): the flash list and the category columns, the next page, the minute refresh,
 * reading and stepping through articles, the font size, forwarding by mail and to Weibo, and the
 * column order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class NewsJobsTest {
	/** The article screen's icon buttons (pictures, no text): forward, bigger, smaller. */
	static final int ICON_Y = 108, FORWARD_X = 436, BIGGER_X = 944, SMALLER_X = 990;
	/**
	 * The first two items of the flash list, in that order; tests use them as known list and
	 * article titles.
	 */
	static final String FIRST_FLASH = "两市早盘震荡整理", SECOND_FLASH = "央行开展逆回购操作";

	@Before
	public void start() throws Exception {
		begin();
	}

	/** A fresh news tab: dialogs and popups closed, another tab, then the news tab again. */
	static void newsTab() throws Exception {
		// Going to the home tab and then back to news builds the news screen again, so an article
		// or popup left open by an earlier test is gone. Seeing FIRST_FLASH shows the list has
		// loaded.
		toTab(HOME);
		tab(NEWS);
		assertTrue(Device.screenText(), Device.waitForText(FIRST_FLASH, 8000));
	}

	/** Where the text shows in the list at the right (the columns): its height on the screen, or -1. */
	static float column(String text) {
		// Only labels with x greater than 556 count, so the same title in the flash list on the
		// left is skipped.
		for (Device.Label label : Device.labels())
			if (label.text.equals(text) && label.x > 556)
				return label.y;
		// A missing text gives -1, which compares as higher than any shown label, so callers that
		// compare positions should wait until every text is shown.
		return -1;
	}

	/** Where the text shows, the height of the first such label, or -1. */
	static float at(String text) {
		Device.Label label = Device.find(text);
		return label == null ? -1 : label.y;
	}

	/** Drags the list at x upwards until the text shows (or gives up). */
	static void scrollTo(float x, String text) {
		// Makes up to six drags from y 650 to 150 at the given x. It stops early once the text is
		// on screen at y 700 or less, and the wait after the loop fails the test if the text never
		// appears.
		for (int i = 0; i < 6 && (Device.find(text) == null || Device.find(text).y > 700); i++)
			Device.drag(x, 650, x, 150);
		assertTrue(Device.screenText(), Device.waitForText(text, 3000));
	}

	/** Opens an article from the news tab and waits for its body. */
	static void openArticle(String title) {
		Device.tapText(title);
		// Every article body contains 本文编号, so its appearance marks the article as loaded;
		// articleBody looks for the same text.
		assertTrue(Device.screenText(), Device.waitForText("本文编号", 5000));
	}

	static TextView articleBody() {
		return findText(Device.activity.getWindow().getDecorView(), "本文编号");
	}

	static TextView findText(View view, String text) {
		// Depth-first, children in index order, returning the first match. isShown is false under
		// any hidden ancestor, so hidden subtrees never match.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static SharedPreferences store() {
		return Device.activity.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
	}

	/** Opens the forward popup of the article shown and picks one of its buttons. */
	static void forward(String button) {
		Device.tap(FORWARD_X, ICON_Y);
		assertTrue(Device.screenText(), Device.waitForText(button, 3000));
		Device.tapText(button);
	}

	/** Forward to Weibo from the login page that shows when no account is bound. */
	static void weiboLogin(String user, String password, boolean remember) {
		forward("新浪微博");
		assertTrue(Device.screenText(), Device.waitForText("登录微博", 3000));
		fill("用户名:", user);
		fill("密码:", password);
		android.widget.CheckBox box = checkBox(Device.activity.getWindow().getDecorView());
		assertNotNull("remember box beside 记住密码", box);
		// Taps only when the state differs, at the box's centre taken from getLocationInWindow.
		// This way remember=false unticks a box that starts out ticked.
		if (box.isChecked() != remember) {
			int[] at = new int[2];
			box.getLocationInWindow(at);
			Device.tap(at[0] + box.getWidth() / 2, at[1] + box.getHeight() / 2);
		}
		assertEquals(remember, box.isChecked());
		Device.tapText("发送");
	}

	static android.widget.CheckBox checkBox(View view) {
		if (view instanceof android.widget.CheckBox && view.isShown())
			return (android.widget.CheckBox) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.widget.CheckBox found = checkBox(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The account as typed: ServiceConfig keeps it percent-encoded for the request. */
	static String decode(String text) throws Exception {
		// URLDecoder turns %XX sequences back into UTF-8 text and also turns + into a space.
		return java.net.URLDecoder.decode(text, "UTF-8");
	}

	static void unbindWeibo() {
		// Clears the account and then saves, so both memory and the stored settings lose it.
		// Whether the login page shows then depends only on what a test binds afterwards.
		ServiceConfig.getInstance().clearSettings();
		ServiceConfig.getInstance().saveSettings();
	}

	// ---------------------------------------------------------------- G1 browsing

	@Test
	public void theNewsTabShowsTheFlashListAndTheColumnsAndAColumnOpensOnATap() throws Exception {
		newsTab();
		assertTrue(Device.find("新闻快报") != null);
		assertTrue(Device.find(SECOND_FLASH) != null);
		String[] columns = { "陆家嘴早餐", "股市要闻", "个股新闻", "宏观经济", "产业经济", "基金投资", "期货投资", "黄金外汇", "债券投资",
				"理财信息", "股权交易" };
		for (String column : columns)
			assertTrue(column + "\n" + Device.screenText(), Device.find(column) != null);
		// the last column starts open with its news
		assertTrue(Device.screenText(), Device.waitForText("多家公司披露股权转让公告", 5000));
		// Only the last column starts open: 宏观经济's items are absent until its header is tapped,
		// and a second tap closes it.
		assertFalse(Device.find("一季度国内生产总值同比增长") != null);
		Device.tapText("宏观经济");
		assertTrue(Device.screenText(), Device.waitForText("一季度国内生产总值同比增长", 5000));
		assertTrue(Device.find("居民消费价格指数温和上涨") != null);
		Device.tapText("宏观经济");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("一季度国内生产总值同比增长") == null, 3000));
	}

	@Test
	public void aFullPageOffersTheNextTwentyWhichAreAddedBelow() throws Exception {
		newsTab();
		// the stand-in's flash list is longer than a page: the first 20, then the button for the next 20
		scrollTo(300, "查看后20条");
		assertFalse(Device.find("华夏成长尾盘资金流入") != null);
		Device.tapLast("查看后20条");
		scrollTo(300, "华夏成长尾盘资金流入");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("查看后20条") == null, 3000));
	}

	@Test
	public void theFlashListIsReloadedEveryMinute() throws Exception {
		newsTab();
		Object screen = field(AppController.getInstance(), "currentScreen");
		assertTrue(screen instanceof SectorMenuScreen);
		// Confirms a repeating 60000 ms refresh exists, then calls onTick instead of waiting out
		// the minute.
		TimerHandle timer = (TimerHandle) field(screen, "refreshTask");
		assertEquals(60000L, field(timer, "delayMillis"));
		assertEquals(true, field(timer, "repeating"));
		Device.web.publishNews(61, "交易所发布最新市场数据");
		Device.idle(500);
		assertFalse(Device.find("交易所发布最新市场数据") != null);
		// the minute passes: the timer's tick
		((SectorMenuScreen) screen).onTick();
		assertTrue(Device.screenText(), Device.waitForText("交易所发布最新市场数据", 5000));
		// A smaller y is higher on the screen, so the reloaded item sits above the earlier first
		// item.
		assertTrue(at("交易所发布最新市场数据") < at(FIRST_FLASH));
	}

	// ---------------------------------------------------------------- G2 reading

	@Test
	public void anArticleOpensFromTheListAndTheSideListStepsThroughItsCategory() throws Exception {
		newsTab();
		openArticle(FIRST_FLASH);
		// The header shows the category and the position, as name[index/total].
		assertTrue(Device.screenText(), Device.find("个股新闻[1/") != null);
		assertTrue(articleBody().getText().toString().startsWith(FIRST_FLASH));
		assertEquals(android.graphics.Color.WHITE, articleBody().getCurrentTextColor()); // the theme's body text, on black
		// the side list: the same category; the second item
		Device.tapLast(SECOND_FLASH);
		assertTrue(Device.screenText(), Device.waitForText("个股新闻[2/", 5000));
		assertTrue(Device.waitFor(() -> articleBody() != null && articleBody().getText().toString().startsWith(SECOND_FLASH), 5000));
		back();
		assertTrue(Device.screenText(), Device.waitForText("股权交易", 3000));
		assertFalse(Device.find("个股新闻[") != null);
	}

	@Test
	public void theArticleCountFollowsTheListAndColumnsOpenTheirOwnArticles() throws Exception {
		newsTab();
		openArticle(FIRST_FLASH);
		// One page holds 20 flash items, so the first article reads 1/20.
		assertTrue(Device.screenText(), Device.find("个股新闻[1/20]") != null);
		// the side list's next page joins the count
		scrollTo(200, "查看后20条");
		Device.tapLast("查看后20条");
		// After the next page loads, the total must become 21–29. (?s) lets .* match across the
		// line breaks in screenText.
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.screenText().matches("(?s).*个股新闻\\[1/2[1-9]\\].*"), 5000));
		scrollTo(200, "华夏成长尾盘资金流入");
		Device.tapLast("华夏成长尾盘资金流入");
		assertTrue(Device.waitFor(() -> articleBody() != null
				&& articleBody().getText().toString().startsWith("华夏成长尾盘资金流入"), 5000));
		// a column's article steps within that column
		newsTab();
		Device.tapText("宏观经济");
		assertTrue(Device.screenText(), Device.waitForText("一季度国内生产总值同比增长", 5000));
		openArticle("一季度国内生产总值同比增长");
		// The count follows the column: 宏观经济 holds two items, so its articles count to 2.
		assertTrue(Device.screenText(), Device.find("个股新闻[1/2]") != null);
		Device.tapLast("居民消费价格指数温和上涨");
		assertTrue(Device.screenText(), Device.waitForText("个股新闻[2/2]", 5000));
	}

	// ---------------------------------------------------------------- G3 font size

	@Test
	public void theFontButtonsResizeTheArticleAndTheSizeIsKept() throws Exception {
		newsTab();
		// Removing newsFont makes the article start at the default size of 18.
		store().edit().remove("newsFont").commit();
		openArticle(FIRST_FLASH);
		assertEquals(18f, articleBody().getTextSize(), 0.01);
		Device.tap(BIGGER_X, ICON_Y);
		// Each bigger tap adds 3, so 18 becomes 21, and the size is saved at once as the string
		// "21".
		assertEquals(21f, articleBody().getTextSize(), 0.01);
		assertEquals("21", store().getString("newsFont", null));
		Device.tap(BIGGER_X, ICON_Y);
		Device.tap(BIGGER_X, ICON_Y);
		// Two more taps stop at the cap: 21 becomes 24, then stays at 24.
		assertEquals(24f, articleBody().getTextSize(), 0.01);
		Device.tap(SMALLER_X, ICON_Y);
		// One smaller tap takes 3 off, so 24 becomes 21, and it is saved again.
		assertEquals(21f, articleBody().getTextSize(), 0.01);
		assertEquals("21", store().getString("newsFont", null));
		// the saved size is the one a new article screen starts with
		back();
		openArticle(SECOND_FLASH);
		assertEquals(21f, articleBody().getTextSize(), 0.01);
	}

	@Test
	public void theSizeStaysWithinFifteenAndTwentyFour() throws Exception {
		newsTab();
		store().edit().putString("newsFont", "15").commit();
		openArticle(FIRST_FLASH);
		assertEquals(15f, articleBody().getTextSize(), 0.01);
		// At the lower limit of 15, smaller does nothing and the stored "15" stays.
		Device.tap(SMALLER_X, ICON_Y);
		assertEquals(15f, articleBody().getTextSize(), 0.01);
		assertEquals("15", store().getString("newsFont", null));
		back();
		// a saved size outside the range is read as 18
		store().edit().putString("newsFont", "30").commit();
		openArticle(FIRST_FLASH);
		assertEquals(18f, articleBody().getTextSize(), 0.01);
	}

	// ---------------------------------------------------------------- G4 mail

	@Test
	public void forwardingByMailHandsTheTitleAndTextToTheMailComposer() throws Exception {
		newsTab();
		openArticle(SECOND_FLASH);
		String body = articleBody().getText().toString();
		forward("邮件");
		// The mail button must start a chooser that wraps an ACTION_SEND intent.
		Intent chooser = startedActivity();
		assertNotNull("no activity started", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("转发" + SECOND_FLASH, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The text is a bracketed prefix, the visible body, and then the article's link.
		assertTrue(text, text.startsWith("【Acme财经】" + body));
		// The port and the article number vary between runs, so both are matched with \d+.
		assertTrue(text, text.matches("(?s).* http://127\\.0\\.0\\.1:\\d+/news/\\d+\\.htm"));
	}

	// ---------------------------------------------------------------- G5 Weibo

	@Test
	public void forwardingToWeiboAsksForTheAccountWhenNoneIsBoundAndPosts() throws Exception {
		newsTab();
		// With no account bound, forwarding shows the login page first.
		unbindWeibo();
		openArticle(FIRST_FLASH);
		weiboLogin("wbdemo", "wb123456", true);
		assertTrue(Device.screenText(), Device.waitForText("转发新浪微博成功!", 5000));
		String post = Device.web.lastWeiboPost("wbdemo");
		assertNotNull(post);
		assertTrue(post, post.startsWith("【Acme财经】" + FIRST_FLASH));
		// The post is cut to exactly 140 characters and ends with …… and the article link.
		assertTrue(post, post.matches("(?s).*……http://127\\.0\\.0\\.1:\\d+/news/\\d+\\.htm"));
		assertEquals(140, post.length());
		// bound and remembered
		assertEquals("wbdemo", decode(ServiceConfig.getInstance().getUserId()));
		assertEquals("wbdemo", decode(store().getString("weiboUsername", null)));
		// Remembering also stores a user key beside the name.
		assertNotNull(store().getString("weiboUserkey", null));
	}

	@Test
	public void aBoundAccountPostsWithoutLoginAndTheServersRepliesShow() throws Exception {
		newsTab();
		unbindWeibo();
		// Setting the account directly binds it, so forwarding skips the login page.
		ServiceConfig.getInstance().setUserId("wbdemo");
		ServiceConfig.getInstance().setPassword("wb123456");
		openArticle(FIRST_FLASH);
		forward("新浪微博");
		assertTrue(Device.screenText(), Device.waitForText("转发新浪微博成功!", 5000));
		assertTrue(Device.find("登录微博") == null);
		closeAll();
		// at once another article: too frequent
		Device.tapLast(SECOND_FLASH);
		assertTrue(Device.waitFor(() -> articleBody() != null && articleBody().getText().toString().startsWith(SECOND_FLASH), 5000));
		forward("新浪微博");
		// A post right after the previous one is refused as too frequent, and the account stays
		// bound because no login page shows.
		assertTrue(Device.screenText(), Device.waitForText("转发频率过高!", 5000));
		assertFalse(Device.find("登录微博") != null);
		closeAll();
		// the first article again: the same content
		Device.tapLast(FIRST_FLASH);
		assertTrue(Device.waitFor(() -> articleBody() != null && articleBody().getText().toString().startsWith(FIRST_FLASH), 5000));
		forward("新浪微博");
		// Posting the first article's text again is refused as repeated content.
		assertTrue(Device.screenText(), Device.waitForText("转发新浪微博内容重复", 5000));
		closeAll();
		// a while later the second article goes
		Device.idle(3000);
		Device.tapLast(SECOND_FLASH);
		assertTrue(Device.waitFor(() -> articleBody() != null && articleBody().getText().toString().startsWith(SECOND_FLASH), 5000));
		forward("新浪微博");
		assertTrue(Device.screenText(), Device.waitForText("转发新浪微博成功!", 5000));
		assertTrue(Device.web.lastWeiboPost("wbdemo").startsWith("【Acme财经】" + SECOND_FLASH));
	}

	@Test
	public void aWrongWeiboPasswordIsRefusedAndNothingIsBound() throws Exception {
		newsTab();
		unbindWeibo();
		String before = Device.web.lastWeiboPost("wbdemo");
		openArticle(FIRST_FLASH);
		weiboLogin("wbdemo", "wrong", true);
		assertTrue(Device.screenText(), Device.waitForText("帐号密码错误", 5000));
		// A refused login leaves the user id empty. The unchanged last post proves nothing was
		// sent.
		assertEquals("", ServiceConfig.getInstance().getUserId());
		assertEquals(before, Device.web.lastWeiboPost("wbdemo"));
	}

	@Test
	public void withoutRememberTheAccountIsUsedButNotStored() throws Exception {
		newsTab();
		unbindWeibo();
		Device.idle(3000); // the stand-in refuses posts closer than 3 s
		openArticle(SECOND_FLASH);
		weiboLogin("wbdemo", "wb123456", false);
		assertTrue(Device.screenText(), Device.waitForText("转发新浪微博", 5000));
		assertEquals("wbdemo", decode(ServiceConfig.getInstance().getUserId()));
		// Without remember, the account is used through ServiceConfig, but weiboUsername and
		// weiboPassword stay unset in the preferences.
		assertNull(store().getString("weiboUsername", null));
		assertNull(store().getString("weiboPassword", null));
		ServiceConfig.getInstance().setEnabled(true);
	}

	@Test
	public void anOverlongPostIsRefusedByTheServer() throws Exception {
		newsTab();
		unbindWeibo();
		ServiceConfig.getInstance().setUserId("wbdemo");
		ServiceConfig.getInstance().setPassword("wb123456");
		StringBuilder text = new StringBuilder();
		// 141 characters, one more than the 140 that forwarded posts are cut to.
		for (int i = 0; i < 141; i++)
			text.append('字');
		// Calls sendRequest directly with the untrimmed text, so what shows is the server's
		// refusal rather than the app's trimming.
		ServiceConfig.getInstance().sendRequest(text.toString(), 1, new ForwardWeiboDialog("标题", "正文", "链接"));
		assertTrue(Device.screenText(), Device.waitForText("转发内容过长!", 5000));
		// Unbinds again so later tests do not start with this account bound.
		unbindWeibo();
	}

	// ---------------------------------------------------------------- G6 column order

	/** The default columns, then the column order popup from the settings button beside the title. */
	static void columnOrder() throws Exception {
		// Removing newsColumns restores the default column order before the popup opens.
		store().edit().remove("newsColumns").commit();
		newsTab();
		// (611, 21) is the settings button beside the title.
		Device.tap(611, 21);
		assertTrue(Device.screenText(), Device.waitForText("栏目排序", 3000));
	}

	@Test
	public void reorderingTheColumnsShowsAndKeepsTheNewOrder() throws Exception {
		columnOrder();
		// findLast picks the popup's row for each title, since the news tab behind it shows the
		// same names.
		Device.Label first = Device.findLast("陆家嘴早餐");
		Device.Label third = Device.findLast("个股新闻");
		// the row's handle at the right: drag it down two rows
		Device.drag(738, first.y - 6, 738, third.y - 6 + 5);
		Device.tapLast("确定");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("栏目排序") == null, 3000));
		assertTrue(Device.screenText(), Device.waitFor(() -> column("股市要闻") < column("个股新闻")
				&& column("个股新闻") < column("陆家嘴早餐") && column("陆家嘴早餐") < column("宏观经济"), 3000));
		// The order is saved as name,id pairs separated by |. Each id moves with its name, so
		// 陆家嘴早餐 keeps 90 in third place.
		assertTrue(store().getString("newsColumns", ""), store().getString("newsColumns", "").startsWith("股市要闻,91|个股新闻,92|陆家嘴早餐,90|宏观经济,93|"));
		// kept: a new news tab reads the saved order
		newsTab();
		assertTrue(column("股市要闻") < column("个股新闻") && column("个股新闻") < column("陆家嘴早餐"));
		// After reordering, tapping a header still opens that column's own news.
		Device.tapText("陆家嘴早餐");
		assertTrue(Device.screenText(), Device.waitForText("陆家嘴早餐：市场关注经济数据", 5000));
		store().edit().remove("newsColumns").commit();
	}

	@Test
	public void cancellingTheColumnOrderKeepsTheSavedOrder() throws Exception {
		columnOrder();
		Device.Label first = Device.findLast("陆家嘴早餐");
		// Drags the first row down 60 px, then cancels.
		Device.drag(738, first.y - 6, 738, first.y - 6 + 60);
		Device.tapLast("取消");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("栏目排序") == null, 3000));
		// Cancel writes nothing, so newsColumns stays unset and the default order remains.
		assertNull(store().getString("newsColumns", null));
		// the next 栏目排序, the columns and what a header opens follow the saved order
		Device.tap(611, 21);
		assertTrue(Device.screenText(), Device.waitForText("栏目排序", 3000));
		// The reopened popup still lists the default order, with 陆家嘴早餐 above 股市要闻.
		assertTrue(Device.findLast("陆家嘴早餐").y < Device.findLast("股市要闻").y);
		Device.tapLast("取消");
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("栏目排序") == null, 3000));
		assertTrue(column("陆家嘴早餐") < column("股市要闻"));
		Device.tapText("陆家嘴早餐");
		assertTrue(Device.screenText(), Device.waitForText("陆家嘴早餐：市场关注经济数据", 5000));
	}
}
