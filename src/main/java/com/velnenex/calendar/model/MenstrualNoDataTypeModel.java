/*
 * Tags an item with one of the TYPE_ codes and carries either a payload object or a boolean
 * result, depending on which constructor built it.
 */
package com.velnenex.calendar.model;

public class MenstrualNoDataTypeModel {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HASPERIODBETWEEN = 1;
    public static final int TYPE_TWOCICLE = 2;
    public static final int TYPE_INPERIOD = 3;
    public static final int TYPE_PERIOD_START = 4;
    public static final int TYPE_PERIOD_LAST = 5;
    public static final int TYPE_PERIOD_FLOW = 6;
    public static final int TYPE_PERIOD_TONGJING = 7;
    public static final int TYPE_PERIOD_TONGJING_SYMPTOM = 8;

    public Object model;
    public int type;
    public boolean isResult;
    /**
     * Leaves isResult false.
     */
    public MenstrualNoDataTypeModel(int type, Object model){
        this.type = type;
        this.model = model;
    }
    /**
     * Leaves model null.
     */
    public MenstrualNoDataTypeModel(int type, boolean isResult){
        this.type = type;
        this.isResult = isResult;
    }
}
