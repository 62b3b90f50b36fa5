/*
 * Public fields describing one scheduled alarm, including its trigger time, type, content and the
 * PendingIntent that fires it.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.app.PendingIntent;

import java.util.Calendar;

/**
 * 闹钟信息
 */
public class AlarmInfo {

    public long triggerTime;

    public int type;

    public String content;

    public int sequence;

    public Calendar calendar;

    public int reminderType;

    public int enabled;

    public PendingIntent pendingIntent;

}
