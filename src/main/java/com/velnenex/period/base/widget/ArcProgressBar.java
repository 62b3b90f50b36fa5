/*
 * Draws a filled circle wrapped by a full background ring and a round-capped progress arc that
 * grows clockwise from the top. The constructor reads colours and widths once from the
 * TasksCompletedView styleable and then builds the paints from them. If the attribute left the
 * radius at 0, the first draw works it out from the view's width. setProgress only stores the
 * value and asks for a redraw.
 */
package com.velnenex.period.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velnenex.period.base.R;

public class ArcProgressBar extends View {

    private Paint ringPaint;
    private float strokeWidth;
    private float ringStrokeWidth;
    private float ringRadius;
    private float textWidth;
    private int ringBgColor;
    private int ringColor;
    /**
     * The arc covers progress / totalProgress of a full turn; this code applies no clamping.
     */
    private int totalProgress = 100;
    private int progress;
    private int ringTextColor;
    private Paint textPaint;
    /**
     * A value of 0 means the radius is taken from the width on the first draw. Once set it stays,
     * so later size changes keep the first value.
     */
    private float radius;
    private float textHeight;
    private int centerX;
    private int centerY;
    private int circleColor;
    private Paint circlePaint;
    private Paint ringBgPaint;

    public ArcProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context, attributeSet);
        initPaints();
    }

    /**
     * Missing attributes fall back to defaults: stroke width 10, background ring width 5, colours
     * -1 and radius 0. The TypedArray is recycled once the values are read.
     */
    private void initAttrs(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.TasksCompletedView, 0, 0);
        this.strokeWidth = obtainStyledAttributes.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10.0f);
        this.ringStrokeWidth = obtainStyledAttributes.getDimension(R.styleable.TasksCompletedView_ringStrokeWidth, 5.0f);
        this.circleColor = obtainStyledAttributes.getColor(R.styleable.TasksCompletedView_circleColor, -1);
        this.ringColor = obtainStyledAttributes.getColor(R.styleable.TasksCompletedView_ringColor, -1);
        this.ringBgColor = obtainStyledAttributes.getColor(R.styleable.TasksCompletedView_ringBgColor, -1);
        this.ringTextColor = obtainStyledAttributes.getColor(R.styleable.TasksCompletedView_ringTextColor, 16777215);
        this.radius = obtainStyledAttributes.getDimension(R.styleable.TasksCompletedView_radius, 0.0f);
        obtainStyledAttributes.recycle();
    }

    /**
     * The paints copy the attribute fields, so initAttrs must run first. Changing a colour field
     * later doesn't recolour the paints.
     */
    private void initPaints() {
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setColor(this.circleColor);
        this.circlePaint.setStyle(Paint.Style.FILL);
        this.ringBgPaint = new Paint();
        this.ringBgPaint.setAntiAlias(true);
        this.ringBgPaint.setColor(this.ringBgColor);
        this.ringBgPaint.setStyle(Paint.Style.STROKE);
        this.ringBgPaint.setStrokeWidth(this.ringStrokeWidth);
        this.ringPaint = new Paint();
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setColor(this.ringColor);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(this.strokeWidth);
        this.ringPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(this.ringColor);
        this.textPaint.setTextSize(this.radius / 2.0f);
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        this.textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        // The center is recomputed from the current size on every draw.
        this.centerX = getWidth() / 2;
        this.centerY = getHeight() / 2;
        updateRadius();
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.circlePaint);
        RectF rectF = new RectF();
        rectF.left = this.centerX - this.ringRadius;
        rectF.top = this.centerY - this.ringRadius;
        rectF.right = (this.centerX - this.ringRadius) + (this.ringRadius * 2.0f);
        rectF.bottom = (this.centerY - this.ringRadius) + (this.ringRadius * 2.0f);
        // A full 360-degree background ring under the progress arc, drawn with ringBgPaint and
        // ringStrokeWidth.
        canvas.drawArc(rectF, 0.0f, 360.0f, false, this.ringBgPaint);
        // Zero or negative progress draws no arc.
        if (this.progress > 0) {
            RectF rectF2 = new RectF();
            rectF2.left = this.centerX - this.ringRadius;
            rectF2.top = this.centerY - this.ringRadius;
            rectF2.right = (this.centerX - this.ringRadius) + (this.ringRadius * 2.0f);
            rectF2.bottom = (this.centerY - this.ringRadius) + (this.ringRadius * 2.0f);
            // Starts at -90 degrees (12 o'clock) and sweeps clockwise. For example, progress 25 of
            // 100 gives 0.25 * 360 = 90 degrees, ending at 3 o'clock. The float cast stops the
            // division truncating to 0.
            canvas.drawArc(rectF2, -90.0f, ((float) this.progress / this.totalProgress) * 360.0f, false, this.ringPaint);
        }
    }

    /**
     * With radius 0, width 200 and strokeWidth 10: radius = 100 - 10 = 90 and ringRadius = 90 + 5
     * = 95. The 10-wide stroke then spans 90 to 100, from the fill circle's edge to the view's
     * edge.
     */
    private void updateRadius() {
        if (this.radius == 0.0f) {
            this.radius = (getWidth() / 2) - this.strokeWidth;
        }
        this.ringRadius = this.radius + (this.strokeWidth / 2.0f);
    }

    /**
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
