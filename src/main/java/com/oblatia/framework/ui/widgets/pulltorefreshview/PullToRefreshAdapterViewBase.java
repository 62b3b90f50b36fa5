package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull-to-refresh for list and grid content: ready to pull when the first item is at the top.
 */
public abstract class PullToRefreshAdapterViewBase<T extends View> extends PullToRefreshBase<T> {
    private boolean loadMoreEnabled = true;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /** Shows emptyView while the list has no items. */
    public void setEmptyView(View emptyView) {
        View view = getRefreshableView();
        if (view instanceof ScrollableView) {
            ((ScrollableView) view).setEmptyViewCompat(emptyView);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setEmptyView(emptyView);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        View view = getRefreshableView();
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getCount() == 0 || list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return view.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View view = getRefreshableView();
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            int last = list.getCount() - 1;
            if (last < 0 || list.getChildCount() == 0) {
                return true;
            }
            return list.getLastVisiblePosition() == last
                    && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
        }
        return false;
    }
}
