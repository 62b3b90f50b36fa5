/*
 * Data for one line: its points, plus the value range that LineChart.computeRange widens into axis
 * bounds. The type defaults to TYPE_TEMP.
 */
package com.velnenex.calendar.activity.chart;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 线数据模型，装载一个点列表pointList和绘制一个线所需要的布局数据
 *
 */
public class LineModel implements Serializable {
    public static final int TYPE_TEMP = 0;// 体温
    public static final int TYPE_WEIGHT = 1;// 体重

    public int type = TYPE_TEMP;

    public ArrayList<PointModel> pointList = new ArrayList<PointModel>();
    public float maxValue = 100;
    public float minValue = 0;
}
