/*
 * Line chart for temperature that widens the base chart's value range to whole degrees covering at
 * least 36 to 37, and builds its LineModel from an RCVDataModel. buildLineModel is static, so a
 * model can be built before any chart exists. computeRange reads lineModel's min and max after the
 * base class has computed its range.
 */
package com.velnenex.calendar.activity.temp;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.activity.chart.LineChart;
import com.velnenex.calendar.activity.chart.LineModel;
import com.velnenex.calendar.activity.chart.PointModel;
import com.velnenex.calendar.model.RCVDataModel;

import java.util.Calendar;

/**
 * 体温曲线图
 */
public class TemperatureChart extends LineChart {

	private void initAxes() {
	}

	@Override
	public void computeRange() {
		super.computeRange();
		Logger2.e("TempChartLog", "==== mDataModel.minValue) === " + lineModel.minValue);
		Logger2.e("TempChartLog", "==== mDataModel.maxValue) === " + lineModel.maxValue);
		// Floor and ceil round outward, then the clamps force the range to include 36 to 37.
		// Example: min 36.4 and max 36.8 give 36 to 37; min 35.2 and max 38.1 give 35 to 39; min
		// 37.2 floors to 37 and is pulled down to 36.
		minAxis = (int) Math.floor(lineModel.minValue);
		maxAxis = (int) Math.ceil(lineModel.maxValue);
		// Y boundary
		Logger2.e("TempChartLog", "==== min) === " + minAxis);
		Logger2.e("TempChartLog", "==== max) === " + maxAxis);
		minAxis = minAxis > 36 ? 36 : minAxis;
		maxAxis = maxAxis < 37 ? 37 : maxAxis;

		Logger2.e("TempChartLog", "==== result -> min) === " + minAxis);
		Logger2.e("TempChartLog", "==== result -> max) === " + maxAxis);
	}

	@Override
	public void drawLabels() {
		super.drawLabels();
	}

	@Override
	public void drawGrid() {
		super.drawGrid();

	}

	public LineModel prepareLayout() {
		return this.lineModel;
	}

	public void setChartBounds(float l, float r, float t, float b) {

	}

	public static LineModel buildLineModel(RCVDataModel model) {
		LineModel lineModel = new LineModel();

		lineModel.type = 0;// 曲线
		lineModel.maxValue = model.maxValue;
		lineModel.minValue = model.minValue;
		// Only values sets the loop count; lables, booleansEmpty, peroid_types, week_day,
		// timestamp and special_day are read at the same index, so each must be at least as long
		// as values.
		if (model.values != null && model.lables != null) {
			for (int i = 0; i < model.values.length; i++) {
				PointModel pointModel = new PointModel(
						model.values[i].floatValue(), model.lables[i]);
				pointModel.isEmpty = model.booleansEmpty[i];
				pointModel.section = model.peroid_types[i];
				pointModel.week = model.week_day[i];
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(model.timestamp[i]);
				pointModel.date = cal;
				// 阴影区域
				if (model.special_day[i].intValue() == 3) {
					pointModel.hasAxisBg = true;
				}
				lineModel.pointList.add(pointModel);
			}
		}
		// A single point gets the result of copyPreviousDay inserted before it, leaving two points
		// in the model.
		if (lineModel.pointList.size() == 1) {

			PointModel pointPre = copyPreviousDay(lineModel.pointList.get(0));
			lineModel.pointList.add(0, pointPre);

		}

		return lineModel;
	}

}
