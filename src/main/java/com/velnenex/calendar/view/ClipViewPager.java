/*
 * Lets a short tap to the left or right of the current page jump straight to the neighbouring
 * page, while drags still scroll as in a normal ViewPager. Measuring fills in the horizontal
 * bounds of the current page, from padding or, without padding, from the current child's screen
 * position. On ACTION_DOWN the touched side picks a target page and the drag flag is cleared, and
 * the page-change listener sets that flag once a drag starts. On ACTION_UP a short tap that did
 * not become a drag, inside the pager, jumps to the target.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClipViewPager extends ViewPager
{
	/**
	 * Bounds of the current page; -1 means not yet known. The no-padding path in updateEdges fills
	 * them only while either is negative, so once set they stay fixed there.
	 */
	private int leftEdge = -1;
    private int rightEdge = -1;
    /**
     * Page picked on ACTION_DOWN from which side of the bounds the finger landed; read on
     * ACTION_UP.
     */
    private int targetPage;
    private long touchDownTime;

    /**
     * Cleared on each ACTION_DOWN and set by the scroll-state listener, so on ACTION_UP it tells
     * whether this gesture became a drag.
     */
    private boolean dragging;

    // -------------------------------------------------------------------------------------------------

    public ClipViewPager(Context context)
    {
        this(context, null);
    }

    public ClipViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup();
    }

    // -------------------------------------------------------------------------------------------------

    private void setup()
    {
    	// Keeps up to five pages on each side of the current one attached, so the neighbours
    	// beside it are laid out and can be tapped.
    	setOffscreenPageLimit(5);
    	
        this.addOnPageChangeListener(new OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                switch (state)
                {
                    case 0:
                        // SCROLL_STATE_IDLE
                        break;
                    // State 1 is ViewPager's dragging state; no other state touches the flag, and
                    // only ACTION_DOWN resets it.
                    case 1:
                        // SCROLL_STATE_DRAGGING
                        dragging = true;
                        break;
                    case 2:
                        // SCROLL_STATE_SETTLING
                        break;
                }
            }
        });
    }

    // -------------------------------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateEdges();
    }

    /**
     * With padding, the bounds are recomputed on every measure, e.g. a width of 1080 with padding
     * 120 on each side gives 120 and 960.
     */
    private void updateEdges()
    {
        // With no padding, the edges come from the screen position of the laid-out child that
        // shows getCurrentItem().
        if (getPaddingLeft() == 0 && getPaddingRight() == 0)
        {
            // grab from current view
            int page = getCurrentItem();

            // try getting the edges from the current item
            if (this.leftEdge < 0 || rightEdge < 0)
            {
                int[] currentPositionData = new int[2];
                View currentPage = findCurrentPageView();
                // A child with zero width is not laid out yet, so the bounds stay -1 and are tried
                // again on the next measure or ACTION_DOWN.
                if (currentPage != null && currentPage.getWidth() > 0)
                {
                    currentPage.getLocationOnScreen(currentPositionData);
                    leftEdge = currentPositionData[0];
                    rightEdge = leftEdge + currentPage.getWidth();
                }
            }
        }
        else
        {
            // grab from padding
            setEdgesFromPadding(getPaddingLeft(), getPaddingRight());
        }
    }

    /**
     * Returns the laid-out page child whose left edge sits at the current scroll position, or null.
     */
    private View findCurrentPageView()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Decor views are skipped; the page child whose left equals the scroll offset plus
            // left padding is the one the pager is scrolled to.
            if (!lp.isDecor && child.getWidth() > 0 && child.getLeft() == getScrollX() + getPaddingLeft())
            {
                return child;
            }
        }
        return null;
    }

    private void setEdgesFromPadding(int paddingLeft, int paddingRight)
    {
        int width = getMeasuredWidth();
        leftEdge = paddingLeft;
        rightEdge = width - paddingRight;
    }

    // -------------------------------------------------------------------------------------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action)
        {
            case MotionEvent.ACTION_DOWN: {
                // Without an adapter there are no pages to target, so the event goes straight to
                // the ViewPager.
                if (getAdapter() == null) return super.dispatchTouchEvent(ev);

                // double-check our edge region
                if (leftEdge <= 0 && rightEdge <= 0)
                {
                    updateEdges();
                    // Both bounds still at most zero means the tap cannot be placed on a side, so
                    // the gesture is left to the ViewPager.
                    if (leftEdge <= 0 && rightEdge <= 0)
                    {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                // remember when the touch went down
                touchDownTime = System.currentTimeMillis();
                dragging = false;

                // grab our current page
                int currentPage = getCurrentItem();

                // set our target page from the touched side
                int x = (int) ev.getX();
                // Example with bounds 120 and 960 on page 3 of 5: x=50 gives page 2, x=1000 gives
                // page 4, x=500 keeps page 3. The first and last page clamp, so the target never
                // leaves the adapter range.
                if (x < leftEdge)
                {
                    targetPage = currentPage - 1 >= 0 ? currentPage - 1 : 0;
                }
                else if (x > rightEdge)
                {
                    targetPage = currentPage + 1 < getAdapter().getCount() ? currentPage + 1 : currentPage;
                }
                else
                {
                    targetPage = currentPage;
                }
            } break;

            case MotionEvent.ACTION_UP: {
                // we want to treat this as a single press
                long duration = System.currentTimeMillis() - touchDownTime;
                // Only presses shorter than 200 ms count as taps; longer presses are left to the
                // ViewPager.
                if (duration < 200)
                {
                    // and we didn't start dragging
                    if (!dragging)
                    {
                        // the tap hit a neighbouring page inside the pager
                        if (targetPage != getCurrentItem() && isPointInView(this, ev.getRawX(), ev.getRawY()))
                        {
                            // jump to the tapped page
                            setCurrentItem(targetPage, false);
                        }
                    }
                }
            } break;

        }
        // Every event also reaches the ViewPager, so its scrolling and drag detection run
        // alongside the tap handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box from its measured size, edges
     * inclusive; a null view gives false.
     */
    private boolean isPointInView(View view, float x, float y)
    {
        boolean result = false;
        if (view != null)
        {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (y >= top && y <= bottom && x >= left && x <= right)
            {
                result = true;
            }
        }
        return result;
    }
}
