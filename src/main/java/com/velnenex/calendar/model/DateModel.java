/*
 * Represents a day as plain fields, always normalised through java.util.Calendar. Every
 * constructor funnels into the (year, month, day) one, and each helper that returns a DateModel
 * builds a new one.
 */
package com.velnenex.calendar.model;

import java.util.Calendar;

/**
 * A day of the month view: year, month (1-12), day and the column it is shown in.
 */
public class DateModel {
    public int year;
    public int month;
    public int day;
    /**
     * 0 for Sunday through 6 for Saturday.
     */
    public int week;

    public DateModel() {
        this(Calendar.getInstance());
    }

    public DateModel(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        // Adding the day onto day 1 lets overflow roll over: day 32 of a 31-day month becomes day
        // 1 of the next month, and day 0 becomes the last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, day - 1);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
        this.week = c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private DateModel(Calendar c) {
        this(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public static DateModel getCustomDate(Calendar calendar) {
        // A null calendar means today.
        return new DateModel(calendar == null ? Calendar.getInstance() : calendar);
    }

    public static DateModel getNextDateByMonth(DateModel date, int step) {
        Calendar c = Calendar.getInstance();
        // Anchoring on day 1 keeps a day such as 31 from spilling past the target month.
        c.set(date.year, date.month - 1, 1);
        c.add(Calendar.MONTH, step);
        return new DateModel(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
    }

    public static DateModel getNextSunday() {
        Calendar c = Calendar.getInstance();
        // From Wednesday (4) this adds 7 - 4 + 1 = 4 days, and on Sunday (1) it adds 7, so today
        // itself never counts.
        c.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - c.get(Calendar.DAY_OF_WEEK) + 1);
        return new DateModel(c);
    }

    public static boolean isCurrentMonth(DateModel date) {
        Calendar c = Calendar.getInstance();
        return date.year == c.get(Calendar.YEAR) && date.month == c.get(Calendar.MONTH) + 1;
    }

    public static DateModel modifiDayForObject(DateModel date, int day) {
        return new DateModel(date.year, date.month, day);
    }

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
