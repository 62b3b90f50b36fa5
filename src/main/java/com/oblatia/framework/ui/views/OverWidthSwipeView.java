/*
 * Lays out up to two children in one row: the first is measured exactly to the view's width, the
 * second is placed to its right, outside the bounds. Swiping scrolls the view itself, keeping
 * scroll X between 0 and the second child's width, and a release snaps the row closed or open.
 * open and close do the same snap from code and tell the state listener only when the open flag
 * changes.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row wider than the screen: the first child fills the width, the second (the delete button)
 * lies to its right and is revealed by swiping left. Releasing past half opens the row.
 */
public class OverWidthSwipeView extends ViewGroup {
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    private boolean open;
    private OnSwipeStateListener swipeStateListener;

    public interface OnSwipeStateListener {
        void onStateChanged(boolean open);
    }

    public OverWidthSwipeView(Context context) {
        this(context, null);
    }

    public OverWidthSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Children are found by index, so the content must be added first and the delete view second;
     * any further children are neither measured nor laid out.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View deleteView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int deleteWidth() {
        View delete = deleteView();
        return delete == null ? 0 : delete.getMeasuredWidth();
    }

    public void setOnContentClickListener(OnClickListener listener) {
        if (content() != null) {
            content().setOnClickListener(listener);
        }
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        if (deleteView() != null) {
            deleteView().setOnClickListener(listener);
        }
    }

    public void setOnSwipeStateListener(OnSwipeStateListener listener) {
        this.swipeStateListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    /**
     * Scrolls even when the state is unchanged, so a half-dragged row snaps back, but calls the
     * listener only on a real change.
     */
    private void setOpen(boolean open) {
        scrollTo(open ? deleteWidth() : 0, 0);
        if (this.open != open) {
            this.open = open;
            if (swipeStateListener != null) {
                swipeStateListener.onStateChanged(open);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View content = content();
        if (content != null) {
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        View delete = deleteView();
        if (delete != null) {
            // The delete view may be at most the full width wide and gets exactly the content's
            // height.
            measureChild(delete, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The height comes from the content alone; with no children the view measures to zero
        // height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        int width = r - l;
        if (content != null) {
            content.layout(0, 0, width, content.getMeasuredHeight());
        }
        View delete = deleteView();
        if (delete != null) {
            // The delete view starts just past the right edge, so it shows only while scroll X is
            // positive.
            delete.layout(width, 0, width + delete.getMeasuredWidth(), delete.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved horizontally further than the touch slop, the group
                // takes the gesture and stops its parent from intercepting, so the parent cannot
                // steal the swipe.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scroll X: from scroll 0, a move from x 300 to x
                // 260 gives 40, which is then clamped to 0..deleteWidth.
                int x = (int) (getScrollX() + lastX - event.getX());
                scrollTo(Math.max(0, Math.min(deleteWidth(), x)), 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release opens the row only past half: with a 120px delete view, scroll 61
                // opens it and 60 closes it, since 120/2 is 60.
                setOpen(getScrollX() > deleteWidth() / 2);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
