/*
 * Formats and parses dates with fixed patterns and turns a past instant into a short relative-time
 * label. Each SimpleDateFormat here is built fresh for one call with Locale.CHINA, so no formatter
 * is kept between calls. The relative-time logic accepts either epoch milliseconds or a
 * "yyyy-MM-dd HH:mm:ss" string, which is parsed through the shared DateFormatter cache. The
 * methods after the alias marker only forward to the named methods above.
 */
package com.velnenex.calendar.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("rawtypes")
public class DateFormatUtil {

	// 用数字表示日期、时、分、秒等
	private static final String compactDateFormat = "yyyyMMdd";
	/**
	 * Single M and d give unpadded month and day, so the output length varies: month 3 day 5 gives
	 * a 12-digit string, month 12 day 25 a 14-digit one.
	 */
	public static final String compactDateTimeFormat = "yyyyMdHHmmss";

	public static final String dateTimeMinuteFormat = "yyyy-M-d HH:mm";
	public static final String dashDateFormat = "yyyy-M-d";
	public static final String chineseDateFormat = "yyyy年M月d日";//把中文月份改成去0(01=1)
	public static final String isoDateFormat = "yyyy-MM-dd";
	public static final String shortDateFormat = "yy-M-d";
	public static final String monthDayFormat = "M月d日";

	public static final String chineseMonthDayFormat = "M月d日";
	public static final String dashMonthDayFormat = "M-d";
	public static final String monthDayTimeFormat = "M-d HH:mm";
	public static final String timeFormat = "HH:mm";
	public static final String chineseDateTimeFormat = "yyyy年M月d日 HH:mm";
	public static final String dotDateFormat = "yyyy.M.d";//把dotDateFormat用作为YMD点.形式

	/**
	 * 获取当前时间距离1970年1月1日0点0分0秒的秒数
	 */
	public static int currentTimeSeconds() {
		// The int cast holds epoch seconds only up to Integer.MAX_VALUE, 2147483647.
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static final int SECOND_MILLIS = 1000;
	public static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
	public static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
	/**
	 * DAY_MILLIS is 86,400,000, the same divisor the relative-time methods use for whole days.
	 */
	public static final int DAY_MILLIS = 24 * HOUR_MILLIS;

	@SuppressWarnings("deprecation")
	public static String formatNow(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(
				System.currentTimeMillis()));
	}
	
