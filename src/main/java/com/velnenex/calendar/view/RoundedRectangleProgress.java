package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The left column of a row in the period history: the time line, which starts at the row's middle
 * for the first row, and a rounded bar whose length shows the days to the next period start (full
 * at 60 days).
 */
public class RoundedRectangleProgress extends View {

    private static final int FULL_DAYS = 60;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private boolean firstItem;

    private int nextStartDays;

    public RoundedRectangleProgress(Context context) {
        this(context, null);
    }

    public RoundedRectangleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(2);
        barPaint.setColor(Color.parseColor("#FF5073"));
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
        invalidate();
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setNextStartDays(int days) {
        this.nextStartDays = days;
        invalidate();
    }

    public int getNextStartDays() {
        return nextStartDays;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getHeight() / 4f;
        canvas.drawLine(x, firstItem ? getHeight() / 2f : 0, x, getHeight(), linePaint);
        if (nextStartDays > 0) {
            float barHeight = getHeight() / 4f;
            float top = (getHeight() - barHeight) / 2f;
            float width = (getWidth() - 2 * x) * Math.min(1f, nextStartDays / (float) FULL_DAYS);
            rect.set(2 * x, top, 2 * x + width, top + barHeight);
            canvas.drawRoundRect(rect, barHeight / 2f, barHeight / 2f, barPaint);
        }
    }
}
