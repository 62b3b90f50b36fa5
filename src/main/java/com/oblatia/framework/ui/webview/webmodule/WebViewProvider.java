package com.oblatia.framework.ui.webview.webmodule;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

/** Hands a module the web view it renders into. */
public interface WebViewProvider {
    CustomWebView getView();
}
