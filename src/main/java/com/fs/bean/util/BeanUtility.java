package com.fs.bean.util;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BeanUtility: parsing of screen strings into typed values, comparisons, and string helpers.
 */
public class BeanUtility {

	/**
	 * Shared by every getNaming call in the JVM, so the counter part steps by one per id and
	 * repeats after 10000 ids.
	 */
	private static final AtomicInteger counter = new AtomicInteger();

	/**
	 * The number written in the text (trimmed, grouping commas allowed), null when it is not one.
	 */
	public BigDecimal parseBigDecimal(String text) {
		if (text == null) return null;
		// Grouping commas are dropped wherever they stand: "1,234.50" gives 1234.50, and "1,2"
		// gives 12.
		String value = text.trim().replace(",", "");
		// Blank or whitespace-only text gives null, like text that is no number.
		if (value.length() <= 0) return null;
		try {
			return new BigDecimal(value);
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * The date written dd/MM/yyyy, null when it is not one.
	 */
	public java.sql.Date parseSQLDate(String text) {
		java.util.Date date = parse(text, "dd/MM/yyyy");
		if (date == null) return null;
		return new java.sql.Date(date.getTime());
	}

	/**
	 * The time written HH:mm:ss or HH:mm, null when it is not one.
	 */
	public Time parseTime(String text) {
		// Either pattern must use the whole text, so "10:30" and "10:30:15" parse but "10:30:15.5"
		// does not.
		java.util.Date date = parse(text, "HH:mm:ss");
		if (date == null) date = parse(text, "HH:mm");
		if (date == null) return null;
		return new Time(date.getTime());
	}

	/**
	 * The timestamp written dd/MM/yyyy HH:mm:ss or dd/MM/yyyy, null when it is not one.
	 */
	public Timestamp parseTimestamp(String text) {
		// Same whole-text rule: "01/02/2003 10:00" fits neither pattern and gives null, not just
		// its date part.
		java.util.Date date = parse(text, "dd/MM/yyyy HH:mm:ss");
		if (date == null) date = parse(text, "dd/MM/yyyy");
		if (date == null) return null;
		return new Timestamp(date.getTime());
	}

	private static java.util.Date parse(String text, String pattern) {
		if (text == null) return null;
		String value = text.trim();
		if (value.length() <= 0) return null;
		// A new format per call: SimpleDateFormat keeps parse state and must not be shared between
		// threads; Locale.US keeps parsing independent of the default locale.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Strict fields: "31/02/2003" or "25:00" give null instead of rolling into the next month
		// or day.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		java.util.Date date = format.parse(value, position);
		// parse stops at the first character it cannot use; requiring the index at the end rejects
		// trailing text.
		if (date == null || position.getIndex() != value.length()) return null;
		return date;
	}

	/**
	 * Compares the calendar days of the dates: -1, 0 or 1.
	 */
	public int compareDate(java.util.Date a, java.util.Date b) {
		// A null date orders before any date; two nulls are equal.
		if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
		// signum pins the result to exactly -1, 0 or 1 as documented.
		return Integer.signum(Integer.compare(dayOf(a), dayOf(b)));
	}

	/**
	 * Day number in the default time zone, time of day ignored. MONTH is zero-based, which keeps
	 * the order: YEAR 2000, MONTH 2, DAY_OF_MONTH 5 give 20000205.
	 */
	private static int dayOf(java.util.Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Compares the timestamps: -1, 0 or 1.
	 */
	public int compareTimestamp(Timestamp a, Timestamp b) {
		if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
		// Timestamp.compareTo counts nanoseconds, so values a fraction of a millisecond apart are
		// not equal.
		return Integer.signum(a.compareTo(b));
	}

	/**
	 * True when the value, or one of its items when it is itself comma-separated, equals one of
	 * the trimmed items of the comma-separated set.
	 */
	public boolean isInset(String value, String set) {
		if (value == null || set == null) return false;
		// split drops trailing empty items but keeps inner ones, so value "" matches set "a,,b"
		// yet not "a,b,".
		for (String item : set.split(",")) {
			for (String valueItem : value.split(",")) {
				if (valueItem.trim().equals(item.trim())) return true;
			}
		}
		return false;
	}

	/**
	 * The values joined by commas.
	 */
	public static String merge(String[] values) {
		if (values == null) return null;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			// Null items leave an empty slot: {"a", null, "b"} gives "a,,b". Commas inside items
			// are not escaped, so isInset would split them.
			if (i > 0) buffer.append(",");
			if (values[i] != null) buffer.append(values[i]);
		}
		return buffer.toString();
	}

	/**
	 * The text with the XML special characters escaped; "" for null.
	 */
	public static String preserveXML(String text) {
		if (text == null) return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': buffer.append("&amp;"); break;
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '"': buffer.append("&quot;"); break;
				case '\'': buffer.append("&apos;"); break;
				default: buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * A new id: prefix, date (yyyyMMdd), time (HHmmssSSS), a unique part and suffix,
	 * those present joined by the separator.
	 */
	public static String getNaming(String prefix, String suffix, boolean withDate, boolean withTime, boolean withRandom, String separator) {
		// One clock read, so the date and time parts name the same instant.
		java.util.Date now = new java.util.Date();
		String sep = separator == null ? "" : separator;
		StringBuffer buffer = new StringBuffer();
		appendPart(buffer, prefix, sep);
		if (withDate) appendPart(buffer, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now), sep);
		if (withTime) appendPart(buffer, new SimpleDateFormat("HHmmssSSS", Locale.US).format(now), sep);
		if (withRandom) {
			// The mask keeps the count non-negative after int overflow, so count % 10000 stays
			// four digits. With the random part the piece is eight digits: count 12345 and random
			// 7 give "23450007".
			int count = counter.incrementAndGet() & 0x7fffffff;
			int random = ThreadLocalRandom.current().nextInt(10000);
			appendPart(buffer, String.format("%04d%04d", count % 10000, random), sep);
		}
		appendPart(buffer, suffix, sep);
		return buffer.toString();
	}

	private static void appendPart(StringBuffer buffer, String part, String separator) {
		// Null or empty parts are skipped along with their separator, so the separator only stands
		// between parts present.
		if (part == null || part.length() <= 0) return;
		if (buffer.length() > 0) buffer.append(separator);
		buffer.append(part);
	}
}
