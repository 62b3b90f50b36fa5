package com.oblatia.app.common.util;

import java.util.Calendar;

/**
 * A day's lunar ("old") date; monthNames are the lunar month names, 正 to 腊.
 */
public class CalendarFormatter {
    public final String[] monthNames = LunarCalendar.MONTH_NAMES;
    private final Calendar calendar;

    public CalendarFormatter() {
        this(Calendar.getInstance());
    }

    public CalendarFormatter(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public String toString() {
        return new LunarCalendar(calendar).toLunarString();
    }
}
