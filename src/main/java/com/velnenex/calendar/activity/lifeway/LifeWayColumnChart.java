/*
 * Column chart for lifestyle data with a public position field. Its baseline helper returns 8 when
 * there are no columns; otherwise it returns the value of the first column in the list that
 * LifeWayAnalysisController.sortColumns gives back.
 */
package com.velnenex.calendar.activity.lifeway;

import com.velnenex.calendar.activity.chart.ColumnChart;
import com.velnenex.calendar.activity.chart.ColumnModel;
import com.velnenex.calendar.controller.LifeWayAnalysisController;

import java.util.List;

public class LifeWayColumnChart extends ColumnChart {
    public int position;
	/** 获取基线数据 */
    private float getBaseValue() {
        List<ColumnModel> tempColumns = columns;
        if (tempColumns == null || tempColumns.size() == 0) {
            return 8;
        } else {
            tempColumns = LifeWayAnalysisController.sortColumns(tempColumns);
            return tempColumns.get(0).value;
        }
    }
}
