/*
 * A RelativeLayout that takes over vertical drags from its children and reports them to a
 * DragListener, first as per-event distances and then with onDragEnd. onInterceptTouchEvent claims
 * the gesture once a move step passes the paging touch slop and stops the parent from
 * intercepting; after that, onTouchEvent feeds onDrag. The two methods share lastY and dragging.
 */
package com.velnenex.period.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class DragRelativeLayout extends RelativeLayout {

    private DragListener dragListener;
    private float lastY;
    private boolean dragging;
    private int touchSlop;

    public interface DragListener {
        boolean canDrag();

        View getDragTarget();

        void onDrag(float distance);

        void onDragEnd();
    }

    public DragRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public DragRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        // A single move step must pass this paging slop before a drag starts.
        this.touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When the listener says canDrag, or has no drag target, the default intercept rules apply
        // and no tracking happens here. With no listener at all, tracking does run.
        if (this.dragListener != null && this.dragListener.canDrag()) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        if (this.dragListener != null && this.dragListener.getDragTarget() == null) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        // Masking drops the pointer index so that ACTION_DOWN (0), ACTION_UP (1), ACTION_MOVE (2)
        // and ACTION_CANCEL (3) match.
        int action = motionEvent.getAction() & 255;
        float rawY = motionEvent.getRawY();
        switch (action) {
            case 0:
                this.lastY = rawY;
                break;
            case 1:
            case 3:
                this.dragging = false;
                break;
            case 2:
                // Compares against the previous event, not the down point. With a slop of 16, one
                // 20px step starts a drag, but many 10px steps never do. Once dragging, the parent
                // is told not to intercept for the rest of the gesture.
                if (Math.abs(rawY - this.lastY) > this.touchSlop) {
                    this.dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    this.dragging = false;
                }
                this.lastY = rawY;
                break;
        }
        return this.dragging;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float rawY = motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case 0:
                this.lastY = rawY;
                break;
            case 1:
            case 3:
                this.dragging = false;
                if (this.dragListener != null) {
                    this.dragListener.onDragEnd();
                    break;
                }
                break;
            case 2:
                // The distance is positive when the finger moves down the screen. lastY then
                // advances, so each onDrag gets only the change since the last event.
                float distance = rawY - this.lastY;
                if (this.dragListener != null) {
                    this.dragListener.onDrag(distance);
                }
                this.lastY = rawY;
                break;
        }
        // The superclass result decides whether later events of the gesture arrive here.
        return super.onTouchEvent(motionEvent);
    }
}
