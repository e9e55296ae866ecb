/*
 * Static helpers for stock codes, prices, dates, times, bytes and text. They cover money and
 * decimal formatting, day and second arithmetic on packed yyyyMMdd and HHmmss integers,
 * little-endian byte decoding, string splitting, stock-code classification, and reading delimited
 * text resources. Two shared static tables, codeCache and idCache, are filled through putCode and
 * putId and read back by linear scans in getCodeByKey and getIdByKey; getPriceUnit turns the
 * looked-up code into a power of ten. Date shifting runs through accumulateMonthDays, daysInYear
 * and dayOfYearToDate. File reading runs from readSplitLines through readLines, readText and
 * readBytes, and ends in splitByDelimiter.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class DataUtils {
	/**
	 * Maps a stock code to an Integer; filled by putCode, scanned by getCodeByKey, whose result
	 * getPriceUnit passes to powerOfTen.
	 */
	public static Hashtable codeCache = new Hashtable();
	/**
	 * Maps a stock code to an Integer; filled by putId (ResponseParser3.parseStockList stores 1
	 * for type codes "A" and "B") and read by getIdByKey.
	 */
	public static Hashtable idCache = new Hashtable();

	/**
	 * Parses decimal, or hexadecimal after a "0x" or "0X" prefix, so "0x1F" gives 31; any failure,
	 * including null or empty text, returns 0 because the exception is swallowed.
	 */
	public static int parseIntSafe(String text) {
		int result = 0;
		try {
			if (!text.startsWith("0x") && !text.startsWith("0X")) {
				result = Integer.parseInt(text);
			} else {
				result = Integer.parseInt(text.substring(2), 16);
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Shifts a packed yyyyMMdd integer by a signed number of days: the date becomes a 1-based day
	 * of year, the days are added, whole years are peeled off or borrowed until the count lies in
	 * 1..daysInYear, and dayOfYearToDate packs it back. Example: month 2 day 28 in a leap year is
	 * 31+28=59, plus 2 is 61, which comes back out as month 3 day 1. Zero days returns the input
	 * unchanged.
	 */
	public static int addDays(int dateTime, int days) {
		if (days != 0) {
			int day = dateTime % 100;
			int month = (dateTime % 10000) / 100;
			int year = dateTime / 10000;

			int dayCount = accumulateMonthDays(year, month, day) + days;
			// Subtracts the length of the current year before advancing, so each year's own leap
			// status is used in order.
			while (dayCount > daysInYear(year)) {
				dayCount -= daysInYear(year);
				year++;
			}
			// A count of 0 means the last day of the previous year, hence <= rather than <.
			while (dayCount <= 0) {
				year--;
				dayCount += daysInYear(year);
			}
			dateTime = dayOfYearToDate(year, dayCount);
		}
		return dateTime;
	}

	/**
	 * An unknown code falls to getCodeByKey's default of 2, giving a unit of 100.
	 */
	public static int getPriceUnit(String exchangeCode) {
		int code = getCodeByKey(exchangeCode);
		return powerOfTen(code);
	}

	/**
	 * Current local date as eight digits via formatDate's token replacement.
	 */
	public static String getToday() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		return formatDate(calendar.getTime(), "yyyyMMdd", TimeZone.getDefault());
	}

	/**
	 * Scales to 亿 above 1e8 or 万 above 1e4 with one rounded decimal, otherwise rounds to a whole
	 * number, then groups thousands. Examples: 123456789 gives "1.2亿", 56789 gives "5.7万", 9876
	 * gives "9,876". A value exactly at a threshold stays in the smaller band.
	 */
	public static String formatMoney(double value) {
		double units = 10000;
		double base = 100000000;

		double divisor;
		int decimals;
		String suffix;

		if (value > base) {
			divisor = base;
			decimals = 1;
			suffix = "亿";
		} else if (value > units) {
			divisor = units;
			decimals = 1;
			suffix = "万";
		} else {
			divisor = 1;
			decimals = 0;
			suffix = "";
		}
		String formattedValue = formatDecimal((value / divisor), decimals) + suffix;
		formattedValue = addThousandsSeparator(formattedValue);
		return formattedValue;
	}

	/**
	 * Returns the text after the first dot, so "600000.SH" gives "SH"; no dot, or a dot at index
	 * 0, gives "".
	 */
	public static String getDecimalPart(String value) {
		int point = value.indexOf(".");
		if (point > 0) {
			return value.substring(++point, value.length());
		}
		return "";
	}

	public static boolean isAShare(String ticker) {
		if (ticker == null || ticker.equals("")) {
			return false;
		} else {
			// && binds tighter than ||, so this is true for either a "00" prefix with ".SZ" or a
			// "60" prefix with ".SH".
			return ticker.startsWith("00") && ticker.endsWith(".SZ") || ticker.startsWith("60") && ticker.endsWith(".SH");
		}
	}

	/**
	 * Uses bits 8–15 of the value, so 0x0100 gives type 1 and "A"; the low byte is ignored.
	 */
	public static String getTypeCodeFromShift(int type) {
		return DataUtils.getTypeCode(((byte) (type >> 8)));
	}

	public static String getBoardType(String code) {
		if (code == null) {
			return "";
		} else {
			// Codes starting "900" or "200" are "B"; every other non-null code is "A".
			return !code.startsWith("900") && !code.startsWith("200") ? "A" : "B";

		}
	}

	public static String getExchangeCode(String code) {
		if (code == null) {
			return "";
		} else {
			// Maps suffix "SH" to "SS" and "SZ" to itself; any other or missing suffix gives "".
			return getDecimalPart(code).equals("SH") ? "SS" : getDecimalPart(code).equals("SZ") ? "SZ" : "";
		}

	}

	/**
	 * Walks elements() and keys() in step, pairing the n-th value with the n-th key, so it relies
	 * on both enumerations visiting entries in the same order. Returns 2 when no key matches; cost
	 * is linear in the table size.
	 */
	public static int getCodeByKey(String key) {
		EnumerationIterator codes = new EnumerationIterator(codeCache.elements());
		EnumerationIterator keys = new EnumerationIterator(codeCache.keys());
		while (codes.hasNext()) {
			Object kObj = keys.next();
			Object cObj = codes.next();
			if (kObj.toString().equals(key)) {
				return ((Integer) cObj).intValue();
			}
		}
		return 2;
	}

	/**
	 * Same lookup as getCodeByKey, including the default of 2.
	 */
	public static int getCodeAlias(String s) {
		return getCodeByKey(s);
	}

	/**
	 * Any code containing "NV." is rejected first, then any containing "V.SZ" is accepted, so
	 * "NV.SZ" is false. A ".SH" code qualifies when its number is odd and in 159001–159999,
	 * 160000–169999 or 510001–510999; "510051.SH" is true while "510050.SH" is false.
	 */
	public static boolean isListedFund(String code) {
		if (code.indexOf("NV.") + 1 > 0) {
			return false;
		}
		if (code.indexOf("V.SZ") + 1 > 0) {
			return true;
		}
		if (code.indexOf(".SH") + 1 > 0) {
			// The digits before the suffix: "510051.SH" parses as 510051. A parse failure leaves
			// number at 0, which matches no range.
			int end = code.indexOf(".");
			int number = 0;
			try {
				number = Integer.parseInt(code.substring(0, end));
			} catch (Exception ignored) {
			}
			if ((number >= 159001 && number <= 159999 || number >= 510001 && number <= 510999 || number >= 160000 && number <= 169999)
					&& isOdd(number)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Repeated multiplication for non-negative powers; 0 or a negative power returns 1, and
	 * pow(10, 3) gives 1000.
	 */
	public static float pow(float number, int power) {
		float result = 1.0f;
		while (power > 0) {
			result *= number;
			power--;
		}
		return result;
	}

	/**
	 * Adds the full lengths of the months before month to day, so month 3 day 1 in a leap year
	 * gives 31+29+1=61.
	 */
	private static int accumulateMonthDays(int year, int month, int day) {
		for (int i = 1; i < month; i++) {
			day += daysInMonth(year, i);
		}
		return day;
	}

	/**
	 * Up to August, February depends on the leap year, other even months have 30 days and odd
	 * months 31; from September the pattern flips, with odd months 30 and even months 31.
	 */
	private static int daysInMonth(int year, int month) {
		if (month < 9) {
			if (month == 2)
				return isLeapYear(year) ? 29 : 28;
			else if (month % 2 == 0 && month != 8)
				return 30;
			else return 31;
		} else {
			if (month % 2 != 0)
				return 30;
			else return 31;
		}
	}

	/**
	 * Little-endian: src[0] is the low byte and src[3], left unmasked, carries the sign, so four
	 * 0xFF bytes give -1. Needs at least four bytes.
	 */
	public static int readSignedIntLE(byte[] src) {
		int res = 0xFFFFFFFF & src[3] << 24 | (0x00FF0000 & src[2] << 16) | (0x0000FF00 & src[1] << 8) | (0x000000FF & src[0] << 0);
		return res;
	}


	/**
	 * Same banding and thresholds as formatMoney, but rounds through formatDecimalTruncated.
	 */
	public static String formatMoneyTruncated(double value) {
		double base = 1e8;
		double units = 1e4;
		double divisor;
		int decimals;
		String suffix;
		if (value > base) {
			divisor = base;
			decimals = 1;
			suffix = "亿";
		} else if (value > units) {
			divisor = units;
			decimals = 1;
			suffix = "万";
		} else {
			divisor = 1;
			decimals = 0;
			suffix = "";
		}
		String formattedValue = formatDecimalTruncated((value / divisor), decimals) + suffix;
		formattedValue = addThousandsSeparator(formattedValue);
		return formattedValue;
	}

	/**
	 * Rounds half up on the magnitude and reattaches the sign. With decimals above 0 it adds half
	 * a unit, scales by 10^decimals and truncates to long, then splits that into an integer part
	 * and a zero-padded fraction: 3.05 with 2 decimals becomes 305, giving "3.05".
	 */
	public static String formatDecimal(double value, int decimals) {
		String sign = "";
		if (value < 0) {
			sign = "-";
			value = -value;
		}
		if (decimals == 0) {
			return sign + Integer.toString((int) (value + 0.5f));
		} else {
			int pow = (int) pow(10.0f, decimals);
			long signed = (long) ((value + 0.5f / pow) * pow);
			// The zero case keeps the sign, so -0.4 with 1 decimal scales to 4 and prints "-0.4".
			String integerPart = signed / pow == 0 ? sign + "0" : sign + Long.toString(signed / pow);
			String fractionPart = padZeroLeft(Long.toString(Math.abs(signed) % pow), decimals);
			return integerPart + "." + fractionPart;
		}
	}

	/**
	 * Same arithmetic as formatDecimal, except the half-unit offset is a double rather than a
	 * float.
	 */
	public static String formatDecimalTruncated(double value, int decimals) {
		String sign = "";
		if (value < 0) {
			sign = "-";
			value = -value;
		}
		if (decimals == 0) {
			// As in formatDecimal, the sign is prepended when decimals is 0, so negative whole
			// values print with "-".
			return sign + Long.toString((int) (value + 0.5));
		} else {
			int pow = (int) pow(10.0f, decimals);
			long signed = (long) ((value + 0.5 / pow) * pow);
			String integerPart = signed / pow == 0 ? sign + "0" : sign + Long.toString(signed / pow);
			String fractionPart = padZeroLeft(Long.toString(Math.abs(signed) % pow), decimals);
			return integerPart + "." + fractionPart;
		}
	}

	/**
	 * Prepends fillChar until the length is reached; padLeft("", 30, "-") builds the 30-dash
	 * separator used by ResponseParser3.
	 */
	public static String padLeft(String str, int length, String fillChar) {
		while (str.length() < length) {
			str = fillChar + str;
		}
		return str;
	}

	/**
	 * Joins the text around each delimiter, so "1,234" with "," gives "1234"; null or empty input
	 * gives "".
	 */
	public static String removeDelimiter(String str, String delimiter) {
		String all = "";
		if (str != null && str.length() != 0) {
			int index;
			while (str.indexOf(delimiter) > 0) {
				index = str.indexOf(delimiter);
				all += str.substring(0, index);
				str = str.substring(index + 1);
			}
			all += str;
		}
		return all;
	}

	/**
	 * Literal, case-sensitive replacement of the first match only; with no match str is returned
	 * as is.
	 */
	public static String replaceFirst(String str, String r, String s) {
		int index = str.indexOf(r);
		return (index >= 0) ? str.substring(0, index) + s + str.substring(index + r.length()) : str;
	}

	/**
	 * Replaces the first yyyy, MM, dd, HH, mm and ss tokens with calendar fields in the given time
	 * zone, zero-padding the two-digit fields. Case sensitivity keeps MM (month) and mm (minute)
	 * apart, and a token that appears twice is replaced only once.
	 */
	public static String formatDate(Date date, String pattern, TimeZone timezone) {
		Calendar calendar = Calendar.getInstance(timezone);
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		pattern = replaceFirst(pattern, "yyyy", Integer.toString(year));
		pattern = replaceFirst(pattern, "MM", padZeroLeft(new Integer(month).toString(), 2));
		pattern = replaceFirst(pattern, "dd", padZeroLeft(new Integer(day).toString(), 2));
		pattern = replaceFirst(pattern, "HH", padZeroLeft(new Integer(hour).toString(), 2));
		pattern = replaceFirst(pattern, "mm", padZeroLeft(new Integer(minute).toString(), 2));
		pattern = replaceFirst(pattern, "ss", padZeroLeft(new Integer(second).toString(), 2));
		return pattern;
	}

	/**
	 * Appends the pieces to destination and returns that same Vector. A piece between adjacent
	 * delimiters is added only when keepEmptyStr is set, and the trailing piece only if it is
	 * non-empty.
	 */
	public static Vector splitInto(String originalStr, String delimiter, boolean keepDelimiter, boolean keepEmptyStr, Vector destination) {
		int prevIndex = 0, searchStartIndex = 0, delimiterLength = delimiter.length();
		int index;
		while ((index = originalStr.indexOf(delimiter, searchStartIndex)) != -1) {
			if (keepEmptyStr || index > searchStartIndex) {
				destination.addElement(originalStr.substring(prevIndex, index));
			}
			if (!keepDelimiter) {
				destination.addElement(delimiter);
			}
			searchStartIndex = index + delimiterLength;
			prevIndex = searchStartIndex;
		}
		if (prevIndex < originalStr.length()) {
			destination.addElement(originalStr.substring(prevIndex));
		}
		return destination;
	}

	public static void putCode(String stockCode, int code) {
		codeCache.put(stockCode, new Integer(code));
	}

	public static void putId(String stockCode, int type) {
		idCache.put(stockCode, new Integer(type));
	}

	/**
	 * True only for 11 characters that start "13", "15" or "18" and whose remaining nine are ASCII
	 * digits.
	 */
	public static boolean isMobileNumber(String number) {
		if (number != null && number.length() == 11) {
			String prefix = number.substring(0, 2);
			if (StringUtil.isEqual(prefix, "13") || StringUtil.isEqual(prefix, "15") || StringUtil.isEqual(prefix, "18")) {
				for (int i = 2; i < number.length(); i += 1) {
					if (number.charAt(i) < '0' || number.charAt(i) > '9') {
						return false;
					}
				}
				return true;
			} else return false;
		}
		return false;
	}

	/**
	 * Maps 0..7 to 10^index; any other index, including a negative one, gives 10.
	 */
	public static int powerOfTen(int index) {
		int result;
		switch (index) {
			case 0:
				result = 1;
				break;
			case 1:
				result = 10;
				break;
			case 2:
				result = 100;
				break;
			case 3:
				result = 1000;
				break;
			case 4:
				result = 10000;
				break;
			case 5:
				result = 100000;
				break;
			case 6:
				result = 1000000;
				break;
			case 7:
				result = 10000000;
				break;
			default:
				result = 10;
		}
		return result;
	}

	/**
	 * Same little-endian layout as readSignedIntLE built in a loop; each byte is masked before
	 * shifting, and the top byte shifted by 24 still sets the sign.
	 */
	public static int readIntLE(byte[] bytes) {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			result += (bytes[i] & 0xff) << i * 8;
		}
		return result;
	}

	/**
	 * Adds seconds to a packed HHmmss time, carrying into minutes and hours and wrapping at 24.
	 * Example: 235950 plus 20 gives second 70, so minute 60 and second 10, then hour 24 and minute
	 * 0, wrapping to hour 0 for a result of 10 (00:00:10).
	 */
	public static int addSeconds(int timeInt, int seconds) {
		if (seconds != 0) {
			int second, minute, hour;
			second = timeInt % 100;
			minute = (timeInt % 10000) / 100;
			hour = timeInt / 10000;
			if (second + seconds >= 60) {
				minute += (second + seconds) / 60;
				second = (second + seconds) % 60;
			} else {
				second = second + seconds;
			}

			if (minute >= 60) {
				hour = hour + minute / 60;
				minute = minute % 60;
			}
			if (hour >= 24) {
				hour = hour % 24;
			}
			return hour * 10000 + minute * 100 + second;
		}
		return timeInt;
	}

	/**
	 * Subtracts month lengths until the remainder fits in the current month, leaving the month
	 * number and the day of that month.
	 */
	private static int dayOfYearToDate(int year, int dayCount) {
		int month;
		for (month = 1; month <= 12; month++) {
			int dayInMonth = daysInMonth(year, month);
			if (dayCount > dayInMonth) {
				dayCount = dayCount - dayInMonth;
			} else {
				break;
			}
		}
		if (month > 12) {
			month = 1;
		}
		int dateTime = year * 10000 + month * 100 + dayCount;
		return dateTime;
	}

	/**
	 * Unsigned 16-bit little-endian value: {0x34, 0x12} gives 0x1234 = 4660, always in 0..65535.
	 */
	public static int readShortLE(byte[] bytes) {
		return (0x0000ff00 & bytes[1] << 8) + (0x00 | (0x000000ff & bytes[0]) << 0);
	}

	public static boolean isOdd(int number) {
		return !isEven(number);
	}

	public static boolean isEven(int number) {
		// Tests the low bit, so negatives work too: -3 counts as odd.
		return (number & 1) == 0;
	}

	private static boolean isLeapYear(int year) {
		return year % 4 == 0 || year % 100 == 0 && year % 400 == 0;
	}

	private static int daysInYear(int year) {
		return (isLeapYear(year)) ? 366 : 365;
	}

	/**
	 * Reads the resource opened by StringUtil.openInput in chunks sized by available(), stopping
	 * once available() reports 0. An exception prints a message instead of propagating.
	 */
	private static byte[] readBytes(String filename) {
		ByteArrayWriter writer = new ByteArrayWriter();
		byte[] res = null;
		try {
			java.io.InputStream source = StringUtil.openInput(filename);
			int type;
			while ((type = source.available()) > 0) {
				if (type == 1) {
					int and = source.read();
					if (and != -1) {
						writer.write(and);
					}
				} else {
					res = new byte[type];
					int realLength = source.read(res);
					writer.write(res, 0, realLength);
				}
			}
			res = writer.toByteArray();
			source.close();
		} catch (Exception e) {
			System.out.println("Get file data array error " + e);
		}
		return res;
	}

	/**
	 * Decodes the bytes as UTF-8 and drops a leading U+FEFF byte-order mark (65279). An empty or
	 * unreadable file leaves result null; the charAt call then throws and the catch returns null.
	 */
	private static String readText(String filename) {
		String result = null;
		try {
			byte[] buffer = readBytes(filename);
			if (buffer != null && buffer.length > 0) {
				result = StringUtil.decode(buffer, "UTF-8");
			}
			if (result.charAt(0) == 65279) {
				result = result.substring(1, result.length());
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Builds one Vector of fields per line via splitByDelimiter, so doubled delimiters stay inside
	 * a field. A missing file yields an empty Vector, not null.
	 */
	public static Vector readSplitLines(String filename, String delimiter) {
		Vector lines = readLines(filename);
		Vector result = new Vector();
		if (lines != null) {
			for (int i = 0; i < lines.size(); i++) {
				String item = (String) lines.elementAt(i);
				result.addElement(splitByDelimiter(item, delimiter));
			}
		}
		return result;
	}

	/**
	 * Splits only on CRLF, so a lone LF stays inside a line. A CRLF at the very start is skipped
	 * without adding a line, and a last line with no CRLF is still added.
	 */
	private static Vector readLines(String filename) {
		String text = readText(filename);
		Vector lines = new Vector();
		int startIndex = 0;
		if (text != null) {
			while (startIndex < text.length()) {
				int newIndex = text.indexOf("\r\n", startIndex);
				if (newIndex > 0) {
					String line = text.substring(startIndex, newIndex);
					newIndex += 2;
					lines.addElement(line);
					startIndex = newIndex;
				} else if (newIndex == 0) {
					startIndex = newIndex + 2;
				} else {
					if (startIndex < text.length()) {
						lines.addElement(text.substring(startIndex));
					}
					break;
				}
			}
		}
		return lines;
	}

	/**
	 * Same paired scan as getCodeByKey, but over idCache and defaulting to 0.
	 */
	public static int getIdByKey(String key) {
		EnumerationIterator ids = new EnumerationIterator(idCache.elements());
		EnumerationIterator keys = new EnumerationIterator(idCache.keys());
		while (ids.hasNext()) {
			Object kObj = keys.next();
			Object idObj = ids.next();
			if (kObj.toString().equals(key)) {
				return ((Integer) idObj).intValue();
			}
		}
		return 0;
	}

	/**
	 * Fixed map from 1..37 to letter codes; any other value gives "".
	 */
	private static String getTypeCode(byte type) {
		String result;
		if (type == 1) {
			result = "A";
		} else if (type == 2) {
			result = "B";
		} else if (type == 3) {
			result = "D";
		} else if (type == 4) {
			result = "F";
		} else if (type == 5) {
			result = "G";
		} else if (type == 6) {
			result = "J";
		} else if (type == 7) {
			result = "K";
		} else if (type == 8) {
			result = "M";
		} else if (type == 9) {
			result = "N";
		} else if (type == 10) {
			result = "O";
		} else if (type == 11) {
			result = "P";
		} else if (type == 12) {
			result = "Q";
		} else if (type == 13) {
			result = "S";
		} else if (type == 14) {
			result = "T";
		} else if (type == 15) {
			result = "X";
		} else if (type == 16) {
			result = "Z";
		} else if (type == 17) {
			result = "CJ";
		} else if (type == 18) {
			result = "BX";
		} else if (type == 19) {
			result = "DA";
		} else if (type == 20) {
			result = "DQ";
		} else if (type == 21) {
			result = "EX";
		} else if (type == 22) {
			result = "FT";
		} else if (type == 23) {
			result = "FX";
		} else if (type == 24) {
			result = "QL";
		} else if (type == 25) {
			result = "QZ";
		} else if (type == 26) {
			result = "II";
		} else if (type == 27) {
			result = "IR";
		} else if (type == 28) {
			result = "LC";
		} else if (type == 29) {
			result = "MT";
		} else if (type == 30) {
			result = "OF";
		} else if (type == 31) {
			result = "RB";
		} else if (type == 32) {
			result = "SG";
		} else if (type == 33) {
			result = "XT";
		} else if (type == 34) {
			result = "XW";
		} else if (type == 35) {
			result = "ZC";
		} else if (type == 36) {
			result = "WSS";
		} else if (type == 37) {
			result = "QFJJ";
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * Writes the low min(len, 4) bytes, least significant first, and leaves any extra positions 0:
	 * 0x01020304 with len 4 gives {4, 3, 2, 1}.
	 */
	public static byte[] toBytesLE(int i, int len) {
		byte[] result = new byte[len];
		for (int x = 0; x < 4 && x < len; x++)
			result[x] = (byte) ((i >> x * 8) & 0xff);
		return result;
	}

	/**
	 * Inserts a comma every three digits leftward from the dot, or from the end when there is
	 * none. A minus sign raises the threshold by one so it is never grouped: "-1234" gives
	 * "-1,234" and "1234567.8" gives "1,234,567.8". Null or empty input gives "".
	 */
	public static String addThousandsSeparator(String value) {
		if (value != null && !StringUtil.isEqual(value, "")) {
			int dot = value.indexOf(".");
			if (dot == -1) {
				dot = value.length();
			}
			int minusSign = 0;
			if (value.indexOf("-") > -1) {
				minusSign = 1;
			}
			int step = 3;
			StringBuffer buffer = new StringBuffer(value);
			while (dot > step + minusSign) {
				dot -= step;
				buffer.insert(dot, ",");
			}
			return buffer.toString();
		}
		return "";
	}

	public static String padZeroLeft(String str, int length) {
		return padLeft(str, length, "0");
	}

	/**
	 * Array form of splitByDelimiter with the same doubled-delimiter handling.
	 */
	public static String[] splitToArray(String text, String delimiter) {
		Vector elements = splitByDelimiter(text, delimiter);
		String[] result = new String[elements.size()];
		if (elements != null && elements.size() > 0) {
			for (int i = 0; i < elements.size(); i++) {
				result[i] = (String) elements.elementAt(i);
			}
		}
		return result;
	}

	/**
	 * Turns a yyyyMMdd integer into "yyyy/MM/dd", zero-padding month and day; a year below 1000
	 * gets a single leading zero.
	 */
	public static String formatSlashDate(int date) {
		int year = date / 10000;
		int month = (date % 10000) / 100;
		int day = date % 100;

		return ((year < 1000) ? "0" + year : year + "")
				+ "/"
				+ (month < 10 ? "0" + month : month + "")
				+ "/"
				+ (day < 10 ? "0" + day : day + "");
	}

	/**
	 * Turns an HHmmss integer into "HH:mm:ss", e.g. 93005 gives "09:30:05".
	 */
	public static String formatTime(int time) {
		int minute;
		int second = time % 100;
		minute = (time % 10000) / 100;
		time /= 10000;
		return (time < 10 ? "0" + time : time + "")
				+ ":"
				+ (minute < 10 ? "0" + minute : minute + "")
				+ ":"
				+ (second < 10 ? "0" + second : second + "");
	}

	/**
	 * Drops the seconds: 93005 gives "09:30".
	 */
	public static String formatHourMinute(int time) {
		int minute = (time % 10000) / 100;
		time /= 10000;
		return (time < 10 ? "0" + time : time + "")
				+ ":"
				+ (minute < 10 ? "0" + minute : minute + "");
	}

	/**
	 * Splits on single delimiters and keeps a doubled delimiter as text inside a piece, so
	 * "a#b##c#d" on "#" gives [a, b##c, d]. A trailing delimiter adds no empty piece, and null
	 * input returns null.
	 */
	public static Vector splitByDelimiter(String str, String delimiter) {
		if (str == null)
			return null;

		Vector result = new Vector();
		int lastIndex = 0;
		while (lastIndex < str.length()) {
			int index = str.indexOf(delimiter, lastIndex);
			// positions where the delimiter appears twice in a row are skipped
			while (index >= 0 && str.substring(index + delimiter.length()).startsWith(delimiter)) {
				// Resumes the search just past the pair.
				index = str.indexOf(delimiter, index + (delimiter + delimiter).length());
			}
			if (index >= 0) {
				String spStr = str.substring(lastIndex, index);
				lastIndex = index + delimiter.length();
				result.addElement(spStr);
				continue;
			}
			if (lastIndex < str.length()) {
				String spStr = str.substring(lastIndex);
				result.addElement(spStr);
			}
			break;
		}
		result.trimToSize();
		return result;
	}

	/**
	 * Returns the text before the first dot, so "600000.SH" gives "600000"; input without a dot,
	 * or null, comes back unchanged.
	 */
	public static String stripSuffix(String code) {
		if (code == null)
			return code;
		if (code.indexOf(".") == -1) {
			return code;
		}
		int locate = code.indexOf(".");
		return code.substring(0, locate);
	}

}
