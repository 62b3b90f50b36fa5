/*
 * Pull-to-refresh wrapper whose content is a GridViewWithHeaderAndFooter with the id
 * android.R.id.list. Every constructor turns off load-more, the footer is reported as disabled,
 * and exceptions thrown while drawing are logged. The grid is also kept in a field so that
 * releaseGridView can drop this reference.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

public class PullToRefreshGridviewSkin extends PullToRefreshAdapterViewBase
{

	/**
	 * 是否开启拦截触摸事件
	 */
	private boolean interceptTouch = true;
	private boolean stretchEnabled = false;
	private GridViewWithHeaderAndFooter gridView;

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createGridView(context, attrs);
	}

	public PullToRefreshGridviewSkin (final Context context)
	{
		super(context);
		setLoadMoreEnabled (false);
	}

	public PullToRefreshGridviewSkin (Context context, int mode) {
		super (context, mode);
		setLoadMoreEnabled (false);
	}

	public PullToRefreshGridviewSkin (final Context context, final AttributeSet attrs)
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
		// The cast holds because createGridView always builds a GridViewWithHeaderAndFooter.
		return ((GridViewWithHeaderAndFooter)getRefreshableView()).getContextMenuInfo();
	}


	protected final GridViewWithHeaderAndFooter createGridView(Context context, AttributeSet attrs) {
		gridView = new GridViewWithHeaderAndFooter(context, attrs);
		gridView.setId(android.R.id.list);
		return gridView;
	}

	public void setStretchEnabled(boolean stretchEnabled) {
		this.stretchEnabled = stretchEnabled;
	}


	public void releaseGridView() {
		try {
			// Clears only this field; the grid added as a child view is not removed here.
			this.gridView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
