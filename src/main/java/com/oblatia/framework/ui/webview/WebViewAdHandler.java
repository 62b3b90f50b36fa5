package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.view.View;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;

/** The views of a web page that ads of the page may show in. */
public class WebViewAdHandler {
    public Context context;
    private final CustomWebView webView;
    private final PullToRefreshLinearlayoutView refreshView;
    private final View titleBar;

    public WebViewAdHandler(CustomWebView webView, PullToRefreshLinearlayoutView refreshView, View titleBar) {
        this.webView = webView;
        this.refreshView = refreshView;
        this.titleBar = titleBar;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public PullToRefreshLinearlayoutView getRefreshView() {
        return refreshView;
    }

    public View getTitleBar() {
        return titleBar;
    }
}
