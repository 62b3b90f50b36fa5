/*
 * LinearLayout that, once a delegate view is set, sends every touch event to its own children and
 * then to the delegate, and always reports the event as handled. A release more than 100 ms after
 * the press reaches the children as a cancel, so only quick taps click them, while the delegate
 * always receives the real action. Without a delegate it behaves as a plain LinearLayout.
 */
package com.velnenex.calendar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;


public class TouchDelegateLinearLayout extends LinearLayout {
    private long downTime;
    private View delegateView;
    public TouchDelegateLinearLayout(Context context) {
        super(context);
    }

    public TouchDelegateLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TouchDelegateLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchDelegateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handler = false;
        int userAction = ev.getAction();
        if (delegateView != null) {
            // Masking removes the pointer-index bits, so the DOWN and UP cases match regardless of
            // them.
            switch (userAction & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    if(System.currentTimeMillis() - downTime > 100){
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
            }
            super.dispatchTouchEvent(ev);
            // The same event object was changed for the children and is handed on to the delegate,
            // so its action must be restored first.
            ev.setAction(userAction);
            delegateView.dispatchTouchEvent(ev);
            // Returning true keeps this layout receiving the rest of the gesture even when no
            // child takes it.
            handler = true;
        } else {
            handler = super.dispatchTouchEvent(ev);
        }
        return handler;
    }

    public View getDelegateView() {
        return delegateView;
    }

    /**
     * Returns this for chaining; passing null turns delegation off.
     */
    public TouchDelegateLinearLayout setDelegateView(View delegateView) {
        this.delegateView = delegateView;
        return this;
    }
}
