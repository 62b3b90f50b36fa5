/*
 * An inner ScrollView that hands the gesture back to its parent when it is already at its top and
 * the finger moves down, by allowing the parent to intercept again.
 */
package com.velnenex.calendar.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.oblatia.sdk.core.Logger2;

public class CalendarScrollView extends ScrollView {
	public static final String TAG = "CalendarScrollView";
	private float lastRawY;
	private float lastScrollY;
	private boolean interceptable = true;

	public CalendarScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Logger2.log(TAG, "ACTION_DOWN");
			lastRawY = ev.getRawY();
			lastScrollY = getScrollY();
			break;

		case MotionEvent.ACTION_MOVE:
			Logger2.log(TAG, "ev.getRawY(): "+ev.getRawY()+" lastRawY: "+lastRawY+" getScrollY(): "+getScrollY());
			// 已在顶部且手指往下拉时，允许父控件拦截事件
			if (getScrollY() == 0 && ev.getRawY() - lastRawY > 0) {
				Logger2.log(TAG, "1");
				// Allowing interception again lets the parent's onInterceptTouchEvent see the
				// downward pull on its next event and take it.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			lastRawY = ev.getRawY();
			break;
		case MotionEvent.ACTION_CANCEL:
			Logger2.log(TAG, "ACTION_CANCEL");
			interceptable = true;
			// A cancel at the top while the finger moves down returns false without passing the
			// event to ScrollView.
			if (getScrollY() == 0 && ev.getRawY() - lastRawY > 0) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			Logger2.log(TAG, "ACTION_UP");
			interceptable = true;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The panel calls this on each release it sees.
	 */
	public void resetIntercept() {
		interceptable = true;
	}
	
}
