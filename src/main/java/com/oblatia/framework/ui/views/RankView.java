/*
 * Draws a filled circle whose radius is half the smaller side, with the rank number centred in
 * white and sized to the radius.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The user's level as a badge with its number. */
public class RankView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rank;
    private boolean paused;

    public RankView(Context context) {
        this(context, null);
    }

    public RankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Setting a rank clears the paused flag and redraws, so it is the only way back after pause or
     * release.
     */
    public void setRank(int rank) {
        this.rank = rank;
        paused = false;
        invalidate();
    }

    public int getRank() {
        return rank;
    }

    /** Stops redrawing until the next setRank. */
    public void pause() {
        paused = true;
    }

    /**
     * Also resets the rank to 0; drawing stays off until setRank is called.
     */
    public void release() {
        paused = true;
        rank = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While paused, neither the circle nor the number is drawn on any redraw.
        if (paused) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(0xFFFFB300);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The text size equals the radius, and the baseline drops by a third of it to centre the
        // digits roughly.
        paint.setTextSize(r);
        canvas.drawText(String.valueOf(rank), getWidth() / 2f, getHeight() / 2f + r / 3, paint);
    }
}
