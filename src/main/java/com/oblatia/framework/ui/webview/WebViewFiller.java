/*
 * Prepares a CustomWebView for use: fill applies its settings first, registers the JavaScript
 * interfaces, then installs the web view client and chrome client, creating default ones for the
 * activity when none are passed. The fields record what was wired so callers can read the bridge
 * and clients later. config and adHandler are set only by the deprecated overload or by their
 * setters, and fill itself does not use them.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.os.Build;

import com.oblatia.framework.ui.webview.webmodule.LocalJavascriptObject;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

public class WebViewFiller {

    /**
     * Names under which the bridge objects appear to page JavaScript.
     */
    public static final String JS_BRIDGE_NAME = "tlsj"; // JS桥接名
    public static final String NATIVE_BRIDGE_NAME = "native"; // native桥接名

    public static final String JS_PREFIX = "javascript:";

    private static final String TAG = "WebViewFiller";

    private Activity activity;

    private CustomWebView webView;

    private WebViewConfig config;

    private WebViewAdHandler adHandler;

    private QuavolixWebViewClient webViewClient;

    private WebViewChromeClient chromeClient;

    private WebViewJsBridge bridge;

    /**
     * Stores config and adHandler, then runs the normal fill.
     */
    @Deprecated
    public void fill(Activity activity, CustomWebView webView, WebViewConfig config, WebViewAdHandler adHandler,
                     QuavolixWebViewClient webViewClient, WebViewChromeClient chromeClient) {
        this.config = config;
        this.adHandler = adHandler;
        fill(activity, webView, webViewClient, chromeClient);
    }

    public void fill(Activity activity, CustomWebView webView, QuavolixWebViewClient webViewClient,
                     WebViewChromeClient chromeClient) {
        // Every exception, including the one thrown for a null webView, is caught and printed, so
        // fill never throws. Fields assigned before the failing step keep their new values; with a
        // null webView nothing is assigned.
        try {
            if (webView == null) {
                throw new RuntimeException("webview must not be null");
            }

            if (webViewClient == null) {
                webViewClient = new QuavolixWebViewClient(activity, webView);
            }
            if (chromeClient == null) {
                chromeClient = new WebViewChromeClient(activity);
            }
            this.activity = activity;
            this.webView = webView;
            this.webViewClient = webViewClient;
            this.chromeClient = chromeClient;
            // 1. 对webview进行初始化,必须先设置setting
            webView.initSettings();

            // Two separate WebViewJsBridge objects are registered. Only the one under
            // JS_BRIDGE_NAME is kept in bridge; the "native" one cannot be reached through
            // getBridge.
            if (Build.VERSION.SDK_INT > 8) {
                bridge = new WebViewJsBridge(activity, webView);
                webView.addJavascriptInterface(bridge, JS_BRIDGE_NAME);
                webView.addJavascriptInterface(new WebViewJsBridge(activity, webView), NATIVE_BRIDGE_NAME);
            }

            // Registered on every SDK level. A failure here is ignored so the clients below still
            // get installed.
            try {
                webView.addJavascriptInterface(
                        new LocalJavascriptObject(webView.getHelper().getLocalCallback()), "local_obj");
            } catch (Exception ex) {
            }
            // 2.初始化websviewClient
            webView.setWebViewClient(webViewClient);
            // 3.初始化WebChromeClient
            webView.setWebChromeClient(chromeClient);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets fill create the default web view client and chrome client.
     */
    public void fill(Activity activity, CustomWebView webView) {
        fill(activity, webView, null, null);
    }



    public Activity getActivity() {
        return activity;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public CustomWebView getWebView() {
        return webView;
    }


    public void setWebView(CustomWebView webView) {
        this.webView = webView;
    }


    public WebViewConfig getConfig() {
        return config;
    }


    public void setConfig(WebViewConfig config) {
        this.config = config;
    }


    public WebViewAdHandler getAdHandler() {
        return adHandler;
    }


    public void setAdHandler(WebViewAdHandler adHandler) {
        this.adHandler = adHandler;
    }


    public QuavolixWebViewClient getWebViewClient() {
        return webViewClient;
    }


    public void setWebViewClient(QuavolixWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }


    public WebViewChromeClient getChromeClient() {
        return chromeClient;
    }


    public void setChromeClient(WebViewChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }


    public WebViewJsBridge getBridge() {
        return bridge;
    }


    public void setBridge(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }


}
