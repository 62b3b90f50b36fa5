/*
 * Opens the shared WebViewActivity for a URL in one of two modes. openWebView(context, url) shows
 * the page's own title, while the three-argument methods set a fixed header and turn the page
 * title off.
 */
package com.velnenex.calendar.util;

import android.content.Context;

import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewModel;

public class WebViewUtils {

    public static void openWebView(Context context, final String url) {
        WebViewActivity.enterActivity(context, WebViewModel.newBuilder().withUrl(url).withUseWebTitle(true).build());
    }

    public static void openWebViewWithOption(Context context, final String url, final String header) {
        WebViewActivity.enterActivity(context,WebViewModel.newBuilder().withUrl(url).withTitle(header).withUseWebTitle(false).build());
    }

    /**
     * Behaves the same as openWebViewWithOption, as does openWebPage.
     */
    public static void openWebView(Context context, final String url, final String header) {
        openWebViewWithOption(context, url, header);
    }

    public static void openWebPage(Context context, final String url, final String header) {
        openWebViewWithOption(context, url, header);
    }
}
