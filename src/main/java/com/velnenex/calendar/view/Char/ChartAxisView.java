/*
 * Draws a chart's vertical axis: labels placed every spacing pixels upward from the bottom of
 * ChartViewBase.chartHeight, a tick beside each numeric label, and a vertical line at the right
 * edge of a strip axisSize pixels wide. onDraw hands off to drawAxis, which draws with one lazily
 * built Paint. resetPaint drops that Paint so the next draw rebuilds it with the current skin
 * colour.
 */
package com.velnenex.calendar.view.Char;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;

/**
 * 纵轴，Y轴
 *
 */
public class ChartAxisView extends View {

    /**
     * 纵轴宽度
     */
    public static int axisSize = 0;
    /**
     * 间距大小
     */
    private float padding = 4;
    /**
     * 纵坐标间隔距离
     */
    public float spacing = 3;
    public String[] labels;
    public Rect r = new Rect();
    private int w, hw, quarterW, textHeight, hH;
    private Context context;

    public ChartAxisView(Context context, String[] labels, float spacing) {
        super(context);
        this.context = context;

        // axisSize is static, so each new axis view resets the width for every instance; the int
        // multiply truncates, e.g. 35 at density 2.75 gives 96.
        axisSize = 35;
        axisSize *= getResources().getDisplayMetrics().density;
        padding = (int) (padding * getResources().getDisplayMetrics().density);

        this.labels = labels;
        this.spacing = spacing;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xffa9a79b);
        p.setTextSize(ChartViewBase.textSize);
        // 设置文本在帆布上的对齐方式，通过这种方式，文本比较容易定位
        p.setTextAlign(Paint.Align.CENTER);
        // 测量第一个标签的宽度和高度
        p.getTextBounds(labels[0], 0, labels[0].length(), r);
        // labels must hold at least one element, and the first label's measured size stands in for
        // all of them when the ticks are placed.
        w = r.width();
        hw = r.width() / 2;
        quarterW = r.width() / 4;
        textHeight = r.height();
        hH = r.height() / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAxis(canvas);
    }

    // 添加对应的坐标轴字符串显示
    private void drawAxis(Canvas canvas) {
        int n = axisSize / 2;
        int labelCount = labels.length;

        int startLength = axisSize - 1;
        // 纵轴线顶部位置
        float topMargin = 10 * this.getResources().getDisplayMetrics().density;
        // 刻度显示的开始点
        float drawStartY = ChartViewBase.chartHeight - spacing;

        float y = drawStartY;
        // Each label sits one spacing above the previous one; labels past the end of the array, or
        // whose slot rises above padding from the top, are not drawn.
        for (int i = 0; y >= padding && i < labelCount; i++, y -= spacing) {
            String labStr = labels[i];
            float topY = y + padding;
            float lastY = topY - hH;
            if (!StringUtils.isEmpty(labStr)) {
                canvas.drawText(labels[i], n, topY, getPaint(ChartViewBase.textSize));
                // 单位标签不画刻度线
                if (!labStr.equals("天") && !labStr.equals("%")) {
                    // Odd ticks start a quarter label width further right, so they are shorter;
                    // e.g. with n 48, width 20 and the axis at x 95, even ticks span 63 to 95 and
                    // odd ones 68 to 95.
                    if (i % 2 == 0) {
                        canvas.drawLine(n + hw + quarterW, lastY, startLength, lastY, getPaint(12));
                    } else {
                        canvas.drawLine(hw * 2 + n, lastY, startLength, lastY, getPaint(12));
                    }
                }
            }
        }
        // 绘制y轴线
        canvas.drawLine(startLength, topMargin, startLength, ChartViewBase.chartHeight - 1, getPaint(ChartViewBase.textSize));
    }

    private Paint paint;

    /**
     * The textSize argument applies only when the Paint is built; while it is cached, every call
     * returns it unchanged, so the 12 passed for ticks does not change the text size.
     */
    public Paint getPaint(float textSize) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(SkinManager.getInstance().getColor(R.color.black_b));
            paint.setTextSize(textSize);
            // 设置文本在帆布上的对齐方式，通过这种方式，文本比较容易定位
            paint.setTextAlign(Paint.Align.CENTER);
        }
        return paint;
    }

    public void resetPaint() {
        paint = null;
    }

}
