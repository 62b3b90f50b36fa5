/*
 * Draws a row of x-axis labels, one per spacing step from startOffset, using width, text size and
 * paint from ScrollableChartView statics.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

@Deprecated
public class XAxisLabelView extends View {

	private String[] labels;
	private int spacing = 2;
	private int labelRotation = 0;
	private int startOffset=0;
	
	public XAxisLabelView(Context context, String[] labels, int spacing) {
		super(context);
		
		this.labels = labels;		
		this.spacing = spacing;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		drawLabels(canvas);
	}

	public void setStartOffset(int offset)
	{
		startOffset = offset;
		// Forces a redraw so the labels shift at once.
		invalidate();
	}
	
	public void setLabelRotation(int labelRotation) {
		// Not followed by invalidate, so the change shows at the next redraw.
		this.labelRotation = labelRotation;
	}

	private void drawLabels(Canvas canvas) {
		int i = 0 ;
		int xOffset = startOffset;
		float viewWidth = ScrollableChartView.viewWidth ;
		DisplayMetrics dm =this. getResources().getDisplayMetrics();
		float screenWidth = (float)dm.widthPixels ;
		float textSize = (float)ScrollableChartView.textSize;
		float density = dm.density;
		while (xOffset < viewWidth) {

			// 左侧被纵轴遮住的标签直接跳过
			if(xOffset < (ScrollableChartView.textSize/2+ 16*density))
			{
				// Hidden positions still use up a label index, keeping each label tied to its
				// slot.
				i++;
			}
			else
			{
				// Stops when labels run out or x passes the screen width, even if viewWidth is
				// wider.
				if((i >= labels.length||xOffset > screenWidth)) {
					break;
				}
				if (labels[i] != null && ! labels[i].equals("")) {
					if (labelRotation != 0) {
						// Rotates about (x, textSize), then rotates back so later labels draw
						// upright.
						canvas.rotate(labelRotation, xOffset,textSize);
						canvas.drawText(labels[i],  xOffset, textSize+4*density, ScrollableChartView.getTextPaint());
						canvas.rotate(-labelRotation, xOffset,textSize);
					} else {
						canvas.drawText(labels[i],  xOffset, textSize, ScrollableChartView.getTextPaint());
					}
				}
				i++;
			}
			xOffset += spacing;
		}

	}

}
