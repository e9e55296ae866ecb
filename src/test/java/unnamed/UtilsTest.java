/*
 * Robolectric tests of shared helpers: HostConfig built from the saved server list, the DataUtils
 * string splitters and date arithmetic, and StringUtil dates and weeks. UserSettings and
 * HostConfig are singletons that read saved data once, so restart clears both before and after
 * every test. This way each test, and each later test class, builds them again from what is saved.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared helpers the jobs rest on: the host list built from the saved settings, splitting,
 * dates, weeks.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	/** Like a restart of the app: a new activity and new singletons over the same saved data. */
	private static void restart() throws Exception {
		// A new activity, with record storage closed and both singleton instances cleared, makes
		// the next getInstance read the saved data again, as after a real restart.
		Robolectric.buildActivity(MainActivity.class).create();
		RecordStorage.closeAll();
		for (Class c : new Class[] {UserSettings.class, HostConfig.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			// The static field is cleared by reflection, because these classes are only reached
			// through getInstance.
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
		// Entries are name,host[,host...] separated by ';'. The Windin entry lists two hosts, and
		// the trailing ';' leaves an empty last entry.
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
		// A fresh start has no saved list at all: the value is null, not empty.
		assertNull(UserSettings.getInstance().getServerList());
		assertEquals("203.0.113.2:8443", HostConfig.getInstance().pickHost("hqService"));
		HostConfig.getInstance().setHost("hqService", "127.0.0.1:9");
		// Only after save does the changed host survive restart; the other names still come back
		// with their defaults.
		HostConfig.getInstance().save();
		restart();
		assertEquals("127.0.0.1:9", HostConfig.getInstance().pickHost("hqService"));
		assertEquals("203.0.113.1", HostConfig.getInstance().pickHost("wbbWebService"));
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
		// Only single separators split: "a,b,,c," gives "a" and "b,,c", because the doubled comma
		// stays inside the piece and the trailing comma adds nothing. Null input gives null.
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
		// Times are HHmmss integers: 23:59:50 plus 15 s carries past midnight to 00:00:05, which
		// is 5.
		assertEquals(5, DataUtils.addSeconds(235950, 15));
		TimeZone utc = TimeZone.getTimeZone("UTC");
		// 1704067199000 ms is 23:59:59 UTC on the last day of 2023; in GMT+08:00 the same moment
		// is 07:59 on the first day of 2024.
		Date lastSecondOf2023 = new Date(1704067199000L);
		assertEquals("2023-12-31 23:59:59", DataUtils.formatDate(lastSecondOf2023, "yyyy-MM-dd HH:mm:ss", utc));
		assertEquals("2024-01-01 07:59", DataUtils.formatDate(lastSecondOf2023, "yyyy-MM-dd HH:mm",
				TimeZone.getTimeZone("GMT+08:00")));
	}

	@Test
	public void stringUtilDatesTakeUnpaddedTextAndFallBackToToday() {
		// The pattern is padded, but the unpadded "2024-3-5" still parses. Months come back
		// counted from 1.
		CalendarHolder d = StringUtil.parseDate("2024-3-5", "yyyy-MM-dd");
		assertEquals(2024, d.getYear());
		assertEquals(3, d.getMonth());
		assertEquals(5, d.getDay());
		// the date range dialog sends "yyyMMdd", which still prints four year digits
		assertEquals("20240305", StringUtil.formatDate(d, "yyyMMdd"));
		CalendarHolder bad = StringUtil.parseDate("not a date", "yyyy-MM-dd");
		// Text that does not parse gives today's date instead of null or an exception.
		assertEquals(new CalendarHolder().getYear(), bad.getYear());
		// the date range picker's date (I13/I15/I17), made in the afternoon: an afternoon hour stays on its day
		CalendarHolder picked = new CalendarHolder();
		// The hour is set to 15 before the date fields change; the test then checks that the day
		// stays 5 and the hour stays 15.
		picked.getCalendar().set(Calendar.HOUR_OF_DAY, 15);
		picked.setYear(2024);
		picked.setMonth(3);
		picked.setDay(5);
		picked.setHour(15);
		assertEquals(5, picked.getDay());
		assertEquals(15, picked.getCalendar().get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void weeklySeriesMergesDatesOfTheSameMondayToSundayWeek() {
		// isSameDay is true when both dates fall in the same Monday-to-Sunday week: 20240304 is a
		// Monday, and the Sunday after it still matches, but the next Monday does not.
		assertTrue(StringUtil.isSameDay(20240308, 20240304)); // Friday and Monday
		assertTrue(StringUtil.isSameDay(20240310, 20240304)); // Sunday and Monday
		assertFalse(StringUtil.isSameDay(20240311, 20240308)); // next Monday
		// The week starting Monday 20241230 crosses the year end, so a date in 2025 still matches
		// it.
		assertTrue(StringUtil.isSameDay(20250101, 20241230)); // a week across the new year
	}
}
