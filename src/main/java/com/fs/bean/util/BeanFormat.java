package com.fs.bean.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * BeanFormat: typed values written as screen strings: dates dd/MM/yyyy, times HH:mm:ss,
 * decimals grouped by scale or by picture. With TH the year is in the Buddhist era (+543).
 */
public class BeanFormat {

	public static final Locale TH = new Locale("th", "TH");

	private Locale locale = Locale.US;

	public void setLocale(Locale locale) {
		this.locale = locale == null ? Locale.US : locale;
	}

	public String formatDate(java.util.Date value) {
		return formatDate(value, null);
	}

	/**
	 * The date by a SimpleDateFormat picture; dd/MM/yyyy when the picture is null or empty.
	 */
	public String formatDate(java.util.Date value, String picture) {
		return formatDateTime(value, picture, "dd/MM/yyyy");
	}

	public String formatTime(java.util.Date value) {
		return formatTime(value, null);
	}

	/**
	 * The time by a SimpleDateFormat picture; HH:mm:ss when the picture is null or empty.
	 */
	public String formatTime(java.util.Date value, String picture) {
		return formatDateTime(value, picture, "HH:mm:ss");
	}

	private String formatDateTime(java.util.Date value, String picture, String defaultPicture) {
		if (value == null) return "";
		String pattern = (picture == null || picture.trim().length() <= 0) ? defaultPicture : picture;
		// the locale gives the calendar: TH is the Buddhist calendar, its year being +543
		SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
		return format.format(value);
	}

	/**
	 * The decimal grouped with that many decimal places, rounded half up.
	 */
	public String formatDecimal(BigDecimal value, int scale) {
		if (value == null) return "";
		StringBuffer picture = new StringBuffer("#,##0");
		if (scale > 0) picture.append(".");
		for (int i = 0; i < scale; i++) picture.append("0");
		return formatDecimal(value, picture.toString());
	}

	/**
	 * The decimal by a DecimalFormat picture; its plain value when the picture is null or empty.
	 */
	public String formatDecimal(BigDecimal value, String picture) {
		if (value == null) return "";
		if (picture == null || picture.trim().length() <= 0) return value.toPlainString();
		DecimalFormat format = new DecimalFormat(picture, DecimalFormatSymbols.getInstance(locale));
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}

	public String formatDecimal(BigInteger value, int scale) {
		if (value == null) return "";
		return formatDecimal(new BigDecimal(value), scale);
	}

	public String formatDecimal(BigInteger value, String picture) {
		if (value == null) return "";
		return formatDecimal(new BigDecimal(value), picture);
	}

	public String formatDecimal(double value, int scale) {
		return formatDecimal(BigDecimal.valueOf(value), scale);
	}

	public String formatDecimal(double value, String picture) {
		return formatDecimal(BigDecimal.valueOf(value), picture);
	}

	public String formatDecimal(long value, int scale) {
		return formatDecimal(BigDecimal.valueOf(value), scale);
	}

	public String formatDecimal(long value, String picture) {
		return formatDecimal(BigDecimal.valueOf(value), picture);
	}

	/**
	 * Same as formatDecimal by picture.
	 */
	public String format(BigDecimal value, String picture) {
		return formatDecimal(value, picture);
	}
}
