/*
 * Pull-to-refresh wrapper whose content is a GridViewImpl with the id android.R.id.list. Every
 * constructor turns off load-more, the footer is reported as disabled, and exceptions thrown while
 * drawing are logged instead of propagating. The inner grid passes scroll changes to a listener
 * and can be told to stop intercepting touches. It consumes touches while it has no items and
 * sends setEmptyView back to the outer view.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase
{
	/**
	 * 是否开启拦截触摸事件
	 */
	private boolean interceptTouch = true;

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createGridView(context, attrs);
	}

	public PullToRefreshGridView (final Context context)
	{
		super(context);
		setLoadMoreEnabled (false);
	}

	public PullToRefreshGridView (Context context, int mode) {
		super (context, mode);
		setLoadMoreEnabled (false);
	}

	public PullToRefreshGridView (final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		setLoadMoreEnabled (false);
	}

	/**
	 * 是否开启拦截
	 */
	public void setInterceptTouch(boolean interceptTouch) {
		this.interceptTouch = interceptTouch;
	}

	@Override
	protected void dispatchDraw (Canvas canvas) {
		try{
			super.dispatchDraw (canvas);
		}catch (Exception e){
			e.printStackTrace ();
		}
	}
	@Override
	protected View createLoadingLayout(Context context)  {
		return null;
	}

	@Override
	public boolean isFooterEnabled() {
		return false;
	}


	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView always builds a GridViewImpl.
		return ((GridViewImpl)getRefreshableView()).getContextMenuInfo();
	}


	protected final GridView createGridView(Context context, AttributeSet attrs) {
		final GridView gridView;
		gridView = new GridViewImpl(context, attrs);
		gridView.setId(android.R.id.list);
		return gridView;
	}

	public class GridViewImpl extends GridView implements ScrollableView {

		private OnScrollChangedListener scrollListener = null;

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public GridViewImpl (Context context, AttributeSet attrs) {
			super (context, attrs);

			// Over-scroll is turned off only above API level 9.
			if (android.os.Build.VERSION.SDK_INT > 9) {
				setOverScrollMode (OVER_SCROLL_NEVER);
			}
		}

		public void setScrollListener (OnScrollChangedListener listener) {
			scrollListener = listener;
		}

		@Override
		protected void onScrollChanged (int l, int t, int oldl, int oldt) {
			super.onScrollChanged (l, t, oldl, oldt);

			if (this.scrollListener != null) {
				// Each scroll change is passed on with this grid as the source.
				this.scrollListener.onScrollChanged (this, l, t, oldl, oldt);
			}

		}

		@Override
		protected void dispatchDraw (Canvas canvas) {
			try{
				super.dispatchDraw (canvas);
			}catch (Exception e){
				e.printStackTrace ();
			}
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// With interception off, the grid never takes touches away from its children.
			if ( ! interceptTouch) {
				return false;
			}

			return super.onInterceptTouchEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			boolean result = true;
			try{
				// With no items, GridView's own handling is skipped but the touch is still
				// reported as consumed; if an exception is thrown, result stays true.
				if (getCount () > 0){
					result = super.onTouchEvent (ev);
				}else{
					result = true;
				}
			}catch (Exception e){
				e.printStackTrace ();
			}
			return result;
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends the empty view to the outer container; setEmptyViewCompat is the way to reach
			// GridView's own setEmptyView.
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewCompat(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}
	}


}
