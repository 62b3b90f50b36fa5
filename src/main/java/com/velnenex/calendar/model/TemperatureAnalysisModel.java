/*
 * Plain holder for one temperature chart point with its weekday, timestamp, value, period type and
 * label.
 */
package com.velnenex.calendar.model;

public class TemperatureAnalysisModel {
    public String week_day;
    public long timestamp;
    public float values;
    public int peroid_types;
    public String lables;
    public boolean booleansEmpty;
}
