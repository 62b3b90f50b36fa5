/*
 * Static helpers that compare calendars by day, name weekdays, format calendars and millisecond
 * times with fixed patterns, read stored timestamps back, and split the time between two dates
 * into years, months and days. Each formatting call builds its own SimpleDateFormat in the default
 * locale, so no formatter is shared between threads.
 */
package com.oblatia.app.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar comparison and formatting for the record screens.
 */
public class DateUtils {
    /**
     * Indexed by DAY_OF_WEEK minus 1, so Sunday (1) sits at index 0.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * The pattern of stored timestamps (see ActivityNavigator.formatCalendar).
     */
    static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Matches on year and day of year, not on milliseconds, so any two times on the same date
        // are equal; each calendar's own time zone applies, and a null on either side gives false.
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Day of the week, 1 (Sunday) to 7 (Saturday).
     */
    public static int getWeek(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static String getWeekDay(Calendar calendar) {
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public static String formatDate(Calendar calendar) {
        return format(calendar, "yyyy-MM-dd");
    }

    public static String getDateString(Calendar calendar) {
        return format(calendar, "yyyyMMdd");
    }

    public static String formatYearCalendar(Calendar calendar) {
        return format(calendar, "yyyy年M月d日");
    }

    public static String formatDateTime(long timeInMillis) {
        return new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * Reformats a stored timestamp (or milliseconds as digits) with the pattern, "HH:mm" when the
     * pattern is empty. "" when the timestamp cannot be read.
     */
    public static String format(String timestamp, String pattern) {
        try {
            Date date;
            // Text that StringUtils.isNumeric accepts is read as epoch milliseconds; anything else
            // must match TIMESTAMP_PATTERN exactly.
            if (StringUtils.isNumeric(timestamp)) {
                date = new Date(Long.parseLong(timestamp));
            } else {
                date = new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.getDefault()).parse(timestamp);
            }
            String p = StringUtils.isEmpty(pattern) ? "HH:mm" : pattern;
            return new SimpleDateFormat(p, Locale.getDefault()).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure gives "" instead of an exception, so callers must treat "" as
            // unreadable input.
            return "";
        }
    }

    /**
     * Whole years, months and days from birth to now, as {years, months, days}.
     */
    public static int[] calculateAge(Calendar birth, Calendar now) {
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int months = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        int days = now.get(Calendar.DAY_OF_MONTH) - birth.get(Calendar.DAY_OF_MONTH);
        // Borrows a month. Birth on the 31st and now on the 5th two months later, with a 28-day
        // month between, gives months 2 and days -26. The borrow makes that months 1 and days -26
        // + 28 = 2, using the length of the month before now.
        if (days < 0) {
            months--;
            Calendar previous = (Calendar) now.clone();
            previous.add(Calendar.MONTH, -1);
            days += previous.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // Borrows a year. A birth month index of 10 and a now month index of 3 give months -7,
        // which becomes months 5 with one year fewer.
        if (months < 0) {
            years--;
            months += 12;
        }
        return new int[]{years, months, days};
    }
}
