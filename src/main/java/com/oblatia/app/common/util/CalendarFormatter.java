package com.oblatia.app.common.util;

import java.util.Calendar;

/**
 * A day's lunar ("old") date as text; monthNames are the Chinese numerals of the twelve months,
 * by Calendar.MONTH.
 */
public class CalendarFormatter {
    public final String[] monthNames = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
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
