package com.velnenex.calendar.view.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the calendar panels. setCheckedState lets the panel show a state without
 * running its own change listener.
 */
public class McSwitch extends Switch {

    private OnCheckedChangeListener listener;

    public McSwitch(Context context) {
        super(context);
    }

    public McSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the state; the thumb jumps unless animate, and the change listener runs only with
     * notify.
     */
    public void setCheckedState(boolean checked, boolean animate, boolean notify) {
        if (!notify) {
            super.setOnCheckedChangeListener(null);
        }
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
        if (!notify) {
            super.setOnCheckedChangeListener(listener);
        }
    }

    public void setBackgroundImage(Drawable drawable) {
        setTrackDrawable(drawable);
    }

    public void setButtonImage(Drawable drawable) {
        setThumbDrawable(drawable);
    }
}
