package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/**
 * The shared helpers the jobs rest on: the saved settings and the host list built from them,
 * splitting, dates, equality, boxed keys, waits.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	/** Like a restart of the app: a new activity and new singletons over the same saved data. */
	private static void restart() throws Exception {
		Robolectric.buildActivity(MainActivity.class).create();
		RecordStorage.closeAll();
		for (Class c : new Class[] {UserSettings.class, HostConfig.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Before
	public void start() throws Exception {
		restart();
	}

	@After
	public void forgetSingletons() throws Exception {
		// later test classes build HostConfig from their own saved list
		restart();
	}

	@Test
	public void hostConfigTakesEachSavedNameAndKeepsTheDefaultsOfTheOthers() {
		UserSettings.getInstance().setServerList("wbbWebService,127.0.0.1:8081;hqService,127.0.0.1:8082;"
				+ "sky,127.0.0.1:8083;F9Domain1,127.0.0.1:8084;Windin,127.0.0.1:1,127.0.0.1:2;");
		HostConfig hosts = HostConfig.getInstance();
		assertEquals("127.0.0.1:8081", hosts.pickHost("wbbWebService"));
		assertEquals("127.0.0.1:8082", hosts.pickHost("hqService"));
		assertEquals("127.0.0.1:8083", hosts.pickHost("sky"));
		assertEquals("127.0.0.1:8084", hosts.pickHost("F9Domain1"));
		// a value that lists several hosts gives one of them
		String windin = hosts.pickHost("Windin");
		assertTrue(windin, windin.equals("127.0.0.1:1") || windin.equals("127.0.0.1:2"));
		// names the list leaves out keep their built-in defaults
		assertEquals("203.0.113.5", hosts.pickHost("F9Domain2"));
		assertEquals("203.0.113.7", hosts.pickHost("ZSSec"));
		assertEquals("203.0.113.8:5500", hosts.pickHost("TradeGTJA"));
	}

	@Test
	public void hostConfigWithoutASavedListUsesTheDefaultsAndSavedHostsSurviveARestart() throws Exception {
		assertNull(UserSettings.getInstance().getServerList());
		assertEquals("203.0.113.2:8443", HostConfig.getInstance().pickHost("hqService"));
		HostConfig.getInstance().setHost("hqService", "127.0.0.1:9");
		HostConfig.getInstance().save();
		restart();
		assertEquals("127.0.0.1:9", HostConfig.getInstance().pickHost("hqService"));
		assertEquals("203.0.113.1", HostConfig.getInstance().pickHost("wbbWebService"));
	}

	@Test
	public void aServerListSavedThroughTheApplicationContextReachesHostConfig() throws Exception {
		// how a start script or a test points the app at the stand-ins before it starts
		RuntimeEnvironment.getApplication().getSharedPreferences("UserSettings", Context.MODE_PRIVATE).edit()
				.putString("serverList", "hqService,127.0.0.1:7;").commit();
		restart();
		assertEquals("127.0.0.1:7", HostConfig.getInstance().pickHost("hqService"));
	}

	@Test
	public void userSettingsStartEmptyAndSurviveANewInstance() throws Exception {
		UserSettings s = UserSettings.getInstance();
		assertNull(s.getAccount());
		assertFalse(s.isLicence());
		assertFalse(s.isTradeSet());
		assertFalse(s.isInfoBarResident());
		assertEquals(0, s.getNewsFont());
		assertEquals("", s.getTradeCompanyDept());
		s.setAccount("user1");
		s.setPassword("pw");
		s.setLicence(true);
		s.setTradeSet(true);
		s.setNewsFont(21);
		s.setTradeCompanyDept("GTJA-001");
		s.setTradeCompanyDept("AJZQ-002");
		s.setString("TRADECOMPANYINFO", "[{}]");
		s.setWeiboUsername("weibo", true);
		s.setWeiboPassword("secret", false);
		restart();
		s = UserSettings.getInstance();
		assertEquals("user1", s.getAccount());
		assertEquals("pw", s.getPassword());
		assertTrue(s.isLicence());
		assertTrue(s.isTradeSet());
		assertEquals(21, s.getNewsFont());
		assertEquals("GTJA-001|AJZQ-002|", s.getTradeCompanyDept());
		assertEquals("[{}]", s.getString("TRADECOMPANYINFO"));
		assertNull(s.getString("r_module_market_datetime"));
		assertEquals("weibo", s.getWeiboUsername());
		assertNull(s.getWeiboPassword());
		// a logout keeps the user saved but empty
		s.setAccount("");
		restart();
		assertEquals("", UserSettings.getInstance().getAccount());
	}

	@Test
	public void defaultNewsColumnsAreNamedAndNumbered() {
		Vector columns = DataUtils.splitByDelimiter(UserSettings.getInstance().getNewsColumns(), "|");
		assertEquals(11, columns.size());
		for (int i = 0; i < columns.size(); i++) {
			Vector pair = DataUtils.splitByDelimiter((String) columns.elementAt(i), ",");
			assertEquals(StringTable.getInstance().getString(90 + i), pair.elementAt(0));
			assertEquals(90 + i, Integer.parseInt((String) pair.elementAt(1)));
		}
		UserSettings.getInstance().setNewsColumns("b,91|a,90|");
		assertEquals("b,91|a,90|", UserSettings.getInstance().getNewsColumns());
	}
	@Test
	public void splitToArrayTakesMultiCharacterSeparatorsAndDropsTheTrailingEmptyPiece() {
		// the trade replies are split on "<|>" and "[WES]"
		assertArrayEquals(new String[] {"0", "ok", "x"}, DataUtils.splitToArray("0<|>ok<|>x<|>", "<|>"));
		assertArrayEquals(new String[] {"E1", "msg"}, DataUtils.splitToArray("E1[WES]msg", "[WES]"));
		assertArrayEquals(new String[] {"127.0.0.1", "9000"}, DataUtils.splitToArray("127.0.0.1:9000", ":"));
		assertArrayEquals(new String[] {"host"}, DataUtils.splitToArray("host", ":"));
		assertEquals(0, DataUtils.splitToArray("", ":").length);
	}

	@Test
	public void splitByDelimiterKeepsDoubledSeparatorsInsideAPiece() {
		Vector v = DataUtils.splitByDelimiter("a,b,,c,", ",");
		assertEquals(2, v.size());
		assertEquals("a", v.elementAt(0));
		assertEquals("b,,c", v.elementAt(1));
		assertNull(DataUtils.splitByDelimiter(null, ","));
	}

	@Test
	public void dateAndTimeFormatsPadAndCarry() {
		assertEquals("09:30", DataUtils.formatHourMinute(93000));
		assertEquals("00:00", DataUtils.formatHourMinute(0));
		assertEquals("15:01:05", DataUtils.formatTime(150105));
		assertEquals("2024/03/05", DataUtils.formatSlashDate(20240305));
		assertEquals(20240301, DataUtils.addDays(20240228, 2));
		assertEquals(20240101, DataUtils.addDays(20231231, 1));
		assertEquals(20231231, DataUtils.addDays(20240101, -1));
		assertEquals(20240305, DataUtils.addDays(20240305, 0));
		assertEquals(5, DataUtils.addSeconds(235950, 15));
		TimeZone utc = TimeZone.getTimeZone("UTC");
		Date lastSecondOf2023 = new Date(1704067199000L);
		assertEquals("2023-12-31 23:59:59", DataUtils.formatDate(lastSecondOf2023, "yyyy-MM-dd HH:mm:ss", utc));
		assertEquals("2024-01-01 07:59", DataUtils.formatDate(lastSecondOf2023, "yyyy-MM-dd HH:mm",
				TimeZone.getTimeZone("GMT+08:00")));
	}

	@Test
	public void stringUtilDatesTakeUnpaddedTextAndFallBackToToday() {
		CalendarHolder d = StringUtil.parseDate("2024-3-5", "yyyy-MM-dd");
		assertEquals(2024, d.getYear());
		assertEquals(3, d.getMonth());
		assertEquals(5, d.getDay());
		// the date range dialog sends "yyyMMdd", which still prints four year digits
		assertEquals("20240305", StringUtil.formatDate(d, "yyyMMdd"));
		CalendarHolder bad = StringUtil.parseDate("not a date", "yyyy-MM-dd");
		assertEquals(new CalendarHolder().getYear(), bad.getYear());
	}

	@Test
	public void stringUtilEqualityIsNullSafe() {
		assertTrue(StringUtil.isEqual(null, null));
		assertFalse(StringUtil.isEqual(null, "a"));
		assertFalse(StringUtil.isEqual("a", null));
		assertTrue(StringUtil.isEqual("600000.SH", new String("600000.SH")));
		assertTrue(StringUtil.isSame(null, null));
		assertFalse(StringUtil.areEqual("a", "b"));
		assertTrue(StringUtil.equal("x", "x"));
	}

	@Test
	public void intKeysAreBoxedSoIntAndIntegerLookupsMeet() {
		Hashtable t = new Hashtable();
		Object receiver = new Object();
		StringUtil.put(t, 7, receiver);
		StringUtil.put(t, 3, 7);
		assertSame(receiver, StringUtil.get(t, Integer.valueOf(7)));
		assertSame(receiver, StringUtil.lookupInt(t, ((Integer) StringUtil.lookupInt(t, 3)).intValue()));
		StringUtil.putArray(t, 4, new String[] {"title", "url"});
		assertArrayEquals(new String[] {"title", "url"}, (String[]) StringUtil.getArray(t, 4));
		assertNull(StringUtil.getArray(t, 5));
		assertTrue(StringUtil.containsKey(t, Integer.valueOf(3)));
		StringUtil.remove(t, Integer.valueOf(3));
		assertFalse(StringUtil.containsKey(t, Integer.valueOf(3)));
		assertFalse(StringUtil.vectorContains(null, "x"));
	}

	@Test
	public void replaceChangesEveryLiteralOccurrence() {
		assertEquals("a%25b%25", StringUtil.replace("a%b%", "%", "%25"));
		assertEquals("u?c=600000.SH&s=S&n=600000", StringUtil.replace(StringUtil.replace(StringUtil.replace(
				"u?c=#WINDCODE#&s=#SESSION#&n=#WINDCODENOEXTENSION#", "#WINDCODE#", "600000.SH"),
				"#SESSION#", "S"), "#WINDCODENOEXTENSION#", "600000"));
		assertTrue(StringUtil.endsWith("http://h/NoAccess.htm", "NoAccess.htm"));
	}

	@Test
	public void weeklySeriesMergesDatesOfTheSameMondayToSundayWeek() {
		assertTrue(StringUtil.isSameDay(20240308, 20240304)); // Friday and Monday
		assertTrue(StringUtil.isSameDay(20240310, 20240304)); // Sunday and Monday
		assertFalse(StringUtil.isSameDay(20240311, 20240308)); // next Monday
		assertTrue(StringUtil.isSameDay(20250101, 20241230)); // a week across the new year
	}

	@Test(timeout = 5000)
	public void waitReturnsWhenSignalled() throws Exception {
		final Object lock = new Object();
		final boolean[] done = new boolean[1];
		Thread waiter = new Thread() {
			public void run() {
				synchronized (lock) {
					try {
						while (!done[0]) {
							StringUtil.waitOn(lock);
						}
					} catch (InterruptedException e) {
					}
				}
			}
		};
		waiter.start();
		synchronized (lock) {
			done[0] = true;
			StringUtil.signalAll(lock);
		}
		waiter.join();
		long start = StringUtil.now();
		synchronized (lock) {
			StringUtil.waitFor(lock, 50);
		}
		assertTrue(StringUtil.now() - start >= 40);
	}
}
