/*
 * A ColumnChart whose setType widens the columns when the type is 0 and leaves them unchanged for
 * any other type.
 */
package com.velnenex.calendar.activity.period;

import com.velnenex.calendar.activity.chart.ColumnChart;

public class PeriodChart extends ColumnChart {
	
	private static final int DEFAULT_SIZE = 40;
	
	private int index = 0;
	
	@Override
	public void draw() {
		super.draw();
	}
	
	@Override
	public void setType(int type) {
		this.type = type;
		if (this.type == 0) {
			// widen the columns by 16:9
			columnWidth = 1.7777778F * columnWidth;
		}
	}
}
