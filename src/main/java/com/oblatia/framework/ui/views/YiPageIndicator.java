package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A row of dots, one per page, the current one highlighted; tapping a dot selects its page. */
public class YiPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int currentItem;
    private OnPageSelectedListener listener;

    public interface OnPageSelectedListener {
        void onPageSelected(int index);
    }

    public YiPageIndicator(Context context) {
        this(context, null);
    }

    public YiPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (currentItem >= this.count) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setCurrentItem(int item) {
        this.currentItem = item;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private float radius() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = radius();
        int width = (int) (count * r * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (r * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentItem ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(getPaddingLeft() + r * 2 + i * r * 4, cy, r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && count > 0) {
            int index = (int) ((event.getX() - getPaddingLeft()) / (radius() * 4));
            if (index >= 0 && index < count) {
                setCurrentItem(index);
                if (listener != null) {
                    listener.onPageSelected(index);
                }
            }
        }
        return true;
    }
}
