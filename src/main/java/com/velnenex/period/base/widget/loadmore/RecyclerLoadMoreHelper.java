/*
 * Adds a load-more footer to a RecyclerView backed by a BaseQuickAdapter and checks on every
 * scroll whether to request more. A load starts when the footer is not loading and one of two
 * paths holds: the last visible item is within six of the end while more data is expected, or the
 * very last item is visible with the list idle. The helper switches the footer to loading itself
 * before calling the listener. hasMoreData, set by setHasMore and cleared by showNoMore, and
 * footerVisible, reapplied by showNoMore, are the state it shares with callers.
 */
package com.velnenex.period.base.widget.loadmore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblatia.sdk.core.Logger2;

/**
 * 为RecyclerView创建一个自动加载更多的helper
 */
public class RecyclerLoadMoreHelper implements com.levylin.loader.helper.intf.ILoadMoreHelper {
	private final static String TAG = RecyclerLoadMoreHelper.class.getSimpleName();
	private static final boolean DEBUG = false;

	private BaseQuickAdapter adapter;
	private LoadMoreFooter footer;
	/**
	 * False until setHasMore() is called. The constructor calls footer.showNormal() directly, so at first only the
	 * last-item path can start a load.
	 */
	private boolean hasMoreData;
	private com.levylin.loader.helper.listener.OnLoadMoreListener loadMoreListener;
	/**
	 * Starts at -1, which is not SCROLL_STATE_IDLE, so the last-item path waits for the first
	 * scroll-state change.
	 */
	private int scrollState = -1;
	private boolean footerVisible = true;

	public RecyclerLoadMoreHelper(RecyclerView recyclerView) {
		// The adapter must already be set and must be a BaseQuickAdapter; otherwise the cast
		// throws, or the next line meets null.
		adapter = (BaseQuickAdapter) recyclerView.getAdapter();
		footer = new LoadMoreFooter(recyclerView);
		adapter.addFooterView(footer.getView());
		footer.showNormal();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				scrollState = newState;
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				checkLoadMore(recyclerView);
			}
		});
	}

	private void checkLoadMore(RecyclerView recyclerView) {
		int lastVisibleItemPosition = findLastVisiblePosition(recyclerView);
		int totalItemCount = recyclerView.getAdapter().getItemCount();
		boolean isLast = (lastVisibleItemPosition == totalItemCount - 1);


		// Example: with an item count of 30, nearEnd holds from position 24, while isLast holds
		// only at 29.
		boolean nearEnd = (lastVisibleItemPosition >= totalItemCount - 6); // 差6个到底了
		// Skips lists with no data rows, for example when only the footer is present.
		if (adapter.getItemCount() > adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
			// isLoading() is true while LOADING, and showLoading() sets LOADING before the listener runs, so no
			// second request starts until the footer leaves that state.
			if (!footer.isLoading() && loadMoreListener != null
			    && ((nearEnd && hasMoreData) || (isLast && scrollState == RecyclerView.SCROLL_STATE_IDLE))) {
				Logger2.d(TAG, "ifNeedLoadMore.start load more");
				showLoading();
				loadMoreListener.onLoadMore();
			}
		}
	}

	@Override
	public void showError() {
		footer.showError();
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

	@Override
	public void onItemRangeInserted(int start, int count) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setHasMore() {
		footer.showNormal();
		hasMoreData = true;
	}

	@Override
	public void showLoading() {
		footer.showLoading();
	}

	@Override
	public void showNoMore() {
		// With this false, only the last-item-at-idle path can still start a load.
		hasMoreData = false;
		footer.showNoMore();
		if (footerVisible) {
			footer.getView().setVisibility(View.VISIBLE);
		} else {
			footer.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * 设置footer是否可见
	 */
	public void setFooterVisible(boolean visible) {
		footerVisible = visible;
		if (footerVisible) {
			footer.getView().setVisibility(View.VISIBLE);
		} else {
			footer.getView().setVisibility(View.GONE);
		}
	}

	private static int findLastVisiblePosition(RecyclerView recyclerView) {
		// Layout managers of other kinds leave the position at 0, so nearEnd holds only when the
		// item count is six or less.
		int position = 0;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
			int[] lastPositions = mStaggeredGridLayoutManager.findLastVisibleItemPositions((int[]) null);
			position = findMaxPosition(lastPositions);
		}
		return position;
	}

	private static int findMaxPosition(int[] lastPositions) {
		// Takes the largest last position across spans; for example, [7, 9, 8] gives 9. The array
		// must hold at least one entry.
		int max = lastPositions[0];
		for (int i = 1; i < lastPositions.length; i++) {
			if (lastPositions[i] > max)
				max = lastPositions[i];
		}
		return max;
	}
}
