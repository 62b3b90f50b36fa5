/*
 * The contract a screen implements to hand web view code its CustomWebView, the pull-to-refresh
 * wrapper around it, the layout that holds the network error view, and the host activity.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

public interface WebViewHost {
    /**
     * 获取WebView窗口
     */
    CustomWebView getWebView();

    PullToRefreshBase<CustomWebView> getRefreshView();

    /**
    * 填充 wifiErrorView 内容区
    */
    RelativeLayout getContainer();

    /**
     * 宿主Activity
     */
    Activity getActivity();
}
