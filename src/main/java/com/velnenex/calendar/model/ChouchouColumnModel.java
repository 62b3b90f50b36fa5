package com.velnenex.calendar.model;

/**
 * One column of the stool chart: a day (seconds of a record that day) and the count of records.
 */
public class ChouchouColumnModel {
    private long calendar;
    private int count;

    public long getCalendar() { return calendar; }
    public void setCalendar(long calendar) { this.calendar = calendar; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
