/*
 * Touch moves accumulate in offset, and scrollBy turns currentItem one step for each whole item
 * height while keeping the remainder. onDraw draws the rows shifted by that remainder. On release
 * a Scroller fling feeds further deltas, through computeScroll, into the same scrollBy; once the
 * fling ends, the wheel settles on the nearest row. setCurrentItem, which scrolling also goes
 * through, notifies change listeners only when the index really changes. The scrolling flag and
 * the velocity tracker together decide when computeScroll runs.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item sits in the middle between two divider lines.
 * Dragging or flinging turns it and it settles on the nearest item; listeners hear every change
 * of the current item and the start and end of scrolling. An optional prefix (such as ".") and
 * unit (such as "kg") are drawn beside the current item.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    /**
     * Never null; the drawing and touch code stop early when it is empty.
     */
    private String[] items = new String[0];
    private int currentItem = 0;
    private boolean cyclic = false;
    /**
     * setVisibleItems keeps it odd and at least 1.
     */
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int dividerColor = Color.LTGRAY;
    /**
     * In pixels, converted from sp; the item height is twice this value, so changing it needs a
     * new layout.
     */
    private float textSize;
    private float labelSize;
    private float labelSpacing;
    private String prefix;
    private String unit;
    private String title;

    /**
     * Shared by all the drawing in onDraw, which sets size, color and alignment for each use; the
     * alignment must be back to CENTER before each item.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    /** Offset in pixels of the wheel from the current item, while dragging or flinging. */
    private float offset = 0;
    /**
     * True from the first move (or from the release, for a tap) until computeScroll settles the
     * wheel; it brackets one start and one finish notification.
     */
    private boolean scrolling = false;

    private final List<OnChangedListener> changedListeners = new ArrayList<>();
    private final List<OnWheelChangedListener> wheelChangedListeners = new ArrayList<>();
    /**
     * Holds listeners of three interface types; notifyScroll picks the callback by type.
     */
    private final List<Object> scrollListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        textSize = sp(18);
        labelSize = sp(14);
        labelSpacing = dp(4);
        // onDraw centers items on this default alignment and restores it after drawing labels.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- items and current item ----

    public void setItems(String[] items) {
        // Only clamps currentItem, without notifying change listeners: a current item of 7 with 3
        // new items becomes 2, and an empty array gives 0.
        this.items = items == null ? new String[0] : items;
        if (currentItem >= this.items.length) {
            currentItem = Math.max(0, this.items.length - 1);
        }
        invalidate();
    }

    public String[] getItems() {
        return items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (items.length == 0) {
            return;
        }
        if (cyclic) {
            // Wraps both ways. With 5 items, -1 gives 4 and 12 gives 2; the double modulo keeps
            // negative indexes positive.
            index = ((index % items.length) + items.length) % items.length;
        } else {
            // With 5 items, -1 gives 0 and 12 gives 4.
            index = Math.max(0, Math.min(items.length - 1, index));
        }
        // A clamped or wrapped index equal to the current one notifies nobody, though the view
        // still redraws.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    /** Same as {@link #setCurrentItem}. */
    public void setItem(int index) {
        setCurrentItem(index);
    }

    /** Same as {@link #setCurrentItem}. */
    public void setSelectedItem(int index) {
        setCurrentItem(index);
    }

    public String getCurrentText() {
        return items.length == 0 ? null : items[currentItem];
    }

    // ---- appearance ----

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** Same as {@link #setCyclic}. */
    public void setEndLooping(boolean cyclic) {
        setCyclic(cyclic);
    }

    public void setVisibleItems(int count) {
        // Setting the lowest bit makes the count odd: 4 gives 5, and 5 stays 5. The max lifts 0 or
        // a negative such as -2 (which gives -1) to 1.
        this.visibleItems = Math.max(1, count | 1);
        requestLayout();
    }

    public void setTextColor(int color) {
        // Also resets the selected color, so call setSelectedTextColor afterwards to keep the two
        // different.
        this.textColor = color;
        this.selectedTextColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    /** Item text size in sp. */
    public void setTextSize(int size) {
        this.textSize = sp(size);
        // Needs a layout rather than just a redraw, because the measured height follows the text
        // size.
        requestLayout();
    }

    /** Size in sp of the prefix and unit. */
    public void setLabelSize(int size) {
        this.labelSize = sp(size);
        invalidate();
    }

    /** Same as {@link #setLabelSize}. */
    public void setWheelBackground(int size) {
        setLabelSize(size);
    }

    /** Text drawn before the current item, such as ".". */
    public void setPrefixLabel(String prefix) {
        this.prefix = prefix;
        invalidate();
    }

    /** Same as {@link #setPrefixLabel}. */
    public void setSeparator(String prefix) {
        setPrefixLabel(prefix);
    }

    /** Same as {@link #setPrefixLabel}. */
    public void setInfinite(String prefix) {
        setPrefixLabel(prefix);
    }

    /** Unit drawn after the current item, such as "kg". */
    public void setLabel(String unit) {
        this.unit = unit;
        invalidate();
    }

    /** Same as {@link #setLabel}. */
    public void setUnit(String unit) {
        setLabel(unit);
    }

    /** Same as {@link #setLabel}. */
    public void setWheelForeground(String unit) {
        setLabel(unit);
    }

    /** Space in dp between the item and its prefix or unit. */
    public void setLabelOffset(int spacing) {
        this.labelSpacing = dp(spacing);
        invalidate();
    }

    /** Same as {@link #setLabelOffset}. */
    public void setItemSpacing(int spacing) {
        setLabelOffset(spacing);
    }

    /** Same as {@link #setLabelOffset}. */
    public void setWheelItemCount(int spacing) {
        setLabelOffset(spacing);
    }

    /** A title drawn above the wheel's middle row. */
    public void setTitleText(String title) {
        this.title = title;
        invalidate();
    }

    // ---- listeners ----

    public interface OnChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    public interface OnScrollListener {
        void onScrollStarted(WheelView wheel);

        void onScrollFinished(WheelView wheel);
    }

    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    public interface OnScrollingListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    public void addChangingListener(OnChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        wheelChangedListeners.add(listener);
    }

    /** Same as {@link #addChangingListener(OnChangedListener)}. */
    public void addOnChangedListener(OnChangedListener listener) {
        addChangingListener(listener);
    }

    /** Same as {@link #addChangingListener(OnChangedListener)}. */
    public void setOnChangedListener(OnChangedListener listener) {
        // Adds rather than replaces, so the earlier listeners stay.
        addChangingListener(listener);
    }

    public void addScrollingListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addScrollingListener(OnScrollingListener listener) {
        scrollListeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        // Iterates a copy, so a listener may add listeners during its callback without breaking
        // the loop; OnChangedListeners are called before OnWheelChangedListeners.
        for (OnChangedListener listener : new ArrayList<>(changedListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
        for (OnWheelChangedListener listener : new ArrayList<>(wheelChangedListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void notifyScroll(boolean started) {
        for (Object listener : new ArrayList<>(scrollListeners)) {
            // Checked in this order: an object implementing more than one of the interfaces gets
            // only the first matching callbacks.
            if (listener instanceof OnScrollListener) {
                if (started) {
                    ((OnScrollListener) listener).onScrollStarted(this);
                } else {
                    ((OnScrollListener) listener).onScrollFinished(this);
                }
            } else if (listener instanceof OnWheelScrollListener) {
                if (started) {
                    ((OnWheelScrollListener) listener).onScrollingStarted(this);
                } else {
                    ((OnWheelScrollListener) listener).onScrollingFinished(this);
                }
            } else if (listener instanceof OnScrollingListener) {
                if (started) {
                    ((OnScrollingListener) listener).onScrollingStarted(this);
                } else {
                    ((OnScrollingListener) listener).onScrollingFinished(this);
                }
            }
        }
    }

    // ---- layout and drawing ----

    private float itemHeight() {
        // At a scale of 2, 18sp text is 36px, which gives 72px rows; every position and scroll
        // step is measured in this unit.
        return textSize * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five 72px rows need 360px plus padding; resolveSize takes an exact parent size or caps
        // the height at an at-most limit.
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(dividerColor);
        // The dividers bound the middle row and are drawn even when there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (items.length == 0) {
            return;
        }
        // scrollBy keeps the offset under one item height, so shift is normally 0 and rest is the
        // whole offset. A positive offset moves rows down and brings earlier items into view.
        int shift = (int) (offset / itemHeight);
        float rest = offset - shift * itemHeight;
        // Draws one extra row on each side (7 rows for 5 visible), so rows sliding in at the edges
        // appear in part.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem - shift + i;
            if (cyclic) {
                index = ((index % items.length) + items.length) % items.length;
            } else if (index < 0 || index >= items.length) {
                continue;
            }
            float y = centerY + i * itemHeight + rest;
            // The highlight follows the row nearest the middle, not currentItem. With 72px rows
            // and an offset of 50, row -1 sits 22px above the middle and is drawn as selected.
            boolean selected = Math.abs(y - centerY) < itemHeight / 2;
            paint.setTextSize(textSize);
            paint.setColor(selected ? selectedTextColor : textColor);
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items[index], centerX, baseline, paint);
            if (selected) {
                // Measured before switching to the label size, since each label sits half the
                // item's width plus the spacing away from the middle.
                float half_width = paint.measureText(items[index]) / 2;
                paint.setTextSize(labelSize);
                if (prefix != null) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(prefix, centerX - half_width - labelSpacing, baseline, paint);
                }
                if (unit != null) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(unit, centerX + half_width + labelSpacing, baseline, paint);
                }
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
        if (title != null) {
            paint.setTextSize(labelSize);
            paint.setColor(selectedTextColor);
            canvas.drawText(title, centerX, centerY - itemHeight, paint);
        }
    }

    // ---- touch and scrolling ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.length == 0) {
            // Returning false for a disabled or empty wheel lets the touch reach other views.
            return false;
        }
        if (velocityTracker == null) {
            // While the tracker exists, computeScroll does nothing, so only the finger moves the
            // wheel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // A touch stops a running fling; scrolling stays true, and computeScroll waits
                    // for the release.
                    scroller.forceFinished(true);
                }
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    notifyScroll(true);
                }
                // A finger moving down gives a positive dy, which turns the wheel toward lower
                // indexes.
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives the velocity in pixels per second; clearing the tracker afterwards is what
                // lets computeScroll take over.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A tap without moves still starts a session here, so it gets a start notification
                // and, after settling, a finish.
                if (!scrolling) {
                    scrolling = true;
                    notifyScroll(true);
                }
                startFling(velocity);
                break;
            default:
                break;
        }
        // Consumes every event, including the down, so the view keeps receiving the moves and the
        // release.
        return true;
    }

    /** Moves the wheel by dy pixels, turning the current item each whole item height. */
    private void scrollBy(float dy) {
        offset += dy;
        float itemHeight = itemHeight();
        // Counts whole items passed, truncated toward zero. With 72px rows, an offset of 0, a
        // current item of 3 and a dy of 150, steps is 2, the target is 1 and 6px stay in offset.
        int steps = (int) (offset / itemHeight);
        if (steps != 0) {
            int target = currentItem - steps;
            if (!cyclic) {
                // At either end the wheel stops on the first or last item and keeps at most half a
                // row of overscroll. A current item of 0 with an offset of 80 stays on item 0 with
                // an offset of 36.
                int clamped = Math.max(0, Math.min(items.length - 1, target));
                if (clamped != target) {
                    steps = currentItem - clamped;
                    target = clamped;
                    offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset - steps * itemHeight));
                } else {
                    offset -= steps * itemHeight;
                }
            } else {
                offset -= steps * itemHeight;
            }
            // Goes through setCurrentItem, so change listeners hear each step of a drag or fling.
            setCurrentItem(target);
        }
        invalidate();
    }

    private int lastScrollerY;

    private void startFling(int velocity) {
        // Each fling starts the scroller at 0, so the base for the deltas is reset here.
        lastScrollerY = 0;
        // Caps the fling in either direction at twice the height of all items, for example 1440px
        // for 10 rows of 72px.
        int max = (int) (itemHeight() * Math.max(items.length, 1) * 2);
        scroller.fling(0, 0, 0, velocity, 0, 0, -max, max);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Acts only after a release: not while idle, and not while a finger holds the tracker.
        if (!scrolling || velocityTracker != null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Each frame passes only the distance since the last one to the same scrollBy a drag
            // uses.
            scrollBy(y - lastScrollerY);
            lastScrollerY = y;
            postInvalidateOnAnimation();
        } else {
            // Settle on the nearest item.
            float itemHeight = itemHeight();
            // When the wheel is more than half a row out, it turns one more item; otherwise the
            // row snaps back. With 72px rows, an offset of 40 adds 32 and moves to the previous
            // item, while an offset of 30 simply returns to 0.
            if (Math.abs(offset) > itemHeight / 2) {
                scrollBy(offset > 0 ? itemHeight - offset : -itemHeight - offset);
            }
            // Clears whatever remains, including the half row of overscroll kept at either end.
            offset = 0;
            scrolling = false;
            invalidate();
            // The finish goes out after the state is reset, so a listener reading the wheel sees
            // it settled.
            notifyScroll(false);
        }
    }
}
