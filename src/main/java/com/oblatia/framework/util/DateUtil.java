package com.oblatia.framework.util;

import java.util.Calendar;

/**
 * Day arithmetic on calendars and millisecond times.
 */
public class DateUtil {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean isSameDay(Calendar a, Calendar b) {
        return a != null && b != null
                && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return isSameDay(c, Calendar.getInstance());
    }

    /**
     * 1, 0 or -1 as the first time is earlier, equal or later.
     */
    public static int compareTime(long first, long second) {
        return first < second ? 1 : (first == second ? 0 : -1);
    }

    /**
     * Whole calendar days from start to end (negative when end is earlier).
     */
    public static int daysBetween(Calendar start, Calendar end) {
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / (double) DAY_MILLIS);
    }

    public static int calculateDayDiff(Calendar start, Calendar end) {
        return daysBetween(start, end);
    }

    static long startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }
}
