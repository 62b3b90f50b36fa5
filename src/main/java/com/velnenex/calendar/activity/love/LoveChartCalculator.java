/*
 * Summarises a chart in one pass. Each entry's getDuration value is taken as its rate and added to
 * a sum. The entry with the highest rate, and its start day, are kept, and the sum divided by the
 * entry count gives the average.
 */
package com.velnenex.calendar.activity.love;

import com.velnenex.calendar.model.ChartModel;
import com.velnenex.calendar.view.ChartViewTypeModel;

/**
 * Sums up a pregnancy-chance chart into LoveChartData; a chart without entries gives null.
 */
public final class LoveChartCalculator {

    private LoveChartCalculator() {
    }

    public static LoveChartData calculate(ChartViewTypeModel chart) {
        if (chart == null || chart.mChartDatas == null || chart.mChartDatas.isEmpty()) {
            return null;
        }
        LoveChartData data = new LoveChartData();
        float sum = 0;
        for (ChartModel entry : chart.mChartDatas) {
            float rate = entry.getDuration();
            sum += rate;
            // The null check makes the first entry the starting maximum whatever its rate, and the
            // strict > keeps the first in list order among tied maxima.
            if (data.maxRateDate == null || rate > data.maxRate) {
                data.maxRate = rate;
                data.maxRateDate = entry.mStartCalendar;
            }
        }
        data.dayCount = chart.mChartDatas.size();
        data.averageRate = sum / data.dayCount;
        return data;
    }
}
