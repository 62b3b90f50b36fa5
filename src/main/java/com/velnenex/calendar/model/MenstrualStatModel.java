/*
 * Holds plain statistics for a period, and the int fields start at -1 to mark them as not yet set.
 */
package com.velnenex.calendar.model;

import java.util.Calendar;

public class MenstrualStatModel {
    /**当月开始的姨妈时间**/
    public Calendar mStartCalendar;

    public int mDuration = -1;

    public int mCircle = -1;

    /**
     * 预备的周期
     */
    public int mReserveCircle = -1;
}
