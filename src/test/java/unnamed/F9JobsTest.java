/*
 * Robolectric tests of the F9 screen against a local web stub. Each test logs in, rebuilds the F9
 * tab, then checks the tab captions shown and the URL the web view loads. Page URLs carry the code
 * with its market suffix and, except for the overview page, the SESSION attribute of
 * AppController, so they prove that both are passed through. The denied-page test also drives the
 * login dialog that F9 raises.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Steps.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Device;

/**
 * The F9 pages (H1–H3): the tab sets of a stock, a Hong Kong company and an index, their sub-tabs,
 * the pages loaded with the code and the session, the login on a denied page, and another code
 * by search.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.SCREEN)
public class F9JobsTest {
	@Before
	public void start() throws Exception {
		begin();
	}

	/** The F9 tab, freshly built: another tab first. */
	static void f9Tab() {
		// Switching away first makes F9 rebuild, so its first page for 600000.SH loads again.
		tab(HOME);
		tab(F9);
		assertTrue(Device.screenText(), Device.waitForText("深度资料", 3000));
		assertTrue(Device.screenText(), Device.waitForText("股票速览", 5000));
	}

	static String session() {
		// Read on every call, so after a second login the URL checks use the new session.
		return (String) AppController.getInstance().getAttribute("SESSION");
	}

	static String host() {
		// Pages come from the stub server; only its port varies between runs.
		return "http://127.0.0.1:" + Device.web.getPort();
	}

	static void waitForUrl(String url) {
		// Polls for up to 5 s; a failure reports the URL last loaded.
		assertTrue(loadedUrl(), Device.waitFor(() -> url.equals(loadedUrl()), 5000));
	}

	static void assertTabs(String... tabs) {
		for (String tab : tabs)
			assertTrue(tab + "\n" + Device.screenText(), Device.waitForText(tab, 3000));
	}

	// ---------------------------------------------------------------- H1 a stock's pages

	@Test
	public void theF9TabShowsAStocksTabsAndEachLoadsItsPageForTheCodeAndSession() throws Exception {
		loggedInAs("demo", "demo123");
		f9Tab();
		assertTabs("股票速览", "盈利预测", "投资评级", "研究报告", "行业比较", "公司公告", "公司新闻");
		waitForUrl(host() + "/home/stock/html_wind/600000.SH.shtml");
		Device.tapText("盈利预测");
		waitForUrl(host() + "/WUDS/web/F9/Stock/WEST/EPS/EarningsForecast.aspx?WindCode=600000.SH&wind.sessionid=" + session());
		Device.tapText("研究报告");
		waitForUrl(host() + "/windrchost/default.aspx?tabid=1&col=1020106&type=stock&stockcode=600000&wind.sessionid=" + session());
		Device.tapText("公司新闻");
		waitForUrl(host() + "/F9BulletinNews/News.aspx?windcode=600000.SH&wind.sessionid=" + session());
		// the session may see these pages: no login is asked for
		Device.idle(1000);
		assertTrue(Device.screenText(), Device.find("用户名:") == null);
	}

	@Test
	public void aDeniedPageAsksForTheLogin() throws Exception {
		loggedInAs("expired", "expired123");
		f9Tab();
		// the overview page needs no session; the forecast page is refused for this one
		waitForUrl(host() + "/home/stock/html_wind/600000.SH.shtml");
		Device.idle(1000);
		assertTrue(Device.screenText(), Device.find("用户名:") == null);
		Device.tapText("盈利预测");
		waitForUrl(host() + "/WUDS/web/F9/Stock/WEST/EPS/EarningsForecast.aspx?WindCode=600000.SH&wind.sessionid=" + session());
		assertTrue(Device.screenText(), Device.waitForText("用户名:", 5000));
		assertTrue(Device.find("密码:") != null);
		// The login dialog sits over the F9 screen, so the F9 title is still found.
		assertNotNull(Device.find("深度资料")); // over the F9 screen
		// logging in with an account that may see F9 from that dialog
		fill("密码:", "demo123");
		fill("用户名:", "demo");
		Device.tapLast("登录");
		assertTrue(Device.screenText(), Device.waitForText("验证通过", 5000));
		Device.tapLast("确定");
		// The rebuilt tab reloads the forecast page with the session of the new login.
		f9Tab();
		Device.tapText("盈利预测");
		waitForUrl(host() + "/WUDS/web/F9/Stock/WEST/EPS/EarningsForecast.aspx?WindCode=600000.SH&wind.sessionid=" + session());
		Device.idle(1000);
		assertTrue(Device.screenText(), Device.find("用户名:") == null);
		// a page that sends the browser to the no-access page asks for the login too
		shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), host() + "/F9/NoAccess.htm");
		assertTrue(Device.screenText(), Device.waitForText("用户名:", 3000));
		fill("密码:", "demo123");
		fill("用户名:", "demo");
		Device.tapLast("登录");
		assertTrue(Device.screenText(), Device.waitForText("验证通过", 5000));
		Device.tapLast("确定");
	}

	// ---------------------------------------------------------------- H2 sub-tabs

	@Test
	public void industryComparisonOpensItsSubTabsEachWithItsPage() throws Exception {
		loggedInAs("demo", "demo123");
		f9Tab();
		String before = loadedUrl();
		Device.tapText("行业比较");
		assertTabs("市场表现", "价值分析", "财务比率", "财务数据");
		// A tab with sub-tabs only shows them; the loaded page stays the same.
		assertEquals("行业比较 has no page of its own", before, loadedUrl());
		Device.tapText("价值分析");
		waitForUrl(host() + "/industryrvweb/RVValue.aspx?secCode=600000.SH&wind.sessionid=" + session());
		Device.tapLast("财务数据");
		waitForUrl(host() + "/industryrvweb/RVFinanceData.aspx?secCode=600000.SH&wind.sessionid=" + session());
		// another tab closes the sub-tabs
		Device.tapText("公司公告");
		waitForUrl(host() + "/F9BulletinNews/Bulletin.aspx?windcode=600000.SH&wind.sessionid=" + session());
		// The sub-tab captions must disappear within 3 s.
		assertTrue(Device.screenText(), Device.waitFor(() -> Device.find("价值分析") == null, 3000));
	}

	// ---------------------------------------------------------------- H3 another code, other tab sets

	@Test
	public void searchingAHongKongCompanyShowsTheCompanyTabsAndTheirSubTabs() throws Exception {
		loggedInAs("demo", "demo123");
		f9Tab();
		open("0005", "汇丰控股");
		assertTabs("速览", "公司资料", "董事会及高管", "财务摘要", "盈利预测研报", "行业比较", "公司公告", "公司新闻");
		waitForUrl(host() + "/WindNET/SecInfo/osstock/stockDES/0005.HK.htm");
		Device.tapText("董事会及高管");
		waitForUrl(host() + "/WindNET/osf9service/Model/KeyEmployee.aspx?stockcode=0005.HK&wind.sessionid=" + session());
		Device.tapText("盈利预测研报");
		assertTabs("机构一致预测", "机构预测明细", "研究报告", "公司研报");
		Device.tapText("机构预测明细");
		waitForUrl(host() + "/WUDS/web/F9/HK/WEST/EPS/InstitutionForecastDetail.aspx?WindCode=0005.HK&wind.sessionid=" + session());
		Device.tapText("研究报告");
		// The research page takes the bare code 0005, as it took 600000 in H1, while the other
		// Hong Kong pages take 0005.HK.
		waitForUrl(host() + "/WindRCHost/default.aspx?tabid=1&col=1020106&type=stock&stockcode=0005&wind.sessionid=" + session());
		Device.tapLast("行业比较");
		assertTabs("市场表现", "价值分析", "财务比率", "财务数据");
		Device.tapText("财务比率");
		waitForUrl(host() + "/hkrvweb/default.aspx?mid=finarate&windcode=0005.HK&wind.sessionid=" + session());
	}

	@Test
	public void searchingAnIndexShowsTheIndexTabs() throws Exception {
		loggedInAs("demo", "demo123");
		f9Tab();
		// An index opens its own tab set, and its pages take indexId=000001.SH instead of
		// WindCode.
		open("000001", "上证指数");
		assertTabs("指数概况", "回报统计", "风险分析", "分类回报与排行", "盈利预测", "历史PE/PB", "现金分红统计");
		waitForUrl(host() + "/indexF9/IndexInfo.aspx?indexId=000001.SH&wind.sessionid=" + session());
		Device.tapText("风险分析");
		waitForUrl(host() + "/indexF9/IndexRiskAnalysis.aspx?indexId=000001.SH&wind.sessionid=" + session());
		// and back to a stock
		open("600036", "招商银行");
		assertTabs("股票速览", "投资评级");
		waitForUrl(host() + "/home/stock/html_wind/600036.SH.shtml");
		Device.tapText("投资评级");
		waitForUrl(host() + "/WUDS/web/F9/Stock/WEST/rating/DealerRating.aspx?WindCode=600036.SH&wind.sessionid=" + session());
	}
}
