/*
 * Keeps the middle visible item of a horizontal RecyclerView selected through its CentreAdapter.
 * After a drag or click, it scrolls so a window of visibleCount items lines up with the selection.
 * The scroll listener tracks the centre on each scroll and realigns when a drag settles;
 * skipNextScroll keeps that realignment from being read back as a user scroll. Centring works only
 * when a CentreAdapter that allows it and a horizontal LinearLayoutManager are set before the
 * first measure. That is when the width is taken and the listener is attached.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that selects its center item.
 */
public class CentreRecyclerView extends RecyclerView implements ViewActionListener {
    private LinearLayoutManager layoutManager;
    private CentreAdapter adapter;

    private int viewWidth = 0;// RV的Width
    private int itemWidth = 0;// Item的Width
    private int firstVisible = 0;// 第一个可见项
    private int lastVisible = 0;// 最后一个可见项
    private int centeredPosition = -1;// 屏幕中间的item position
    /**
     * Holds the first item of the window around the centre, or the clicked position after
     * onItemClick.
     */
    private int targetPosition = -1;// 移动目标position

    private boolean skipNextScroll;// 是否需要忽略 onScrolled()
    private boolean dragging;// 是否处于拖动状态
    private boolean atTop;// 最近一次滚动的 dx 是否 <= 0

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            switch (newState) {
                case SCROLL_STATE_DRAGGING:
                    dragging = true;
                    break;
                case SCROLL_STATE_IDLE:
                    if (dragging) {
                        // 下面的重新定位会触发一次 onScrolled()，需要忽略
                        skipNextScroll = true;
                        // A settle after scrolling toward the start aligns the window at
                        // targetPosition, and the offset of half the leftover width centres the
                        // items. Example: width 1000, items of 180 and visibleCount 5 leave 100
                        // px, so the first item sits 50 px in.
                        if (atTop) {
                            layoutManager.scrollToPositionWithOffset(targetPosition, (int) (((float) getLeftOffset()) / 2.0f));
                        } else {
                            // At the last full window there is no further shift; both flags are
                            // cleared before breaking.
                            if (targetPosition >= adapter.getItemCount() - getVisibleCount()) {
                                skipNextScroll = false;
                                dragging = false;
                                break;
                            }
                            // Scrolling toward the end moves the window one item further and
                            // selects its new centre directly, since the skipped onScrolled will
                            // not do it.
                            int newPosition = targetPosition + 1;
                            int newCenter = newPosition + (getVisibleCount() / 2);

                            layoutManager.scrollToPositionWithOffset(newPosition, (int) ((float) getLeftOffset() / 2.0f));
                            bindCenteredItem(CentreRecyclerView.this.findViewHolderForAdapterPosition(newCenter), newCenter);
                        }

                        dragging = false;
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // only adjust if there are views
            if (getVisibleCount() > 0) {
                if (skipNextScroll) {
                    skipNextScroll = false;
                    return;
                }
                // Remembers the direction so the idle handler knows which way to snap.
                atTop = dx <= 0;
                int center = computeCenterPosition();
                // The adapter is told only when the centre item changes.
                if (center != centeredPosition) {
                    RecyclerView.ViewHolder holdervh = rv.findViewHolderForAdapterPosition(center);
                    bindCenteredItem(holdervh, center);
                }
            }
        }

    };


    public CentreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CentreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CentreRecyclerView(Context context) {
        super(context);
    }

    // 测量时记录去掉Padding后的宽度
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The width is recorded only once, so applyWidth, and with it the scroll listener, runs a
        // single time per view.
        if (canCenter() && viewWidth <= 0) {
            viewWidth = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
            applyWidth(viewWidth);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * 重写父类的setAdapter
     * 向adapter注册点击监听和本RecyclerView
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof CentreAdapter) {
            this.adapter = (CentreAdapter) adapter;
            this.adapter.addListener(this);
            this.adapter.setRecyclerView(this);
        }
        super.setAdapter(adapter);
    }

    // 获取Layout Manager
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Other layout managers are passed on but leave layoutManager unchanged, which keeps
        // canCenter false.
        if (layout instanceof LinearLayoutManager)
            layoutManager = (LinearLayoutManager) layout;
        super.setLayoutManager(layout);
    }

    private void applyWidth(int width) {
        adapter.setTotalWidth(width);

        addOnScrollListener(scrollListener);
    }

    // 如果RV处于水平模式，允许customization
    private boolean canCenter() {
        return adapter != null && adapter.canCentre()
                && layoutManager != null && layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    /**
     * 计算位于RV中中间的item
     */
    private int computeCenterPosition() {
        firstVisible = layoutManager.findFirstVisibleItemPosition();
        lastVisible = layoutManager.findLastVisibleItemPosition();

        // An odd count picks the exact middle; an even count picks the left one of the two middle
        // items. Example: items 3 to 8 give count 6 and position 5; items 3 to 7 give count 5 and
        // position 5.
        int count = lastVisible + 1 - firstVisible;
        int position;
        if (count % 2 != 0)
            position = firstVisible + count / 2;
        else
            position = firstVisible + count / 2 - 1;
        return position;
    }

    /**
     * 绑定中间可见item
     *
     * @param vh 中间item对应的ViewHolder
     * @param centeredPosition
     */
    private synchronized void bindCenteredItem(RecyclerView.ViewHolder vh, int centeredPosition) {
        this.centeredPosition = centeredPosition;

        // The window start is the centre minus half of visibleCount; for example, centre 7 with 5
        // visible gives 5.
        int target = offsetFor(centeredPosition);
        adapter.selectHolder(vh, target);
        targetPosition = target;
    }

    private int offsetFor(int centeredPosition) {
        return centeredPosition - (getVisibleCount() / 2);
    }

    // 获取实际的View数量
    private int getVisibleCount() {
        if (adapter != null) {
            // Returns -1 without an adapter, which the onScrolled guard treats as nothing to
            // adjust.
            return adapter.visibleCount;
        } else {
            return -1;
        }
    }

    private int getItemWidth() {
        // The width is read from the first visible child once and cached, so later size changes
        // are not seen.
        if (itemWidth <= 0) {
            View view = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
            itemWidth = view.getWidth();
        }
        return itemWidth;
    }

    private int getLeftOffset() {
        // These are the leftover pixels after visibleCount items; half of them is the offset that
        // centres the window.
        return viewWidth - (getItemWidth() * getVisibleCount());
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click arriving after a drag has settled only clears the drag flag; during a drag,
        // clicks are ignored.
        if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE && dragging) {
            dragging = false;
            return;
        } else if (dragging) {
            return;
        }

        skipNextScroll = true;
        // Later positions are scrolled to the left edge. Earlier ones get the half leftover
        // offset, except position 0, which sits at the edge. A click on targetPosition itself
        // scrolls nothing.
        if (position > targetPosition) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        } else if (position < targetPosition) {
            if (position == 0) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            } else {
                layoutManager.scrollToPositionWithOffset(position, (int) (((float) getLeftOffset()) / 2.0f));
            }
        }
        targetPosition = position;
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

}
