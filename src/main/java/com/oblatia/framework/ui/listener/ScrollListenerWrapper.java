/*
 * Forwards both AbsListView scroll callbacks unchanged to the delegate listener given at
 * construction, and does nothing when that delegate is null. It also carries an arbitrary tag
 * object that callers can set and read back, for example to tell apart several lists that share
 * one wrapper type.
 */
package com.oblatia.framework.ui.listener;

import android.content.Context;
import android.widget.AbsListView;

/**
 * ListView滚动状态改变时的监听器
 */
public class ScrollListenerWrapper implements AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener delegate = null;

	private Context context;

	private Object tag;

	/**
	 * 构造方法
	 */
	public ScrollListenerWrapper(Context context, AbsListView.OnScrollListener delegate) {
		this.delegate = delegate;
		this.context = context;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (this.delegate != null) {
			this.delegate.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.delegate != null) {
			this.delegate.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 获取tag
	 * 
	 * @return tag
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * 设置tag
	 * 
	 * @param tag tag
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}
}
