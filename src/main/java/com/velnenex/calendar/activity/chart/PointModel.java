/*
 * One point on a line chart: a value, its Calendar date, a display string and a weekday string. It
 * also carries the section number that LineChart.groupBySection splits on, and flags for emptiness
 * and axis background. A new point starts with isEmpty true.
 */
package com.velnenex.calendar.activity.chart;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 单个点的数据模型
 *
 */
public class PointModel implements Serializable {
    public float value;
    public Calendar date = Calendar.getInstance();// 时间
    public String calendarStr;
    public int section = 0;
    public int section_ex;
    public boolean isEmpty = true;
    public boolean hasAxisBg = false;
    public int index;
    public String week;

    public PointModel() {
    }

    public PointModel(float value, String calendarStr) {
        this.value = value;
        this.calendarStr = calendarStr;
    }

	public PointModel(float value, Calendar date) {
		this.value = value;
		this.date = date;
	}
    /**
     * Shallow copy: the new point shares point.date with the source, and index is not copied, so
     * it stays 0.
     */
    public PointModel (PointModel point){
    	this.date = point.date;
    	this.calendarStr = point.calendarStr;
    	this.hasAxisBg = point.hasAxisBg;
    	this.isEmpty = point.isEmpty;
    	this.section = point.section;
    	this.section_ex = point.section_ex;
    	this.value = point.value;
    	this.week = point.week;

    }

}
