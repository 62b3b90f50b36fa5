/*
 * A Scroller whose two startScroll overloads both pass scrollDuration to the base class, so every
 * scroll takes that time (250 ms by default) and a caller's duration argument has no effect.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A scroller whose scrolls all take one set duration. */
public class DeviceIdProvider extends Scroller {
    private int scrollDuration = 250;

    public DeviceIdProvider(Context context) {
        super(context);
    }

    public DeviceIdProvider(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Takes effect on the next scroll started; a scroll already running keeps its duration.
     */
    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
