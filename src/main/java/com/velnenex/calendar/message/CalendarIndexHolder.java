/*
 * Pairs a month's first day with an index, storing both public fields as passed, without checks.
 */
package com.velnenex.calendar.message;

import java.util.Calendar;

/**
 * 对应日历首页每月首日holder
 *
 */

public class CalendarIndexHolder {
    public Calendar calendar; // 月首日
    public int index; // 偏移位置

    public CalendarIndexHolder(Calendar calendar, int index) {
        this.calendar = calendar;
        this.index = index;
    }
}
