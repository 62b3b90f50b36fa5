/*
 * Wraps a Calendar that has been passed through CalendarHelper.startOfDay, so that it can serve as
 * a HashMap key; equality and hashing follow the stored calendar.
 */
package com.velnenex.calendar.db.trace;

import com.velnenex.calendar.util.CalendarHelper;

import java.util.Calendar;

public class DateKey {

    private Calendar calendar;

    public DateKey(Calendar c) {
        if (c == null)
            c = Calendar.getInstance();
        // A null argument falls back to the current moment, so new DateKey(null) gives the key for
        // today.
        this.calendar = CalendarHelper.startOfDay(c);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DateKey other = (DateKey) o;

        // Calendar.equals compares the millisecond value and the calendar settings, such as the
        // time zone, so the same instant in two zones gives unequal keys.
        if (calendar != null ? !calendar.equals(other.calendar) : other.calendar != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the milliseconds. Equal keys still hash alike.
        return calendar != null ? (int) (calendar.getTimeInMillis()) : 0;
    }

}
