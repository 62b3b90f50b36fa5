/*
 * Drives auto scrolling with one main-looper handler and a runnable that posts itself again.
 * startAutoScroll sets the flag and posts it, and each run steps one item right and posts again
 * while the flag holds. stopAutoScroll or disableAutoScroll clears the flag and removes the
 * runnable. Touches and window attachment only remove the pending step or post it again.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A gallery that moves to its next item every few seconds while auto scrolling is on, pausing
 * while touched.
 */
public class AutoScrollGallery extends Gallery {
    private static final long INTERVAL = 4000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrolling = false;
    private boolean disabled = false;

    /** An adapter that repeats its items reports how many real items it has. */
    public interface CountProvider {
        int getRealCount();
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // A gallery with zero or one item is not stepped, but the timer keeps running, so it
            // steps once more items arrive.
            if (autoScrolling && getCount() > 1) {
                // Moves to the next item through the gallery's own right-key handling.
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
            if (autoScrolling) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoScrollGallery(Context context) {
        super(context);
    }

    public AutoScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Returning while already scrolling stops a second copy of the runnable from being posted,
        // which would step twice per interval.
        if (disabled || autoScrolling) {
            return;
        }
        autoScrolling = true;
        handler.postDelayed(next, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(next);
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    /** Stops auto scrolling for good. */
    public void disableAutoScroll() {
        disabled = true;
        stopAutoScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger down cancels the pending step so the gallery does not move under the user.
        // Release or cancel restarts a full interval if auto scrolling is still on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(next);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (autoScrolling) {
                handler.postDelayed(next, INTERVAL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            // Removing first keeps a repeated attach from leaving two pending steps.
            handler.removeCallbacks(next);
            handler.postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending step is dropped. The flag stays set, so onAttachedToWindow can resume.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
