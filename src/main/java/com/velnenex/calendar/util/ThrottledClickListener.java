/*
 * Click listener that drops repeated clicks. onSingleClick runs only when more than
 * CLICK_INTERVAL_MS has passed since the last accepted click; with clicks at 0, 600 and 1200 ms,
 * the 600 ms click is dropped and the 1200 ms click runs.
 */
package com.velnenex.calendar.util;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener{
    public static final int CLICK_INTERVAL_MS = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {

            // Only accepted clicks reset the timer, and each listener instance keeps its own time.
            lastClickTime = currentTime;
            onSingleClick(view);
        }
    }

    protected abstract void onSingleClick(View view);

}
