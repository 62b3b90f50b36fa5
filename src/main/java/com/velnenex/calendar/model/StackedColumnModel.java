package com.velnenex.calendar.model;

/**
 * One column of the feeding chart: top and bottom parts (minutes), the day (seconds) and the
 * column's 1-based index within its day.
 */
public class StackedColumnModel {
    private long calendar;
    private int topValue;
    private int bottomValue;
    private int index;

    public long getCalendar() { return calendar; }
    public void setCalendar(long calendar) { this.calendar = calendar; }
    public int getTopValue() { return topValue; }
    public void setTopValue(int topValue) { this.topValue = topValue; }
    public int getBottomValue() { return bottomValue; }
    public void setBottomValue(int bottomValue) { this.bottomValue = bottomValue; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
