package com.velnenex.calendar.model;

/**
 * 基础体温图标切面图形式记录model
 */
public class TemperautreRecordModel extends ChartModel {
	/**
	 * HEIGHT and LOW are static and not final, so a change made anywhere applies everywhere.
	 */
	public static float HEIGHT=37.29f;
	public static float LOW=36.00f;
}
