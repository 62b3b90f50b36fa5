/*
 * Compares, parses and formats Calendar dates. daysBetween does the core day count and isBetween
 * builds on it. parseDate and formatDate share one static yyyy-M-d formatter, so both use the same
 * pattern.
 */
package com.velnenex.period.base.toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期转换相关的辅助函数
 *
 */
public class DateUtils {

	/**
	 * Month and day are written without leading zeros, and parsing accepts them with or without.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

    public static boolean isSameMonth(Calendar c1, Calendar c2) {
        if (c1 == null || c2 == null){
            return false;
        }

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    public static boolean isSameYear(Calendar c1, Calendar c2) {
        if (c1 == null || c2 == null){
            return false;
        }

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    /**
     * The range is inclusive at both ends: c on ll's day or on hl's day counts. A null argument
     * makes daysBetween return 0, so any null argument yields true.
     */
    public static boolean isBetween(Calendar ll, Calendar hl, Calendar c) {
        return daysBetween(ll, c) >= 0 && daysBetween(hl, c) <= 0;
    }

    /**
     * 返回相隔天数
     * 
     * @return <p>如果endTime晚于startTime，则返回正值天数，反之则返回负值天数。</p>
     * <p>如果为同一天则返回0</p>
     */
    public static int daysBetween(Calendar startTime, Calendar endTime) {
        if (startTime == null || endTime == null){
            return 0;
        }

        // 消除时分秒的因素
        Calendar start =  (Calendar) startTime.clone();

        // Copying the end's time of day onto a clone leaves only the whole-day gap and keeps the
        // caller's startTime unchanged.
        start.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
        start.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
        start.set(Calendar.SECOND, endTime.get(Calendar.SECOND));
        start.set(Calendar.MILLISECOND, endTime.get(Calendar.MILLISECOND));

		final long seconds = start.getTimeInMillis();
		// Rounding instead of truncating absorbs a 23- or 25-hour day around a daylight-saving
		// change. For example, a 71-hour gap divided by 24 is 2.96, which rounds to 3.
		return (int) Math.round((endTime.getTimeInMillis() - seconds) / (24.0 * 60 * 60 * 1000));
    }

	/**
	 * 返回yyyy-M-d对应的日历对象，解析失败返回null
	 */
	public static Calendar parseDate(String date) {
		Calendar calendar = null;

		try {
			// Text that does not match the pattern throws, and the catch leaves calendar null.
			Date d = dateFormat.parse(date);

			calendar = Calendar.getInstance();
			calendar.setTime(d);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return calendar;
	}

	/**
	 * 格式化日历对象
	 */
	public static String formatDate(Calendar calendar) {
		return calendar != null ? dateFormat.format(calendar.getTime()) : "";
	}
}
