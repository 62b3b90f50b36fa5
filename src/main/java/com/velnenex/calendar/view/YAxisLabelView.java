/*
 * Draws y-axis labels upward from rowHeight, one per stepSize, at a fixed x of half labelSpacing.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

@Deprecated
public class YAxisLabelView extends View {

	public String[] labels;
	public int labelSpacing = 20;
	private float minY = 4;
	public float stepSize = 3f;
	public YAxisLabelView(Context context, String[] labels, float stepSize) {
		super(context);
		labelSpacing = (int) (labelSpacing * this.getResources()
				.getDisplayMetrics().density);
		
		// 4 dp in whole pixels; drawing stops once yOffset falls below it.
		minY = (int)(minY * this.getResources().getDisplayMetrics().density);
		this.labels = labels;
		this.stepSize = stepSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLabels(canvas);
	}

	private void drawLabels(Canvas canvas) {
		float yOffset = ScrollableChartView.rowHeight;
		int i = 0;
		while (yOffset >= minY) {

			if (i < labels.length) {
				// Label 0 takes the bottom slot but is never drawn.
				if (labels[i] != null && !labels[i].equals("")&&i!=0) {

					canvas.drawText(labels[i], labelSpacing/2
							, minY+yOffset, ScrollableChartView.getTextPaint());
				}
				i++;				
			}
			else
			{
				break;
			}

			yOffset -= stepSize;
		}
	}

}
