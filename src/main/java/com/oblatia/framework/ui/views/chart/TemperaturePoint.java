/*
 * Holds one day's high and low temperatures, with the colors and dot radius used to draw them;
 * highX, highY, lowX and lowY are filled in pixels by the chart's layout pass.
 */
package com.oblatia.framework.ui.views.chart;

import android.graphics.Color;

public class TemperaturePoint
{
	public static final int STATE_NORMAL = 0;
	public static final int STATE_HIGHLIGHT = 1;
	public static final int STATE_DIMMED = 2;

	// 风格类型
	public int style = STATE_NORMAL;
	// 是否高亮
	public boolean highlighted = false;

	// 点的半径
	public int dotRadius = 3;

	// 绘制点时使用的半径, 内圈半径再减2
	public int innerDotRadius = 3;

	// 高温和低温
	public int highTemp = 23;
	public int lowTemp = 3;

	// 高温点和低温点的颜色
	public int highColor = Color.parseColor("#FFBE80");
	public int lowColor = Color.parseColor("#80C6FF");

	public int highTextColor = Color.parseColor("#323232");
	public int lowTextColor = Color.parseColor("#323232");

	// 高温度点的坐标
	public int highX = 0;
	public int highY = 0;

	// 低温度点的坐标
	public int lowX = 0;
	public int lowY = 0;
}
