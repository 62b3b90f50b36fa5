/*
 * Holds one Calendar, which is set once at construction and exposed only through a getter.
 */
package com.velnenex.calendar.message;

import java.util.Calendar;

/**
 * 存放一个日期
 *
 */

public class DateHolder {
    private Calendar date;

    public DateHolder(Calendar date) {
        this.date = date;
    }

    public Calendar getDate() {
        return date;
    }

}
