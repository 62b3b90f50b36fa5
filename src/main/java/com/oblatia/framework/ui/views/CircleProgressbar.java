/*
 * Draws a full grey track ring and, over it, an arc with rounded caps whose sweep follows the
 * clamped progress. The arc's colour is an index into a fixed four-colour table, and every setter
 * redraws.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to a progress of 0-100. The colour type (0 good, 1 fair, 2 poor) and
 * the progress type pick the ring's colour.
 */
public class CircleProgressbar extends View {
    private static final int[] COLORS = {0xFF4CAF50, 0xFFFFC107, 0xFFFF5073, 0xFF9C7BD6};
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private int colorType;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use a 6dp stroke, so at density 2 the stroke is 12px wide.
        float stroke = 6 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFEEEEEE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(COLORS[0]);
    }

    public void setProgress(float progress) {
        // Progress is clamped to 0..100, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
        // The type is stored as given, but the colour index is clamped to 0..3, so 7 colours like
        // 3 and -1 like 0.
        progressPaint.setColor(COLORS[Math.max(0, Math.min(COLORS.length - 1, colorType))]);
        invalidate();
    }

    public int getColorType() {
        return colorType;
    }

    /** Same colours as {@link #setColorType}; 3 is the neutral colour. */
    public void setProgressType(int progressType) {
        setColorType(progressType);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring inside the view; with a 12px stroke the oval
        // starts 6px in.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, the top, and runs clockwise; progress 25 sweeps 90
        // degrees, ending at the three o'clock point.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);
    }
}
