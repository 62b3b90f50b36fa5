/*
 * Adds a load-more footer to a ListView and calls the load-more listener when the user stops
 * scrolling at the bottom while the footer is idle. The footer's state drives both that trigger
 * check and what the footer shows. Callers move it through showLoading, setHasMore, showNoMore and
 * showError. Reload taps on an error footer go straight to the footer's reload listener.
 */
package com.velnenex.period.base.widget.loadmore;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 为ListView创建一个自动加载更多的helper
 */
public class ListLoadMoreHelper implements com.levylin.loader.helper.intf.ILoadMoreHelper {
    private ListView listView;
    private LoadMoreFooter footer;
    private BaseAdapter adapter;
    private com.levylin.loader.helper.listener.OnLoadMoreListener loadMoreListener;

    public ListLoadMoreHelper(ListView listView) {
        this.listView = listView;
        setupFooter();
        // Must run after setupFooter, because the adapter is read after the footer is added and a
        // HeaderViewListAdapter wrapper is unwrapped to reach the BaseAdapter. That adapter must
        // already be set on the list.
        setupAdapter();
    }

    private void setupFooter() {
        footer = new LoadMoreFooter(listView);
        listView.addFooterView(footer.getView());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list's own adapter counts the footer too, so with 10 rows plus the footer
                // the check passes once position 10 is visible. The footer is not switched to
                // loading here.
                if (scrollState == SCROLL_STATE_IDLE
                        && listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 1
                        && footer.isIdle()) {
                    //判断滚动到最底部
                    //如果还有更多，并且当前状态是空闲（不是正在加载中、不是没有更多），则请求加载更多
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void setupAdapter() {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listAdapter;
            adapter = (BaseAdapter) headerViewListAdapter.getWrappedAdapter();
        } else {
            adapter = (BaseAdapter) listAdapter;
        }
    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        // Counts only the wrapped adapter's rows, so with zero or one row the footer keeps its
        // current state.
        if (adapter.getCount() > 1) {
            footer.showError();
        }
    }

    @Override
    public void setHasMore() {
        if (adapter.getCount() > 1) {
            footer.showNormal();
        }
    }

    @Override
    public void showLoading() {
        footer.showLoading();
    }

    @Override
    public void showNoMore() {
        footer.showNoMore();
    }

    @Override
    public void setOnLoadMoreListener(com.levylin.loader.helper.listener.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnReloadListener(com.levylin.loader.helper.listener.OnReloadListener reloadListener) {
        footer.setOnReloadListener(reloadListener);
    }

    @Override
    public boolean isLoading() {
        return footer.isLoading();
    }
}
