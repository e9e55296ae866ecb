/*
 * Thin static wrappers over java.lang, java.util, java.text and Android calls, several of them
 * doing the same thing under two names. Int keys and values are boxed with Integer.valueOf, so
 * get(table, 5) finds what put(table, 5, ...) stored. The date text helpers build a new
 * SimpleDateFormat on each call in the default time zone, while the week test uses UTC calendar
 * arithmetic.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Static helpers used all over the code: null-safe string equality, Hashtable access with
 * boxed int keys, monitor waits and wake-ups, sleeping and the clock, charset conversion,
 * date text and class-path resources.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True when both are null or a equals b. */
    public static boolean isEqual(String a, String b) {
        // A null and a non-null string give false, never a NullPointerException.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean areEqual(String a, String b) {
        return isEqual(a, b);
    }

    public static void put(Hashtable table, Object key, Object value) {
        table.put(key, value);
    }

    /**
     * Boxing keeps int keys equal to Integer keys put elsewhere, since Hashtable compares keys
     * with equals().
     */
    public static void put(Hashtable table, int key, Object value) {
        table.put(Integer.valueOf(key), value);
    }

    public static void put(Hashtable table, int key, int value) {
        table.put(Integer.valueOf(key), Integer.valueOf(value));
    }

    public static void putEntry(Hashtable table, Object key, Object value) {
        table.put(key, value);
    }

    public static void putEntry(Hashtable table, int key, Object value) {
        put(table, key, value);
    }

    /**
     * The array itself is stored, so later changes to it show through the table.
     */
    public static void putArray(Hashtable table, int key, String[] value) {
        put(table, key, value);
    }

    public static Object get(Hashtable table, Object key) {
        return table.get(key);
    }

    public static Object get(Hashtable table, int key) {
        return table.get(Integer.valueOf(key));
    }

    public static Object lookupInt(Hashtable table, int key) {
        return get(table, key);
    }

    public static Object lookupKey(Hashtable table, Object key) {
        return table.get(key);
    }

    public static boolean containsKey(Hashtable table, Object key) {
        return table.containsKey(key);
    }

    public static void remove(Hashtable table, Object key) {
        table.remove(key);
    }

    /** False for a null vector. */
    public static boolean vectorContains(Vector vector, Object item) {
        // contains() uses equals(), so an equal object counts, not only the same one.
        return vector != null && vector.contains(item);
    }

    /**
     * Appends in source order at the end of dest; a null src throws NullPointerException.
     */
    public static void addAll(Vector dest, Vector src) {
        for (int i = 0; i < src.size(); i++) {
            dest.addElement(src.elementAt(i));
        }
    }

    /** The caller holds the lock's monitor, as for Object.wait(). */
    public static void waitOn(Object lock) throws InterruptedException {
        // Without the monitor, Object.wait throws IllegalMonitorStateException; the same holds for
        // the waits and notifies below.
        lock.wait();
    }

    public static void waitOn(Object lock, long ms) throws InterruptedException {
        // ms 0 waits without limit, as Object.wait(0) does, and a negative value throws
        // IllegalArgumentException.
        lock.wait(ms);
    }

    public static void await(Object lock) throws InterruptedException {
        lock.wait();
    }

    public static void await(Object lock, long ms) throws InterruptedException {
        lock.wait(ms);
    }

    public static void notifyOne(Object lock) {
        // Wakes one waiting thread of the JVM's choosing; notifyAll below wakes all of them.
        lock.notify();
    }

    public static void signal(Object lock) {
        lock.notify();
    }

    public static void notifyAll(Object lock) {
        lock.notifyAll();
    }

    public static void signalAll(Object lock) {
        lock.notifyAll();
    }

    public static void sleepMillis(long ms) throws InterruptedException {
        // Throws InterruptedException when the thread is interrupted while asleep.
        Thread.sleep(ms);
    }

    public static void sleep(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    public static long now() {
        // Wall-clock milliseconds since the epoch, which move when the system clock is changed.
        return System.currentTimeMillis();
    }

    public static boolean endsWith(String s, String suffix) {
        return s.endsWith(suffix);
    }

    /** Replaces every occurrence of target, taken literally. */
    public static String replace(String src, String target, String repl) {
        return src.replace(target, repl);
    }

    public static String decode(byte[] b, String enc) throws UnsupportedEncodingException {
        // An unknown charset name throws UnsupportedEncodingException.
        return new String(b, enc);
    }

    public static String decode(byte[] b, int off, int len, String enc) throws UnsupportedEncodingException {
        // Decodes len bytes starting at off; a range outside b throws IndexOutOfBoundsException.
        return new String(b, off, len, enc);
    }

    public static byte[] getBytes(String s, String enc) throws UnsupportedEncodingException {
        return s.getBytes(enc);
    }

    /** The class-path resource at path, or null when there is none. */
    public static InputStream openInput(String path) {
        // A path starting with '/' is found from the class-path root; any other path is relative
        // to this class's package.
        return StringUtil.class.getResourceAsStream(path);
    }

    /** Text that does not parse gives the current date. */
    public static CalendarHolder parseDate(String text, String pattern) {
        CalendarHolder holder = new CalendarHolder();
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as a 13th month
            // roll over instead of failing, and parsing reads only as much of text as the pattern
            // matches.
            holder.getCalendar().setTime(new SimpleDateFormat(pattern).parse(text));
        } catch (ParseException e) {
        }
        return holder;
    }

    public static String formatDate(CalendarHolder date, String pattern) {
        // Uses the default time zone, the same one parseDate uses.
        return new SimpleDateFormat(pattern).format(date.getCalendar().getTime());
    }

    /**
     * Tells whether two yyyyMMdd dates fall in the same week (Monday to Sunday), the period of
     * one bar in the weekly series.
     */
    public static boolean isSameDay(int a, int b) {
        return weekOf(a) == weekOf(b);
    }

    private static long weekOf(int date) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() drops the current time, so the value is midnight UTC of that day and divides
        // into whole days.
        c.clear();
        // A yyyyMMdd value splits as date / 10000 for the year, date / 100 % 100 for the month
        // (less one, as Calendar months start at 0) and date % 100 for the day.
        c.set(date / 10000, date / 100 % 100 - 1, date % 100);
        // Whole days since the epoch. For example, day 4 is a Monday and gives (4 + 3) / 7 = 1,
        // the Sunday after, day 10, gives 13 / 7 = 1, and day 11 starts week 2.
        long days = c.getTimeInMillis() / 86400000L;
        // 1970-01-01 was a Thursday, so weeks counted from Monday start 3 days earlier.
        return (days + 3) / 7;
    }

    /** The phone's device id, or null when the platform does not give it. */
    public static String getDeviceId(Context ctx) {
        try {
            // Any exception, such as a SecurityException when the phone-state permission is
            // missing, gives null.
            return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
