/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, epoch milliseconds and display labels, in the
 * device's default time zone unless UTC is asked for. Parsing goes through one shared
 * SimpleDateFormat under a lock; formatting goes through formatCalendar and padTwoDigits.
 * getRelativeTime shifts a time by the zone offset, formats and reparses it, and then
 * formatRelativeTime labels its distance from now.
 */
package com.oblatia.app.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * 时间格式化工具
 *
 */
public class TimeFormatter {
	
	/**
	 * SimpleDateFormat is not thread-safe, so every use of it is wrapped in synchronized
	 * (dateFormat).
	 */
	private static SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的时间转换为毫秒
	 * @param times
	 * @return
	 */
	public static long parseToMillis(String times) {
		// Null or unparsable input returns 0, the epoch.
		long millisTime = 0;
		try {
			Calendar calendar = Calendar.getInstance();
			Date date;
			synchronized (dateFormat) {
				date = dateFormat.parse(times);
			}
			calendar.setTime(date);
			millisTime = calendar.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return millisTime;
	}
	
	/**
	 * 将毫秒转换成yyyy-MM-dd HH:mm:ss格式的时间
	 * @param millis
	 * @return
	 */
	public static String formatDateTime(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return formatCalendar(calendar);
	}
	
	/**
	 * 将毫秒转换成utc格式的时间
	 * @param millis
	 * @return
	 */
	public static String formatUtcDateTime(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Setting the zone keeps the instant and recomputes the fields in UTC, so formatCalendar
		// prints UTC wall time.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatCalendar(calendar);
	}
	
	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的时间转换为utc格式的时间
	 * @param times
	 * @return
	 */
	public static String formatUtcFromString(String times) {
		long millis = parseToMillis(times);
		return formatUtcDateTime(millis);
	}
	
	/**
	 * 加上时区偏移后格式化毫秒时间
	 * @param millis
	 * @return
	 */
	public static String formatWithZoneOffset(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Adds only the raw ZONE_OFFSET, not DST_OFFSET. At UTC+8, an instant of 00:00 UTC is
		// printed as 16:00.
		calendar.add(Calendar.MILLISECOND, calendar.get(Calendar.ZONE_OFFSET));
		return formatCalendar(calendar);
	}
	
	/**
	 * 加上时区偏移后格式化字符串时间
	 * @param times
	 * @return
	 */
	public static String formatWithZoneOffsetFromString(String times) {
		long millis = parseToMillis(times);
		return formatWithZoneOffset(millis);
	}
	
	/**
	 * 根据当前时间生成相对时间
	 * @param millis
	 * @return
	 */
	public static String getRelativeTime(long millis) {
		String currentTime = formatWithZoneOffset(millis);
		return formatRelativeTime(parseToMillis(currentTime));
	}
	
	/**
	 * 将毫秒转换成相对时间
	 * @param millis
	 * @return
	 */
	private static String formatRelativeTime(long millis) {
		String deltaTime = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		
		Calendar currentCal = Calendar.getInstance();
		
		// dt is now minus the given time in ms. A future time gives negative values, which fall
		// through every branch to "刚刚".
		long dt = currentCal.getTimeInMillis() - millis;
		
		long dtm = dt / 1000 / 60;
		long dth = dt / 1000 / 3600;
		long dty = dt / 1000 / 3600 / 24;
		
		// Whole days are checked first. 1 to 3 days give "N天前", and 4 or more give the date,
		// without the year when it is the current year.
		if (dty > 0 && dty < 4) {
			deltaTime = dty + "天前";
		} else if (dty >= 4) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int date = calendar.get(Calendar.DATE);
			if (calendar.get(Calendar.YEAR) != currentCal.get(Calendar.YEAR)) {
				deltaTime = year + "-" + month + "-" + date;
			} else {
				deltaTime = month + "-" + date;
			}
		} else if (dth > 0) {
			deltaTime = dth + "小时前";
		} else if (dtm > 0) {
			deltaTime += dtm + "分钟前";
		} else {
			deltaTime += "刚刚";
		}
		
		return deltaTime;
	}
	
	/**
	 * 将毫秒转换成相对时间
	 * @param millis
	 * @return
	 */
	public static String formatSmartTime(long millis) {
		String deltaTime = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		
		Calendar currentCal = Calendar.getInstance();
		int currentYear = currentCal.get(Calendar.YEAR);
		int currentMonth = currentCal.get(Calendar.MONTH) + 1;
		int currentDate = currentCal.get(Calendar.DATE);
		
		// Same year and month with a day difference of at most 1 shows only "HH:mm", with "昨天 " in
		// front when the difference is exactly 1. Yesterday in the previous month takes the
		// full-date branch instead.
		if(currentYear == year && month == currentMonth && currentDate - date <= 1){
			// 今天或昨天
			int tag = currentDate - date;	// 获取是不是今天
			if(tag == 1){
				deltaTime = "昨天 ";
			}
			deltaTime += padTwoDigits(hour) + ":" + padTwoDigits(min);
		} else {
			// Month and day are not padded here, unlike hour and minute.
			deltaTime = year + "-" + month + "-" + date + " " + padTwoDigits(hour) + ":" + padTwoDigits(min);
		}
		
		return deltaTime;
	}
	
	/**
	 * 将Calendar转换成yyyy-MM-dd HH:mm:ss格式的时间
	 * 
	 * @param calendar
	 * @return
	 */
	private static String formatCalendar(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		StringBuilder sbTime = new StringBuilder();
		sbTime.append(year).append("-").append(padTwoDigits(month)).append("-").append(padTwoDigits(date)).append(" ").append(padTwoDigits(hour)).append(":")
				.append(padTwoDigits(minute)).append(":").append(padTwoDigits(second));
		return sbTime.toString();
	}
	
	/**
	 * 小于10的数字前面补0
	 * @param digits
	 * @return
	 */
	private static String padTwoDigits(int digits) {
		// Pads 0 to 9 to two digits, so 5 becomes "05" and 12 stays "12".
		return digits > 9 ? "" + digits : "0" + digits;
	}

}
