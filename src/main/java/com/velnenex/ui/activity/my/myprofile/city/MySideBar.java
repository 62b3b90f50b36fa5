/*
 * Draws a column of 27 index labels, A to Z then "#", each in an equal slice of the view's height,
 * and reports the label under the finger. onTouchEvent maps the touch's y to a slice index, stores
 * it in chosen and calls the listener only when that index changes. onDraw reads chosen to
 * highlight that label. Lifting or cancelling the touch resets chosen to -1, so no label stays
 * highlighted.
 */
package com.velnenex.ui.activity.my.myprofile.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index beside a sorted list; touching or sliding over a letter reports it.
 */
public class MySideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index into LETTERS of the highlighted label, or -1 for none; it also keeps the listener from
     * firing twice for the same letter.
     */
    private int chosen = -1;

    public MySideBar(Context context) {
        super(context);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Example: a height of 540 gives slices of 20 px.
        float itemHeight = (float) height / LETTERS.length;
        // The text is 80% of a slice but capped at 12dp; a 20 px slice at density 2 gives min(16,
        // 24) = 16 px.
        paint.setTextSize(Math.min(itemHeight * 0.8f, 12 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#FF5073") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The y argument is the baseline at the bottom of slice i, so each label sits inside
            // its own slice.
            canvas.drawText(LETTERS[i], x, itemHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 and y 100 give 100 / 540 * 27 = 5.0, so "F". The cast truncates
        // toward zero, so a touch slightly above the top still maps to 0 ("A").
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Release and cancel are checked first, so they clear the highlight without a final
        // callback.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            invalidate();
            return true;
        }
        if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            invalidate();
        }
        // Returning true for every action, ACTION_DOWN included, keeps the later move events
        // coming to this view.
        return true;
    }
}
