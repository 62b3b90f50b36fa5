/*
 * Pull-to-refresh container whose content is a CustomWebView. A pull from the start is allowed
 * when the web content is scrolled to the top, read from the WebView given to setWebView if there
 * is one, otherwise from the content view. A pull from the end is allowed when the content is
 * scrolled exactly to the bottom. A ThirdHostLoadingLayout is supplied only when
 * WebViewController.forcedPure is set.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.oblatia.framework.ui.webview.WebViewController;
import com.tencent.smtt.sdk.WebView;

public class PullToRefreshLinearlayoutView extends PullToRefreshBase
{

	public PullToRefreshLinearlayoutView(Context context)
	{
		super(context);
	}

	public PullToRefreshLinearlayoutView(Context context, int mod) {
		super(context, mod);
	}

	public PullToRefreshLinearlayoutView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs)
	{
		return createWebView(context, attrs);
	}
	@Override
	protected View createLoadingLayout(Context context)  {
		ThirdHostLoadingLayout customLoadingLayout = null;

		// The flag is cleared as it is read, so only one loading layout is built per setting of
		// the flag.
		if (WebViewController.forcedPure) {
			WebViewController.forcedPure = false;

			customLoadingLayout = new ThirdHostLoadingLayout(context);
		}

		return customLoadingLayout;
	}




	protected CustomWebView createWebView(Context context, AttributeSet attrs)
	{
		return new CustomWebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart()
	{

		if (webView!=null){
			// A WebView given through setWebView takes precedence over the content view.
			return webView.getWebScrollY() == 0;
		}else{

			return ((CustomWebView) refreshableView).getView().getScrollY() == 0;
		}


	}

	private final OnRefreshListener refreshListener = new OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			onRefreshComplete();
		}
	};

	@Override
	protected boolean isReadyForPullEnd()
	{

		WebView content=(WebView) getRefreshableView();
		// At the bottom this is exactly 0. Example: scrollY 800 plus height 600 minus a child
		// height of 1400 gives 0. The content must have a first child.
		int minusScrollValue = content.getScrollY() + content.getHeight() - content.getChildAt(0).getHeight();
		Log.e("text","view.getScrollY()="+content.getScrollY()+",view.getChildAt(0).getHeight()"+content.getChildAt(0).getHeight());
		return minusScrollValue == 0;
	}

	@Override
	public boolean isFooterEnabled() {
		return false;
	}

	WebView webView;

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
}
