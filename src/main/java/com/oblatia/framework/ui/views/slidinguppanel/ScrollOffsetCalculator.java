package com.oblatia.framework.ui.views.slidinguppanel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.sothree.slidinguppanel.ScrollableViewHelper;

/**
 * Measures how far a scrolling child is from its top or bottom edge. The web view case relies on
 * scroll callbacks rather than querying the view.
 */
public class ScrollOffsetCalculator extends ScrollableViewHelper implements CustomWebView.ScrollListener {

	private int lastScrollY;

	/**
	 * Returns the current scroll offset of the given view. That means, how many
	 * pixels are scrolled either to the top or to the bottom. With other words,
	 * if the view is scrolled to the bottom, the returned offset would be the
	 * number of pixels that the view's content is scrolled outside of the view
	 * to the bottom. If the view is scrolled to the top, the returned offset
	 * represents the number of pixels outside of the view scrolled to the top.
	 * So the offset's absolute value is the given view's content offset
	 * regardless of it's scrolling direction.
	 * 
	 * @param view
	 *            The scrolling View that shall be measured.
	 * @param toTop
	 *            If true, the view is assumed to be scrolled towards the top
	 *            otherwise towards the bottom.
	 * @return The view's offset as described above.
	 */
	@Override
	public int getScrollableViewScrollPosition(View view, boolean toTop) {

		if (view == null) {
			return 0;
		}

		int offset;

		if (view instanceof ScrollView) {
			if (toTop) {
				offset = view.getScrollY();
			} else {
				ScrollView scrollView = (ScrollView) view;
				// Content bottom minus visible bottom. 0 means the view is at its end.
				offset = scrollView.getChildAt(0).getBottom()
						- (scrollView.getHeight() + scrollView.getScrollY());
			}
		} else if (view instanceof ListView) {
			ListView listView = (ListView) view;
			if (listView.getChildCount() > 0) {
				if (listView.getAdapter() == null) {
					return 0;
				}
				if (toTop) {
					View firstListItem = listView.getChildAt(0);
					// Assumes every row is as tall as the first visible one. Example: first
					// visible position 5, height 100, top -30 gives 530.
					offset = listView.getFirstVisiblePosition()
							* firstListItem.getHeight()
							- firstListItem.getTop();
				} else {
					View lastListItem = listView.getChildAt(listView
							.getChildCount() - 1);
					// Rows left below the last visible one times its height, plus that row's
					// overhang past the list's bottom.
					offset = (listView.getAdapter().getCount()
							- listView.getLastVisiblePosition() - 1)
							* lastListItem.getHeight()
							+ lastListItem.getBottom() - listView.getBottom();
				}
			} else {
				offset = 0;
			}
		} 
		else if (view instanceof RecyclerView) {
			RecyclerView recyclerView = (RecyclerView) view;
			if (recyclerView.getChildCount() > 0) {
				RecyclerView.LayoutManager staggeredGridLayoutManager = recyclerView.getLayoutManager();
				if(recyclerView.getAdapter() == null){
					return 0;
				}
				if(toTop){
					View firstListItem = recyclerView.getChildAt(0);
					offset = recyclerView.getChildLayoutPosition(firstListItem) * staggeredGridLayoutManager.getDecoratedMeasuredHeight(firstListItem)
							- staggeredGridLayoutManager.getDecoratedTop(firstListItem);
				}else {
					View lastListItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
					offset = (recyclerView.getAdapter().getItemCount()
							- recyclerView.getChildLayoutPosition(lastListItem) - 1)
							* staggeredGridLayoutManager.getDecoratedMeasuredHeight(lastListItem)
							+ staggeredGridLayoutManager.getDecoratedBottom(lastListItem) - recyclerView.getBottom();
				}
			}else {
				offset = 0;
			}
		} else if (view instanceof PullToRefreshLinearlayoutView) {
			CustomWebView customWebView = (CustomWebView) ((PullToRefreshLinearlayoutView) view)
					.getRefreshableView();
			// register once to track the web view's scroll position
			if (customWebView.scrollListener == null) {
				customWebView.setScrollListener(this);
			}
			if (toTop) {
				// Stays 0 until the first scroll callback after registration.
				offset = lastScrollY;
			} else {
				// Uses the web view's own bounds, not its content height.
				offset = customWebView.getBottom()
						- (customWebView.getHeight() + lastScrollY);
			}
		} else {
			// Any other view type reports 0.
			offset = 0;
		}
		return offset;
	}

	@Override
	public void onScrollChanged(int scrollX, int scrollY, int oldScrollX,
			int oldScrollY) {
		// Only the vertical position is kept. One field means one calculator per tracked web view.
		lastScrollY = scrollY;
	}

}
