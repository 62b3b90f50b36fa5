package com.velnenex.calendar.model;

public class WeightRecordModel extends ChartModel {
	
	/**
	 * BMI text, empty by default, kept beside the numeric BmiValue.
	 */
	public String mBMI="";
	public float BmiValue;
}
