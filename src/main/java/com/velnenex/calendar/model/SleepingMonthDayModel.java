/*
 * Keeps only the month and day of a Calendar and formats them as a month-day string.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;
import java.util.Calendar;

public class SleepingMonthDayModel implements Serializable {
    private int month;
    private int day;

    public SleepingMonthDayModel(Calendar calendar) {
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public String toMonthDayString() {
        StringBuilder sb = new StringBuilder();
        // Calendar.MONTH counts from 0, hence the +1, so month 0 and day 5 print as 1月5日.
        sb.append(month + 1).append("月").append(day).append("日");
        return sb.toString();
    }
}
