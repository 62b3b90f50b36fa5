/*
 * Holds column-chart settings on top of ChartBase: the column count and width, the ColumnModel
 * bars and an Android Context.
 */
package com.velnenex.calendar.activity.chart;

import android.content.Context;

import java.util.ArrayList;

public class ColumnChart extends ChartBase {

    public int columnCount;
    public float columnWidth = 8;

    public ArrayList<ColumnModel> columns;

    public Context context;

    /**
     * 进行绘制
     */
    public void draw() {
    }
}
