/*
 * Implements a vertical wheel over an Adapter. onLayout rebuilds every row around selectedPosition
 * and offsets each by the finger's pending drag. onTouchEvent accumulates the drag, and each half
 * item height of movement shifts the selection one step through moveSelection. On release, the
 * leftover offset is dropped and the listener is told once. Positions wrap modulo the item count
 * when scroll cycle is on and are clamped otherwise.
 */
package com.velnenex.calendar.view.wheel.abs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A vertical wheel: the selected item sits in the middle with its neighbours above and below;
 * dragging moves the selection one item per item height, wrapping around with scroll cycle on.
 */
public class WheelGallery extends WheelAdapterView<Adapter> {

    /** Layout parameters of the wheel's rows. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Pixel height used before any row has been measured.
     */
    private static final int DEFAULT_ITEM_HEIGHT = 50;

    private Adapter adapter;

    private int selectedPosition;

    private boolean scrollCycle;

    private float unselectedAlpha = 0.5f;

    private int orientation = 2;

    private int gravity;

    /**
     * Finger Y at the previous touch event, used to get per-move deltas.
     */
    private float lastY;

    /**
     * Drag in pixels not yet turned into selection steps; onLayout adds it to every row's top so
     * the rows follow the finger.
     */
    private float dragged;

    /**
     * Any data change re-lays out the rows, because onLayout reads the adapter afresh.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public WheelGallery(Context context) {
        super(context);
    }

    public WheelGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaching from the old adapter stops its changes from re-laying out this wheel.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts at its first item.
        selectedPosition = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // onLayout tags each row with its adapter position; in cycle mode the first matching
            // row is returned.
            if (child.getTag() instanceof Integer && (Integer) child.getTag() == selectedPosition) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        if (scrollCycle) {
            // Wraps negatives too: count 12, position -1 gives 11 and position 13 gives 1.
            position = ((position % count) + count) % count;
        } else {
            position = Math.max(0, Math.min(count - 1, position));
        }
        if (position != selectedPosition) {
            selectedPosition = position;
            requestLayout();
            invalidate();
            onSelectionChanged();
        }
        // The listener is told even when the position did not change.
        fireSelected(selectedPosition);
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
    }

    /** The vertical centre of the area inside the padding. */
    protected int getCenterOfGallery() {
        // Height 300 with top padding 20 and bottom padding 0 gives 140 + 20 = 160.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
    }

    /** Called after the selection has moved to another item. */
    protected void onSelectionChanged() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All rows are discarded and re-created with no convert view on every layout pass.
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int centerY = getCenterOfGallery();
        int itemHeight = DEFAULT_ITEM_HEIGHT;
        // visible starts at 0 so the loop stops after the selected row unless measuring that row
        // widens it.
        int visible = 0;
        for (int offset = 0; offset <= visible; offset++) {
            // Offset 0 runs once (sign +1); every other offset places a row above (-1) and below
            // (+1).
            for (int sign = offset == 0 ? 1 : -1; sign <= 1; sign += 2) {
                int position = selectedPosition + sign * offset;
                if (scrollCycle) {
                    position = ((position % count) + count) % count;
                } else if (position < 0 || position >= count) {
                    continue;
                }
                View child = adapter.getView(position, null, this);
                child.setTag(position);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, -1, params, true);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (offset == 0) {
                    itemHeight = Math.max(1, child.getMeasuredHeight());
                    // Height 300, row height 50, count 12 gives min(6, 3 + 1) = 4 rows on each
                    // side; count / 2 keeps cycle mode from repeating items.
                    visible = Math.min(count / 2, (getHeight() / itemHeight) / 2 + 1);
                }
                // centerY 150, row height 50, row above (offset 1, sign -1) and dragged 10 gives
                // 150 - 25 - 50 + 10 = 85.
                int top = centerY - itemHeight / 2 + sign * offset * itemHeight + Math.round(dragged);
                child.layout(getPaddingLeft(), top, getPaddingLeft() + width, top + itemHeight);
                child.setAlpha(offset == 0 ? 1f : unselectedAlpha);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View first = getChildAt(0);
        // The first child is the selected row, because onLayout adds it first.
        int itemHeight = first != null && first.getHeight() > 0 ? first.getHeight() : DEFAULT_ITEM_HEIGHT;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // Row height 50 and dragged 30 give step -1 (a downward drag selects the previous
                // item) and leave dragged at -20; the loop handles fast drags of several items.
                while (Math.abs(dragged) >= itemHeight / 2f && adapter != null && adapter.getCount() > 0) {
                    int step = dragged > 0 ? -1 : 1;
                    dragged += step * itemHeight;
                    moveSelection(step);
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped so the rows snap to their slots, and the listener
                // hears only the final selection.
                dragged = 0;
                requestLayout();
                fireSelected(selectedPosition);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Unlike setSelection, this neither notifies the listener nor requests layout; onTouchEvent
     * does both.
     */
    private void moveSelection(int step) {
        int count = adapter.getCount();
        int position = selectedPosition + step;
        if (scrollCycle) {
            position = ((position % count) + count) % count;
        } else if (position < 0 || position >= count) {
            // Without cycle, a step past either end leaves the selection unchanged.
            return;
        }
        selectedPosition = position;
        onSelectionChanged();
    }
}
