/*
 * One bar of a column chart: a float value, the Calendar time it belongs to, and an optional
 * label.
 */
package com.velnenex.calendar.activity.chart;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 柱状图数据模型，代表一个柱子
 *
 */
public class ColumnModel implements Serializable {
    public float value = 0;// 值

    public Calendar calendar = Calendar.getInstance();// 时间
    public String label;

    /**
     * The given Calendar replaces the default current-time instance, and label stays null.
     */
    public ColumnModel(float value, Calendar calendar) {
        this.value = value;
        this.calendar = calendar;

    }
}
