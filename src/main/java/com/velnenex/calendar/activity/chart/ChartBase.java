/*
 * Holds the chart type and the per-unit width shared by chart subclasses, where a temperature
 * chart gets twice the width.
 */
package com.velnenex.calendar.activity.chart;

public class ChartBase {
    public static final int TYPE_TEMP = 0;
    public static final int TYPE_WEIGHT = 1;

    public int unitWidth = 7;

    public int type = TYPE_WEIGHT;// 图表类型

    public void setType(int type) {
        this.type = type;
        // Each call with TYPE_TEMP doubles the current width rather than resetting it, so two such
        // calls take 7 to 14 and then to 28.
        if (this.type == TYPE_TEMP) {
            unitWidth = unitWidth * 2;
        }
    }

}
