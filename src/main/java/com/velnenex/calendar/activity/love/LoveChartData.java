package com.velnenex.calendar.activity.love;

import java.util.Calendar;

/**
 * The summary of a pregnancy-chance chart: the highest chance and its day, and the average over
 * the chart's days.
 */
public class LoveChartData {

    public float maxRate;

    public Calendar maxRateDate;

    public float averageRate;

    public int dayCount;
}
