package com.oblatia.framework.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Weekly repeat days as the reminders store them: seven colon-separated flags, Monday first,
 * e.g. "1:0:1:0:0:0:0" for Monday and Wednesday.
 */
public class WeekUtil {
    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /**
     * The seven flags (1 = repeat on that day).
     */
    public static int[] parseWeekDays(String computeDate) {
        int[] flags = new int[DAYS.length];
        if (computeDate == null) {
            return flags;
        }
        String[] parts = computeDate.split(":");
        for (int i = 0; i < parts.length && i < flags.length; i++) {
            flags[i] = Integer.parseInt(parts[i].trim());
        }
        return flags;
    }

    /**
     * For each flagged day, the time of that day in the current week (Monday to Sunday), at the
     * current time of day.
     */
    public static List<Long> getWeekDayTimes(int[] flags) {
        List<Long> times = new ArrayList<Long>();
        for (int i = 0; i < flags.length && i < DAYS.length; i++) {
            if (flags[i] == 1) {
                Calendar c = Calendar.getInstance();
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.DAY_OF_WEEK, DAYS[i]);
                times.add(c.getTimeInMillis());
            }
        }
        return times;
    }
}
