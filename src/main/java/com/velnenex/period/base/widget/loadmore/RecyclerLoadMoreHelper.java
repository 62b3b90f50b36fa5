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
public class RecyclerLoadMoreHelper implements com.levylin.loader.helper.a.b_2 {
	private final static String TAG = RecyclerLoadMoreHelper.class.getSimpleName();
	private static final boolean DEBUG = false;

	private BaseQuickAdapter adapter;
	private LoadMoreFooter footer;
	/**
	 * False until a() is called. The constructor calls footer.b() directly, so at first only the
	 * last-item path can start a load.
	 */
	private boolean hasMoreData;
	private com.levylin.loader.helper.b.a_2 loadMoreListener;
	/**
	 * The value is -1 until the first scroll state change, so the last-item trigger cannot fire
	 * before the user scrolls.
	 */
	private int scrollState = -1;
	private boolean footerVisible = true;

	public RecyclerLoadMoreHelper(RecyclerView recyclerView) {
		adapter = (BaseQuickAdapter) recyclerView.getAdapter();
		footer = new LoadMoreFooter(recyclerView);
		adapter.d(footer.a());
		footer.b();
		recyclerView.b(new RecyclerView.OnScrollListener() {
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


		// For example, with 20 items, positions 14 and above count as near the end.
		boolean nearEnd = (lastVisibleItemPosition >= totalItemCount - 6); // 差6个到底了
		if (adapter.getItemCount() > adapter.r() + adapter.s()) {
			// g() is true while LOADING, and b() sets LOADING before the listener runs, so no
			// second request starts until the footer leaves that state.
			if (!footer.g() && loadMoreListener != null
			    && ((nearEnd && hasMoreData) || (isLast && scrollState == RecyclerView.SCROLL_STATE_IDLE))) {
				Logger2.d(TAG, "ifNeedLoadMore.start load more");
				b();
				loadMoreListener.a();
			}
		}
	}

	@Override
	public void d() {
		footer.e();
	}

	@Override
	public void a(com.levylin.loader.helper.b.a_2 loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public void a(com.levylin.loader.helper.b.c reloadListener) {
		footer.a(reloadListener);
	}

	@Override
	public boolean e() {
		return footer.g();
	}

	@Override
	public void a(int start, int count) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void a() {
		footer.b();
		hasMoreData = true;
	}

	@Override
	public void b() {
		footer.c();
	}

	@Override
	public void c() {
		hasMoreData = false;
		footer.d();
		// Visibility is re-applied after the state change, so the no-more footer follows
		// setFooterVisible.
		if (footerVisible) {
			footer.a().setVisibility(View.VISIBLE);
		} else {
			footer.a().setVisibility(View.GONE);
		}
	}

	/**
	 * 设置footer是否可见
	 */
	public void setFooterVisible(boolean visible) {
		footerVisible = visible;
		if (footerVisible) {
			footer.a().setVisibility(View.VISIBLE);
		} else {
			footer.a().setVisibility(View.GONE);
		}
	}

	private static int findLastVisiblePosition(RecyclerView recyclerView) {
		// Layout managers other than linear or staggered grid give 0.
		int position = 0;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) layoutManager).u();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
			int[] lastPositions = mStaggeredGridLayoutManager.c((int[]) null);
			position = findMaxPosition(lastPositions);
		}
		return position;
	}

	private static int findMaxPosition(int[] lastPositions) {
		// Expects at least one entry; an empty array throws.
		int max = lastPositions[0];
		for (int i = 1; i < lastPositions.length; i++) {
			if (lastPositions[i] > max)
				max = lastPositions[i];
		}
		return max;
	}
}
