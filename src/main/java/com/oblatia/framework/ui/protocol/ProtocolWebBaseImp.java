package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

/**
 * Base of the bridge handlers: the web view that sent the call (or the top one), its title bar and
 * its activity.
 */
public class ProtocolWebBaseImp {

    public CustomWebView getWebView() {
        CustomWebView webView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        return webView != null ? webView : ProtocolUIManager.getInstance().getTopWebView();
    }

    public RelativeLayout getTitleBar() {
        return ProtocolUIManager.getInstance().getTopTitleBar();
    }

    public Activity getActivity() {
        CustomWebView webView = getWebView();
        if (webView != null && webView.getContext() instanceof Activity) {
            return (Activity) webView.getContext();
        }
        return null;
    }

    /** Completes a page URL given without its scheme. */
    public String fixUrl(String url) {
        return com.oblatia.framework.ui.header.UrlHelper.formatUrl(url);
    }

    public Activity getCurrentActivity() {
        Activity activity = getActivity();
        if (activity == null && getTitleBar() != null && getTitleBar().getContext() instanceof Activity) {
            activity = (Activity) getTitleBar().getContext();
        }
        return activity;
    }
}
