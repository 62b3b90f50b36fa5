package com.velnenex.calendar.activity.love;

import java.util.Calendar;

/**
 * Posted by the love chart: type 1 when a point is picked (its day and point type), type 2 when
 * the pick is cleared.
 */
public class LoveEvent {

    public static final int TYPE_SELECTED = 1;

    public static final int TYPE_CLEARED = 2;

    public final int eventType;

    public final Calendar calendar;

    public final int pointType;

    public LoveEvent(int eventType, Calendar calendar, int pointType) {
        this.eventType = eventType;
        this.calendar = calendar;
        this.pointType = pointType;
    }
}
