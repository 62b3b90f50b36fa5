/*
 * A chart point for love data whose constructor fills the value and date fields it inherits from
 * PointModel, while valueActual keeps its default of 0.
 */
package com.velnenex.calendar.activity.love;

import com.velnenex.calendar.activity.chart.PointModel;

import java.util.Calendar;

public class LineLoveModel extends PointModel {
    public float valueActual;
    public LineLoveModel(float value, Calendar date) {
        this.value = value;
        this.date = date;
    }
}
