/*
 * Draws an on/off switch and reports changes. It keeps the state in checked and the prior state in
 * previous. Every change goes through setChecked(checked, animate, notify), which records the old
 * state, redraws, and calls each listener set in its four slots when notify is true. The view is
 * its own click listener, so a tap toggles and notifies. onMeasure asks for 51 by 31 dp, and
 * onDraw paints the track and thumb at the current size.
 */
package com.velnenex.period.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap flips it and tells every
 * listener; the setters with a notify flag change it quietly.
 */
public class SwitchNewButton extends View implements View.OnClickListener {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean checked);
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged(View view, boolean checked);
    }

    public interface OnSwitchListener {
        void onSwitch(View view, boolean isOpen);
    }

    public interface OnCheckListener {
        void onCheck(boolean state);
    }

    private static final int COLOR_ON = Color.parseColor("#FF5073");
    private static final int COLOR_OFF = Color.parseColor("#D8D8D8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    /**
     * Set on every setChecked call, even when the value does not change, so after two
     * setChecked(true) calls previous is true too.
     */
    private boolean previous;
    private OnSwitchChangeListener switchChangeListener;
    private OnSwitchChangedListener switchChangedListener;
    private OnSwitchListener switchListener;
    private OnCheckListener checkListener;

    public SwitchNewButton(Context context) {
        this(context, null);
    }

    public SwitchNewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A view holds one OnClickListener, so a later setOnClickListener from outside replaces
        // this one and taps stop toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked, true, true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Changes the state quietly: no listener hears of it.
        setChecked(checked, false, false);
    }

    /**
     * @param animate kept for callers; the switch redraws at once
     * @param notify  whether the listeners hear of the change
     */
    public void setChecked(boolean checked, boolean animate, boolean notify) {
        previous = this.checked;
        this.checked = checked;
        // There is no same-value check, so with notify set the listeners hear of a change even
        // when the state stays as it was.
        invalidate();
        // Listeners run in a fixed order: change, changed, switch, then check; each slot holds one
        // listener, which its setter replaces.
        if (notify) {
            if (switchChangeListener != null) {
                switchChangeListener.onSwitchChanged(checked);
            }
            if (switchChangedListener != null) {
                switchChangedListener.onSwitchChanged(this, checked);
            }
            if (switchListener != null) {
                switchListener.onSwitch(this, checked);
            }
            if (checkListener != null) {
                checkListener.onCheck(checked);
            }
        }
    }

    public void setCheckState(boolean checked, boolean animate, boolean notify) {
        setChecked(checked, animate, notify);
    }

    /**
     * Puts back the state before the last change, without telling the listeners.
     */
    public void revert() {
        // Example: off, a tap turns it on and notifies; revert turns it off again, and previous
        // becomes true, so a second revert turns it on again.
        setChecked(previous, false, false);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        switchChangeListener = listener;
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        switchChangedListener = listener;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        switchListener = listener;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2.0 the wanted size is 102 by 62 px; resolveSize keeps it unless the
        // parent's spec is exact or caps it lower.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height gives semicircular ends.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb is 2 px smaller than half the height, leaving a rim of track; at 102 by 62 px,
        // r is 29 and the centre x is 31 when off and 71 when on.
        float r = h / 2 - 2;
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
