/*
 * Temperature data for a timeline: its start and end calendars, temperature records and period
 * ranges. Both lists start empty, not null.
 */
package com.velnenex.calendar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 文件说明：web页面返回的基础体温基本数据
 */
public class TemperatureJsDataModel {

    public Calendar startCalendar; // 时间轴的起始时间
    public Calendar endCalendar; // 时间轴的末尾时间

    public List<TemperautreRecordModel> temperatures = new ArrayList<>();
    public List<MenstrualModel> periodes = new ArrayList<>(); // 大姨妈时间段
}
