/*
 * Carries the series and display settings for a value chart, with dataType taken from the TYPE_
 * constants.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;
import java.util.Arrays;

public class RCVDataModel implements Serializable{
	public static final int TYPE_TMP =1;// 温度类型
	public static final int TYPE_WEIGHT = 2;// 体重类型
	public static final int TYPE_WEIGHT_NO_COVER = 3;// 体重类型无覆盖

    /**
     * The entries are boxed Floats, so any single entry may be null.
     */
    public Float[] values;
	public float unitStartFrom;
	public float unitRange;
	public float defaultValue;
	public float unitIncremental;
	public String hightLightPtn="*";
	public  String defaultText="暂无记录";
	public String unit="℃";
	public String circleUnit="日";
	public String[] lables;
	public String[] week_day;
	public Boolean[] booleansEmpty;
	public long[] timestamp;
	public Integer[] peroid_types;
	public String[] weightDes;// 体重描述
	public Integer[] special_day;
	public int dataType;
	public float bodyHeight = 0;
	public boolean isShowNone;//是否显示空记录

	/**
	 * Together with minValue, this defaults the range to 0 through 100.
	 */
	public float maxValue=100;

	public float minValue=0;
	
	/**
	 * Returns 0 when values is null or its length differs from lables, so 7 values with 6 labels
	 * give 0. lables must be non-null whenever values is set, or this throws NullPointerException.
	 */
	public int getSize(){
		return values==null || values.length!=lables.length ?0:values.length;
	}

    @Override
    public String toString() {
        return "RCVDataModel{" +
                "values=" + Arrays.toString(values) +
                "\n\n, unitStartFrom=" + unitStartFrom +
                ", unitRange=" + unitRange +
                ", defaultValue=" + defaultValue +
                ", unitIncremental=" + unitIncremental +
                ", hightLightPtn='" + hightLightPtn + '\'' +
                ", defaultText='" + defaultText + '\'' +
                ", unit='" + unit + '\'' +
                ", circleUnit='" + circleUnit + '\'' +
                ", lables=" + Arrays.toString(lables) +
                "\n\n, week_day=" + Arrays.toString(week_day) +
                "\n\n, booleansEmpty=" + Arrays.toString(booleansEmpty) +
                "\n\n, peroid_types=" + Arrays.toString(peroid_types) +
                ", dataType=" + dataType +
                ", bodyHeight=" + bodyHeight +
                '}';
    }
}
