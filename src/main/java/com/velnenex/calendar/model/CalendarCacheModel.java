package com.velnenex.calendar.model;

import java.util.List;

/**
 * The day models of one month page: its pager position and how many week rows it shows.
 */
public class CalendarCacheModel {
    public int position;
    public int linecount;
    public List<CalendarModel> list;
}
