/*
 * Extends ScrollView to report every scroll change to an optional listener. It also leaves a
 * horizontal move to a child tagged chartview, or to an excluded view, when the touch lies inside
 * it. onInterceptTouchEvent compares each move with the last point it passed to the default
 * handling and declines to intercept only in that case. Everything else goes through ScrollView's
 * own interception.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CalendarCustScrollView extends ScrollView {
    private ScrollListener scrollListener = null;

    public interface ScrollListener {
        void onScrolled(CalendarCustScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public CalendarCustScrollView(Context context) {
        super(context);
    }

    public CalendarCustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarCustScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(this, x, y, oldX, oldY);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * This is the last touch point passed to the default interception. A move declined over the
     * chart or excluded view does not update it, so the next delta is measured from the older
     * point.
     */
    int lastX = 0;
    int lastY = 0;
    private View excludedView;
    public View getExcludedView() {
        return excludedView;
    }

    /**
     * Returns this so the call can be chained.
     */
    public CalendarCustScrollView setExcludedView(View excludedView) {
        this.excludedView = excludedView;
        return this;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        boolean intercepted = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // A move counts as horizontal only when its x change strictly exceeds its y
                // change; equal changes go to the scroll view.
                boolean moveHorizontal = Math.abs(deltaX) > Math.abs(deltaY);

                //当是左右滑动时，判断是否处于图表或排除的控件范围内，是则不拦截
                if (moveHorizontal) {
                    View chartView = this.findViewWithTag("chartview");
                    if (chartView != null && isTouchInside(chartView, event.getRawX(), event.getRawY())) {
                        // Breaking leaves intercepted false, so the child under the finger keeps
                        // the gesture.
                        break;
                    }

                    if (excludedView != null && isTouchInside(excludedView, event.getRawX(), event.getRawY())) {
                        break;
                    }
                }
                // 其余情况交给默认处理
            default:
                // Down, up and non-horizontal moves fall through to here, recording the point
                // before deferring to ScrollView.
                lastX = x;
                lastY = y;
                intercepted = super.onInterceptTouchEvent(event);
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private boolean isTouchInside(View targetView, float touchX, float touchY) {
        int[] location = new int[2];
        //获取targetView在屏幕中的坐标
        targetView.getLocationOnScreen(location);
        // Raw event coordinates and getLocationOnScreen share screen space. The measured size
        // gives the bounds, and the edges count as inside.
        int x = location[0];
        int y = location[1];
        int right = x + targetView.getMeasuredWidth();
        int bottom = y + targetView.getMeasuredHeight();
        if (touchX < x || touchX > right || touchY < y || touchY > bottom) {
            //点击位于控件外部
            return false;
        } else {
            //点击位于控件内部
            return true;
        }
    }

}