	@SuppressWarnings("deprecation")
	public static String formatMillis(long date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(
				date));
	}

	@Deprecated
	public static String formatDashDate(Calendar calendar) {
		return formatCalendar(calendar, dashDateFormat);
	}

	public static String formatCalendar(Calendar calendar, String format) {
		return formatMillis(calendar.getTimeInMillis(), format);
	}

	public static String formatDate(Date date, String format) {
		return formatMillis(date.getTime(), format);
	}

	public static String formatIsoDate(Calendar calendar) {
		return formatCalendar(calendar, isoDateFormat);
	}

	public static String formatChineseDate(Calendar calendar) {
		return formatCalendar(calendar, chineseDateFormat);
	}

	public static String formatMonthDay(Calendar calendar) {
		return formatCalendar(calendar, chineseMonthDayFormat);
	}

	public static Calendar parseIsoDate(String date) {
		Date mDate = null;
		Calendar cal = null;
		try {
			// The parser is lenient by default, so out-of-range fields such as month 13 roll over
			// into the next year instead of failing.
			mDate = new SimpleDateFormat(isoDateFormat, Locale.CHINA).parse(date);
			cal = Calendar.getInstance();
			cal.setTime(mDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Null when the text does not match yyyy-MM-dd, so callers must check.
		return cal;
	}




	public static String formatRelativeTimeFromString(String dateSystem){
		String result = "";
		try {
			// Null or empty input returns an empty string before any parsing.
			if (TextUtils.isEmpty(dateSystem)){
				return result;
			}
			//如何将时间转换为友好显示方式？比如：3分钟前、1天前、7天前
			Date d = DateFormatter.getInstance().parseDate("yyyy-MM-dd HH:mm:ss", dateSystem);
			Calendar target = Calendar.getInstance();
			target.setTime(d);

			Calendar creatCalendar =(Calendar) target.clone();
			Calendar nowCalendar = Calendar.getInstance();

			// Positive means the target is in the past; for a future time every count below is
			// zero or negative, so the label falls through to "刚刚".
			long diffTime = nowCalendar.getTimeInMillis()-creatCalendar.getTimeInMillis();
			long days = (diffTime / 86400000);
			// Integer division truncates, e.g. 2.5 days (216,000,000 ms) gives days = 2 and "2天前";
			// four or more whole days switches to a month-day or year-month-day date.
			if (days > 0 && days < 4) {
				result = days+"天前";
			}else if (days >= 4){ //距离4天及以上(同一年直接返回月-日)
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR) ;
				int creatYear = target.get(Calendar.YEAR);
				if (creatYear == year){
					// getMonth is zero-based, hence +1; month and day are unpadded, as in "3-5".
					result = (d.getMonth() + 1) + "-" + target.get(Calendar.DAY_OF_MONTH);
				}else{//跨年，就年-月-日
					result =  target.get(Calendar.YEAR) + "-" + (d.getMonth() + 1) + "-" + target.get(Calendar.DAY_OF_MONTH);
				}
			} else {
				// Under one day, 5,400,000 ms gives hours = 1 and "1小时前"; under an hour it falls
				// to minutes, and under one minute it shows "刚刚".
				long hours = (diffTime / 3600000);
				if (hours > 0) {
					result = hours+"小时前";
				} else {
					long mins = (diffTime / 60000);
					if (mins > 0) {
						result = mins+"分钟前";
					}else {
						result = "刚刚";
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			// Any failure, including input that does not match the pattern, yields "-".
			result = "-";
		}
		return result;
	}

	/**
	 * Same thresholds and labels as formatRelativeTimeFromString, but it starts from epoch
	 * milliseconds, so there is no parse step.
	 */
	public static String formatRelativeTime(long timeMills){
		String result = "";
		try {
			//如何将时间转换为友好显示方式？比如：3分钟前、1天前、7天前
			Date d =new Date(timeMills);
			Calendar target = Calendar.getInstance();
			target.setTimeInMillis(timeMills);

			Calendar creatCalendar =(Calendar) target.clone();
			Calendar nowCalendar = Calendar.getInstance();

			long diffTime = nowCalendar.getTimeInMillis()-creatCalendar.getTimeInMillis();
			long days = (diffTime / 86400000);
			if (days > 0 && days < 4) {
				result = days+"天前";
			}else if (days >= 4){ //距离4天及以上(同一年直接返回月-日)
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR) ;
				int creatYear = target.get(Calendar.YEAR);
				if (creatYear == year){
					result = (d.getMonth() + 1) + "-" + target.get(Calendar.DAY_OF_MONTH);
				}else{//跨年，就年-月-日
					result =  target.get(Calendar.YEAR) + "-" + (d.getMonth() + 1) + "-" + target.get(Calendar.DAY_OF_MONTH);
				}
			} else {
				long hours = (diffTime / 3600000);
				if (hours > 0) {
					result = hours+"小时前";
				} else {
					long mins = (diffTime / 60000);
					if (mins > 0) {
						result = mins+"分钟前";
					}else {
						result = "刚刚";
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			result = "-";
		}
		return result;
	}

	// The names the other callers use for the methods above.

	public static Calendar parseCalendar(String date) {
		return parseIsoDate(date);
	}

	public static Calendar parseDate(String date) {
		return parseIsoDate(date);
	}

	/**
	 * Uses the unpadded dash pattern "yyyy-M-d", not the ISO one.
	 */
	public static String format(Calendar calendar) {
		return formatDashDate(calendar);
	}

	public static String format(Calendar calendar, String format) {
		return formatCalendar(calendar, format);
	}

	public static String formatTimeAgo(long timeMills) {
		return formatRelativeTime(timeMills);
	}

	/**
	 * Also uses the unpadded dash pattern "yyyy-M-d".
	 */
	public static String formatDate(Calendar calendar) {
		return formatDashDate(calendar);
	}

	public static String formatPassTime(String dateSystem) {
		return formatRelativeTimeFromString(dateSystem);
	}
}
