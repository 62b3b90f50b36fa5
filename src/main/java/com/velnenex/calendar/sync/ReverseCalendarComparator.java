package com.velnenex.calendar.sync;

import com.oblatia.framework.util.DateUtil;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Orders calendars from earliest to latest; a null calendar counts as time 0.
 */
public class ReverseCalendarComparator implements Comparator {
    /**
     * A raw Comparator: any argument that is not a Calendar throws ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        return compareCalendars((Calendar) obj1, (Calendar) obj2);
    }

    public int compareCalendars(Calendar calendar1, Calendar calendar2) {
        long long1 = calendar1 != null ? calendar1.getTimeInMillis() : 0;
        long long2 = calendar2 != null ? calendar2.getTimeInMillis() : 0;
        // Negated so that earlier times sort first. A null calendar counts as 0, so it goes first.
        return -DateUtil.compareTime(long1, long2);
    }
}
