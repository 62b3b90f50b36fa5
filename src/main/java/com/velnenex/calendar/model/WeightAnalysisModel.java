/*
 * Weight chart point whose des defaults to a fixed pregnancy-weight label.
 */
package com.velnenex.calendar.model;

public class WeightAnalysisModel {
    public String week_day;
    public String des = "孕期体重";
    public long timestamp;
    public  float values;
    public int peroid_types;
    public String lables;
    public boolean booleansEmpty;
}
