/*
 * Does date arithmetic and day-level comparisons on java.util.Calendar, with Joda-Time periods for
 * ages and spans. The add methods copy the input into a fresh Calendar, apply Calendar.add and
 * return a new Date or Calendar, so the argument is left untouched. Comparisons and periods first
 * bring both sides to midnight, through truncateToDay or by rebuilding a Joda LocalDate or
 * LocalDateTime from year, month and day. periodSinceNow and monthsSince keep the current time of
 * day, so the hours since midnight count for them. describeAge and describeAgeYears read the
 * birthday from CalendarController and build display text from the difference. The methods after
 * the alias marker only forward.
 */
package com.velnenex.calendar.util;

import com.oblatia.app.common.util.DateUtils;
import com.velnenex.calendar.controller.CalendarController;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class DateUtil {
	public static int getDayOfWeek() {
		Calendar c = Calendar.getInstance(); // 当时的日期和时间
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		int weekDay = c.get(Calendar.DAY_OF_WEEK);
		return weekDay;
	}

	public static int getCurrentHour() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY); // 获取当前小时
		return hour;
	}

	public static int getCurrentMinute() {
		Calendar c = Calendar.getInstance();
		int minute = c.get(Calendar.MINUTE); // 获取当前分钟
		return minute;
	}

	// 日期加N天
	public static Date addDays(Date date, int days) {
		return addField(date, Calendar.DATE, days);
	}

	public static Date addDays(Calendar cal, int days) {
		return addField(cal.getTime(), Calendar.DATE, days);
	}

	public static Calendar addDaysAsCalendar(Calendar cal, int days){
		return addFieldAsCalendar(cal.getTime(), Calendar.DATE, days);
	}
	
	public static Date addWeeks(Calendar cal, int weeks){
		return addField(cal.getTime(), Calendar.WEEK_OF_YEAR, weeks);
	}

	// 日期加N周
	public static Date addWeeks(Date date, int weeks) {
		return addField(date, Calendar.WEEK_OF_YEAR, weeks);
	}

	// 日期加N个月
	public static Date addMonths(Date date, int months) {
		// Calendar.add clamps the day of month, so adding one month to January 31 gives the last
		// day of February.
		return addField(date, Calendar.MONTH, months);
	}

	public static Date addMonths(Calendar cal, int months) {
		return addField(cal.getTime(), Calendar.MONTH, months);
	}

	// 日期加N年
	public static Date addYears(Date date, int years) {
		return addField(date, Calendar.YEAR, years);
	}

	public static Date addYears(Calendar cal, int years) {
		return addField(cal.getTime(), Calendar.YEAR, years);
	}

	private static Date addField(Date date, int calendarField, int amount) {
		// A null Date fails here; the Calendar overloads call cal.getTime first and throw
		// NullPointerException before reaching this check.
		if (date == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, amount);
		return c.getTime();
	}

	private static Calendar addFieldAsCalendar(Date date, int calendarField, int amount){
		if (date == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, amount);
		return c;
	}
	/**
	 * 周日期显示
	 */
	public static String[] weekdayNames = new String[] { "日", "一", "二", "三",
			"四", "五", "六" };

	/**
	 * 获取周日期显示
	 * 
	 * @return 周日期显示
	 */
	public static String getWeekdayName(Calendar time) {
		int day = time.get(Calendar.DAY_OF_WEEK);
		// For example, Wednesday has DAY_OF_WEEK 4 and maps to index 3.
		return weekdayNames[day - 1];
	}

	public static String formatDateMillis(long time, String format) {
		return DateFormatter.getInstance().formatMillis(format, time);
	}

	/**
	 * 功能描述：截取format时间转long时间，解析失败返回0 <br>
	 * 
	 * @param time
	 *            必须满足参数时间格式
	 * @param format
	 *            时间格式
	 * @return long时间
	 */
	public static long parseToMillis(String time, String format) {
		// Zero is returned on any parse failure, which is also the epoch instant itself, so the
		// two cases cannot be told apart.
		long start_millis = 0;
		try {
			Date start = DateFormatter.getInstance().parseDate(format, time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(start);
			start_millis = calendar.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return start_millis;

	}

	// 计算从出生日到指定时间的年龄描述
	public static String describeAge(long dueDate) {
		// If getBirthday returns null, the get calls below throw.
		Calendar start = CalendarController.getInstance().getBabyAgeHelper()
				.getBirthday();
		// Calendar months are zero-based and Joda months one-based, hence the +1.
		LocalDate startDate = new LocalDate(start.get(Calendar.YEAR),
				start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));

		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(dueDate);
		LocalDate endDate = new LocalDate(end.get(Calendar.YEAR),
				end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
		// Counted between the two midnight dates, e.g. from the 10th of one month to the 25th two
		// months later gives 2 months 15 days.
		Period p = new Period(startDate, endDate, PeriodType.yearMonthDay());
		String result = "";
		// Used only when the age is under one month: 17 days becomes "2周3天", 14 days becomes "2周",
		// and zero parts are dropped. An end before the birthday also takes that branch and gives
		// a negative count such as "-3天".
		int daysBetween = daysBetween(start, end);
		if (DateUtils.isSameDay(start, end)) {
			result = "出生日";
		} else if (isAfterAddingMonths(start, end, 1)) {
			//不足1个月时按X周X天显示，为0的部分不显示
			result += ((daysBetween / 7)==0 ? "" : ((daysBetween / 7) + "周"));
			result += (daysBetween%7)==0 ? "" : ((daysBetween%7) + "天");
		} else {
			// At one month or more the Period parts are joined with zero parts dropped, so 1 year,
			// 0 months and 5 days gives "1岁5天".
			result += p.getYears() == 0 ? "" : p.getYears() + "岁";
			result += p.getMonths() == 0 ? "" : p.getMonths() + "个月";
			result += p.getDays() == 0 ? "" : p.getDays() + "天";
		}
		return result;
	}

	// 计算年龄
	public static String describeAgeYears(long dueDate) {
		Calendar start = CalendarController.getInstance().getBabyAgeHelper()
				.getBirthday();
		LocalDate startDate = new LocalDate(start.get(Calendar.YEAR),
				start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));

		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(dueDate);
		LocalDate endDate = new LocalDate(end.get(Calendar.YEAR),
				end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
		Period p = new Period(startDate, endDate, PeriodType.yearMonthDay());
		String result = "";
		// A label appears only on exact birthdays: the same day gives "出生日", whole years with zero
		// months and days give e.g. "3岁", and anything else gives an empty string.
		if (DateUtils.isSameDay(start, end)) {// 与出生日一致显示出生日
			result = "出生日";
		} else if ((p.getMonths() == 0) && (p.getDays() == 0)
				&& (p.getYears() > 0)) { // 只有当月份和天数为0，且有岁数时才展示
			result = p.getYears() + "岁";
		}

		return result;
	}

	/**
	 * 去掉hour, minute, second, milliseconds
	 */
	public static Calendar truncateToDay(Calendar origin) {
		// Works on a new Calendar in the default time zone, so the argument keeps its time fields.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(origin.getTimeInMillis());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * 功能描述： 获取当天开始时间（秒） <br>
	 */
	public static long getDayStartSeconds(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Divided by 1000, so this is local midnight in epoch seconds, not milliseconds.
		return cal.getTimeInMillis() / 1000;
	}

	/**
	 * 获取两个日期之间的天数
	 */
	public static int daysBetween(Calendar start, Calendar end) {
		long l = (truncateToDay(end).getTimeInMillis() - DateUtil.truncateToDay(start).getTimeInMillis());
		// Rounding to whole days absorbs the 23- or 25-hour days of a daylight-saving change,
		// where plain division would turn 23 hours into 0 days; the result is negative when end is
		// before start.
		return (int) Math.round(l / 86400000.0);
	}

	// 检查一天加上N个月是否晚于指定日期
	public static boolean isAfterAddingMonths(Calendar initialDay,
			Calendar otherDay, int afterMonths) {
		Calendar initialDayCopy = DateUtil
				.truncateToDay(initialDay);
		Calendar otherDayCopy = DateUtil.truncateToDay(otherDay);
		// True when otherDay is strictly before initialDay plus afterMonths months; a date exactly
		// that many months later gives false.
		initialDayCopy.add(Calendar.MONTH, afterMonths);
		long firstMillis = initialDayCopy.getTimeInMillis();
		long secondMillis = otherDayCopy.getTimeInMillis();
		return firstMillis > secondMillis;
	}

	/**
	 * 指定日期到现在的日期差（以月为单位）
	 */
	public static int monthsSince(Calendar dayDate) {
		LocalDateTime localDateTimeOfDay = new LocalDateTime(
				dayDate.get(Calendar.YEAR),
				dayDate.get(Calendar.MONTH)+1,
				dayDate.get(Calendar.DATE),
				0,
				0);
		LocalDateTime now = LocalDateTime.now();
		// PeriodType.months keeps only whole months, so one month and 29 days gives 1; the start
		// is midnight, while now keeps its time of day.
		Period period = new Period(localDateTimeOfDay, now, PeriodType.months());
		return period.getMonths();
	}

	/**
	 * 获取指定日期到现在的日期差，时分秒
	 *
	 * @param dueDate 出生日期
	 */
	public static Period periodSinceNow(Calendar dueDate) {
		LocalDateTime localDateTimeOfDay = new LocalDateTime(
				dueDate.get(Calendar.YEAR),
				dueDate.get(Calendar.MONTH)+1,
				dueDate.get(Calendar.DATE),
				0,
				0);
		LocalDateTime now = LocalDateTime.now();
		// The start is taken at midnight but now keeps its time, so the period includes the hours
		// and minutes elapsed today.
		Period period = new Period(localDateTimeOfDay, now, PeriodType.yearMonthDayTime());
		return period;
	}

	/**
	 * 获取两个日期之间的日期差，时分秒
	 * 
	 * @param dueDate
	 *            预产期时间(周期线时间)
	 * @param currentTime
	 *            当前时间
	 */
	public static Period periodBetween(Calendar dueDate, Calendar currentTime) {
		LocalDateTime localDateTimeOfDay = new LocalDateTime(
				dueDate.get(Calendar.YEAR),
				dueDate.get(Calendar.MONTH)+1,
				dueDate.get(Calendar.DATE),
				0,
				0);
		LocalDateTime now = new LocalDateTime(
				currentTime.get(Calendar.YEAR),
				currentTime.get(Calendar.MONTH)+1,
				currentTime.get(Calendar.DATE),
				0,
				0);
		// Both ends sit at midnight, so the time fields of this period are always zero.
		Period period = new Period(localDateTimeOfDay, now,
				PeriodType.yearMonthDayTime());
		return period;
	}
	
	/**
	 * 获取两个日期之间的日期差，时分秒
	 * 
	 * @param dueDate
	 *            预产期时间
	 * @param currentTime
	 *            当前时间
	 * @param type
	 *            PeriodType
	 */
	public static Period periodBetweenWithType(Calendar dueDate,
			Calendar currentTime, PeriodType type) {
		LocalDateTime localDateTimeOfDay = new LocalDateTime(
				dueDate.get(Calendar.YEAR),
				dueDate.get(Calendar.MONTH)+1,
				dueDate.get(Calendar.DATE),
				0,
				0);
		LocalDateTime now = new LocalDateTime(
				currentTime.get(Calendar.YEAR),
				currentTime.get(Calendar.MONTH)+1,
				currentTime.get(Calendar.DATE),
				0,
				0);
		Period period = new Period(localDateTimeOfDay, now, type);
		return period;
	}

	public static boolean isAfterDay(Calendar start, Calendar end) {
		Period daysBetweenPeriod = periodBetweenWithType(start, end,
				PeriodType.days());
		// With PeriodType.days the sign shows the order: positive when end is a later day, zero on
		// the same day, negative when end is earlier.
		boolean isAfter = daysBetweenPeriod.getDays() >0 ;
		return isAfter;
	}

	/**
	 * 判断end是否 >= start（按天）
	 */
	public static boolean isOnOrAfterDay(Calendar start, Calendar end){
		Period daysBetweenPeriod = periodBetweenWithType(start, end,
				PeriodType.days());
		boolean isAfterOrEquals = daysBetweenPeriod.getDays() >=0 ;
		return isAfterOrEquals;
	}


	public static boolean isBeforeDay(Calendar start, Calendar end) {
		Period daysBetweenPeriod = periodBetweenWithType(start, end,
				PeriodType.days());
		boolean isBefore = daysBetweenPeriod.getDays() <0 ;
		return isBefore;
	}

	// The names the other callers use for the methods above.

	public static Period getPeriod(Calendar start, Calendar end, PeriodType type) {
		return periodBetweenWithType(start, end, type);
	}

	public static int getDaysBetween(Calendar start, Calendar end) {
		return daysBetween(start, end);
	}

	public static int getDayCount(Calendar start, Calendar end) {
		return daysBetween(start, end);
	}

	/**
	 * Returns the signed day count from daysBetween, not a -1, 0 or 1 comparison value.
	 */
	public static int compareDays(Calendar start, Calendar end) {
		return daysBetween(start, end);
	}

	/**
	 * Also the signed day count, e.g. 3 when end is three days after start.
	 */
	public static int compareDate(Calendar start, Calendar end) {
		return daysBetween(start, end);
	}

	public static boolean isSameOrAfter(Calendar day, Calendar other) {
		// Arguments are swapped, so this is true when day is the same as or later than other.
		return isOnOrAfterDay(other, day);
	}

	public static Calendar getDayStart(Calendar origin) {
		return truncateToDay(origin);
	}

	public static Calendar toDayStart(Calendar origin) {
		return truncateToDay(origin);
	}

	public static Calendar truncate(Calendar origin) {
		return truncateToDay(origin);
	}

	public static Calendar normalize(Calendar origin) {
		return truncateToDay(origin);
	}

	public static Calendar clearTime(Calendar origin) {
		return truncateToDay(origin);
	}

	public static Calendar toZeroClock(Calendar origin) {
		return truncateToDay(origin);
	}

	public static Calendar shift(Calendar cal, int days) {
		return addDaysAsCalendar(cal, days);
	}

	public static Date offsetDate(Calendar cal, int days) {
		return addDays(cal, days);
	}

	public static int monthsToNow(Calendar dayDate) {
		return monthsSince(dayDate);
	}

	public static int monthsUntilNow(Calendar dayDate) {
		return monthsSince(dayDate);
	}

	public static int getMonthsSince(Calendar dayDate) {
		return monthsSince(dayDate);
	}

	public static int getMonthsToNow(Calendar dayDate) {
		return monthsSince(dayDate);
	}

	public static int getAgeInMonths(Calendar dayDate) {
		return monthsSince(dayDate);
	}

	public static String getWeekName(Calendar time) {
		return getWeekdayName(time);
	}

	public static String format(long time, String format) {
		return formatDateMillis(time, format);
	}

	public static String formatDate(long time, String format) {
		return formatDateMillis(time, format);
	}

	public static String formatMillis(long time, String format) {
		return formatDateMillis(time, format);
	}

	public static String formatTime(long time, String format) {
		return formatDateMillis(time, format);
	}

	public static String longToString(long time, String format) {
		return formatDateMillis(time, format);
	}

	public static String formatDate(long time) {
		return formatDateMillis(time, "yyyy-MM-dd");
	}

	public static String formatDate(Calendar time) {
		return formatDateMillis(time.getTimeInMillis(), "yyyy-MM-dd");
	}

	public static String formatLunarDate(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return new com.oblatia.app.common.util.LunarCalendar(calendar).toLunarString();
	}

	public static String formatDayLabel(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Returns only the weekday character, not a formatted date.
		return getWeekdayName(calendar);
	}

	public static long stringToLong(String time, String format) {
		return parseToMillis(time, format);
	}

	public static long toSeconds(long millis) {
		return millis / 1000;
	}

	public static long parse(String time, String format) {
		return parseToMillis(time, format);
	}

	public static long parseTime(String time, String format) {
		return parseToMillis(time, format);
	}

	public static Period calculateAge(Calendar birthday) {
		return periodSinceNow(birthday);
	}

	public static Period periodBetween(Calendar start, Calendar end, PeriodType type) {
		return periodBetweenWithType(start, end, type);
	}

	public static Period getPeriod(Calendar start, Calendar end) {
		return periodBetween(start, end);
	}

	public static Period getDefaultPeriod(Calendar start, Calendar end) {
		return periodBetween(start, end);
	}

	public static Period getAge(Calendar birthday) {
		return periodSinceNow(birthday);
	}

	public static Period getPeriodToNow(Calendar start) {
		return periodSinceNow(start);
	}

	public static Calendar toCalendar(Calendar calendar) {
		// A clone, so later changes to the result do not reach the argument; null passes through.
		return calendar == null ? null : (Calendar) calendar.clone();
	}
}
