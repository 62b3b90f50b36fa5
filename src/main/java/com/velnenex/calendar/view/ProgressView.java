/*
 * Draws a rounded grey track across the full view, then overlays a coloured rounded bar whose
 * width is the progress share of the width. Each setter invalidates, so a value change triggers a
 * redraw.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to progress / max, on a grey track.
 */
public class ProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private int maxValue = 100;

    private int progressValue;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setColor(Color.parseColor("#FF5073"));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getProgressValue() {
        return progressValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives the track and the bar semicircular ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // A max of 0 or less would divide by zero, so then only the track is drawn, as it is for
        // zero progress.
        if (maxValue > 0 && progressValue > 0) {
            // Width 200, progress 30, max 100 gives right = 60; progress 150 is clamped to the
            // full 200.
            rect.right = getWidth() * Math.min(1f, progressValue / (float) maxValue);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
