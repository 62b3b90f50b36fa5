/*
 * Draws a filled bar behind a centred text label, with the bar's width set by progress as a
 * percentage of the view's width.
 */
package com.oblatia.framework.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A download button: its text over a bar filled to the download's progress (0-100). */
public class DownLoadScheduleView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public DownLoadScheduleView(Context context) {
        this(context, null);
    }

    public DownLoadScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setColor(0xFFFF8FA8);
        setBackgroundColor(0xFFFFE0E8);
    }

    public void setProgress(float progress) {
        // Values are clamped to 0-100, so 150 draws a full bar and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn before super.onDraw so the text stays on top; at progress 40 and width
        // 200 px it covers 80 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        super.onDraw(canvas);
    }
}
