/*
 * Holds one instance per process that caches a SimpleDateFormat for each pattern string and uses
 * it to format and parse. The holder class creates the instance the first time getInstance is
 * called. Every format and parse call goes through getFormat, so repeated patterns reuse a single
 * formatter.
 */
package com.velnenex.calendar.util;

import com.oblatia.sdk.core.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateFormatter {

	static class InstanceHolder {
		static DateFormatter instance = new DateFormatter();
	}

	private String chineseMonthDayFormat = "M月d日";
	private String yearMonthFormat = "yyyy年M月";
	private String paddedMonthDayFormat = "MM月dd日";
	private String quotedMonthDayFormat = "MM'月'dd'日'";
	private String dashDateFormat = "yyyy-M-d";
	private String slashDateFormat = "yyyy/M/d";
	private String quotedYearMonthDayFormat = "yy'年'MM'月'dd'日'";
	private String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	private String compactDateFormat = "yyyyMMdd";
	private String dotMonthDayFormat = "M.d";
	private Map<String, DateFormat> formatCache = new HashMap<String, DateFormat>();

	public static DateFormatter getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * An empty or null pattern returns null, so the formatting and parsing methods below then
	 * throw NullPointerException.
	 */
	private DateFormat getFormat(final String format) {
		if (StringUtils.isEmpty(format)) {
			return null;
		}
		DateFormat formatter = formatCache.get(format);
		if (formatter == null) {

			// Built with the default locale, unlike DateFormatUtil, which fixes Locale.CHINA, so
			// month and weekday names follow the device setting.
			formatter = new SimpleDateFormat(format);
			formatCache.put(format, formatter);
		}
		return formatter;
	}

	public String formatDate(final String format, final Date date) {
		return getFormat(format).format(date);
	}

	public String formatCalendar(final String format, final Calendar calendar) {
		return formatDate(format, calendar.getTime());
	}

	public String formatMillis(final String format, final long millis) {
		// Millis go through a Calendar in the default time zone, so the text shows device-local
		// time.
		final Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		return formatCalendar(format, time);
	}

	public Date parseDate(final String format, final String date)
			throws ParseException {
		// Throws ParseException when the text does not match the pattern.
		return getFormat(format).parse(date);
	}

	// The names the other callers use for the methods above.

	public String format(final String format, final Calendar calendar) {
		return formatCalendar(format, calendar);
	}

	public String format(final String format, final Date date) {
		return formatDate(format, date);
	}

	public String format(final String format, final long millis) {
		return formatMillis(format, millis);
	}

	public Date parse(final String format, final String date) throws ParseException {
		return parseDate(format, date);
	}
}
