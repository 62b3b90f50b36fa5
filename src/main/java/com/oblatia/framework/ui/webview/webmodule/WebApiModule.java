/*
 * Fetches a page's data from an API URL on a background task, caches it in preferences under
 * cachePrefix plus moduleName.hashCode(), and pushes it into a web view by loading a javascript:
 * URL that calls the page function window._render_main_content with the data and render
 * parameters. The cachedData field holds the last data accepted, and coverData re-renders only
 * when new data differs from it. It also recomputes hasData. The listener hears about missing
 * configuration, data loaded from cache, and the network result. cachePrefix and apiUrl must be
 * set before a request, or the request ends at once with onEmpty.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.header.UrlHelper;
import com.oblatia.framework.ui.webview.d.WebModuleUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.http.mountain.ApiResponse;
import com.oblatia.sdk.common.http.mountain.MountainClient;
import com.oblatia.sdk.common.http.mountain.options.RequestOptions;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

public class WebApiModule {
    public String apiUrl;
    public String cachePrefix;
    /**
     * Last data accepted by coverData. It is written from the background task and read on the main
     * thread by loadCachedData, hence volatile.
     */
    public volatile String cachedData;
    public String moduleName;
    /**
     * Recomputed on each coverData call. It is false only when the data is empty or "{}" and no
     * loaded view was available to render it.
     */
    public boolean hasData = true;
    public WebView webView;
    private WebModuleCallback listener;


    public WebView getWebView() {
        return webView;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setCallback(WebModuleCallback callback) {
        listener = callback;
    }

    public void setCachePrefix(String cachePrefix) {
        this.cachePrefix = cachePrefix;
    }


    /**
     * Posts to the front of the main looper queue so the script runs ahead of other pending
     * main-thread work. Loading a "javascript:" URL runs the script in the current page. The
     * webView field is read when the runnable runs, not when it is posted.
     */
    private void runJs(final String script) {
        if (script == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(script);
                }
            }
        });
    }

    /**
     * Same as runJs but targets the given view rather than the webView field.
     */
    private void evaluateJs(final CustomWebView view, final String script) {
        if (script == null || view == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.loadUrl(script);
                }
            }
        });
    }

    /**
     * Renders data that coverData stored while no loaded view was available. The page-side check
     * means a page whose script has not yet defined _render_main_content only logs 'noloadjs'.
     * Passes false as the cache flag to buildRenderParams.
     */
    public void loadCachedData() {
        Logger2.log("WebModule", "loadData : mData -> %s", cachedData);
        if (webView != null && cachedData != null) {
            Logger2.log("WebModule", "WebApiModule loadData is execute");
            String script = "javascript:if(window._render_main_content){console.log('remove-noloadjs');window._render_main_content(" + cachedData + "" + "," + WebModuleUtils.buildRenderParams(false, 0) + ")}else{console.log('noloadjs')}";
            runJs(script);
        }
    }


    /**
     * Reads the preference directly and substitutes "{}", so the render function always gets an
     * object. The local variable shadows the field, so the field is not updated. Unlike
     * loadCachedData, the function's existence is not checked, and the cache flag passed is true.
     */
    public void renderCache(Context context) {
        String cachedData = PreferenceUtils.get(cachePrefix + moduleName.hashCode(), context);
        if (cachedData == null) {
            cachedData = "{}";
        }
        if (webView != null) {
            Logger2.log("WebModule", "WebApiModule loadData is execute");
            runJs("javascript:window._render_main_content(" + cachedData + "," + WebModuleUtils.buildRenderParams(true, 0) + ");");
        }
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }


    /**
     * Synchronized because the background task calls it twice per request, for cached data and
     * then for network data. Equal data is not re-rendered: cached "{a:1}" followed by network
     * "{a:1}" renders once. Rendering needs the provider's view to report isLoaded. Otherwise the
     * data is only stored for loadCachedData.
     */
    private synchronized void coverData(final String data, WebViewProvider callback, boolean hasCache) {
        Logger2.log("WebModule", "WebApiModule cover data is execute : data -> %s mData -> %s", data, cachedData);
        if (!StringUtils.isEqual(data, cachedData)) {
            cachedData = data;

            if (callback != null) {
                final CustomWebView customWebView = callback.getView();
                if (customWebView != null && customWebView.isLoaded() && customWebView != null && cachedData != null) {
                    Logger2.log("WebModule", "WebApiModule cover data is execute");
                    String script = "javascript:window._render_main_content(" + cachedData + "" + "," + WebModuleUtils.buildRenderParams(hasCache, 0) + ");";
                    evaluateJs(customWebView, script);
                }
            }
        }

        // Example: data "{}" with no provider gives hasData false. The same "{}" with a loaded
        // view gives true.
        if ((TextUtils.isEmpty(cachedData) || cachedData.equalsIgnoreCase("{}"))
                && (callback == null || callback.getView() == null || !callback.getView().isLoaded())) {
            hasData = false;
        } else {
            hasData = true;
        }
    }


    /**
     * Shorthand for a request that also goes to the network after any cached render (cacheOnly
     * false).
     */
    public void requestData(Context context, boolean renderCache, WebViewProvider callback) {
        requestDataInBackground(context, renderCache, callback, false);
    }

    public void requestDataInBackground(final Context context, final boolean renderCache, final WebViewProvider callback, boolean cacheOnly) {
        // Without a cache key prefix or an API URL there is nothing to fetch or cache, so only
        // onEmpty is reported and no task is posted.
        if (StringUtils.isEmpty(cachePrefix) || StringUtils.isEmpty(apiUrl)) {
            if (listener != null) {
                listener.onEmpty();
            }
            return;
        }
        // The current millis keeps the task name distinct between calls made at different times.
        final String taskName = "WebApiModule" + System.currentTimeMillis();
        TaskManager.getInstance().postRunnableDefault(String.valueOf(taskName), new Runnable() {
            @Override
            public void run() {
                try {
                    String cachedData = null;

                    // With renderCache, a stored value is rendered first, flagged as cache, and
                    // reported through onApiLoaded. With cacheOnly the network step is skipped,
                    // but only when a stored value existed. Otherwise it falls through to the
                    // network.
                    if (renderCache) {
                        cachedData = PreferenceUtils.get(cachePrefix + moduleName.hashCode(), context);
                        if (cachedData != null) {
                            coverData(cachedData, callback, true);
                            if (listener != null) {
                                listener.onApiLoaded(moduleName, cachedData);
                            }
                            if (cacheOnly) {
                                return;
                            }
                        }
                    }


                    Uri uri = Uri.parse(UrlHelper.formatUrl(apiUrl));
                    String baseUrl = uri.getScheme() + "://" + uri.getEncodedAuthority();
                    String query = null;
                    String path = null;
                    if (!StringUtils.isBlank(uri.getPath())) {
                        path = uri.getPath();
                    }
                    query = uri.getQuery();
                    if (!StringUtils.isBlank(query)) {
                        path = (path != null ? path : "") + "?" + query;
                    }
                    if (StringUtils.startsWith(path, "/")) {
                        path = path.substring(1, path.length());

                    }
                    Logger2.log("webviewmodule", "loadapi start" + System.currentTimeMillis());

                    String loadUrl = null;
                    try {
                        // Only statuses 200 to 399 are accepted, and the value of
                        // response.getUrl() becomes the new data. Any other status or an exception
                        // leaves loadUrl null.
                        ApiResponse response = MountainClient.newInstance(baseUrl, (RequestOptions) null)
                                .newRequest().method("GET").path(path).build().execute();
                        if (response != null) {
                            int status = response.getResponse().getStatusCode();
                            if (status >= 200 && status < 400) {
                                loadUrl = response.getUrl();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                    Logger2.log("webviewmodule", "loadapi end" + System.currentTimeMillis());

                    Logger2.log("webviewmodule", "loadurl start" + System.currentTimeMillis());
                    // On success the value is stored under the same preference key as the cached
                    // read, then rendered with the cache flag false. On failure, if a cached
                    // render was requested and nothing was ever accepted, "{}" is rendered so the
                    // page still gets an object.
                    if (loadUrl != null) {
                        PreferenceUtils.put(cachePrefix + moduleName.hashCode(), loadUrl, context);
                        coverData(loadUrl, callback, false);
                    } else if (renderCache && WebApiModule.this.cachedData == null) {
                        coverData("{}", callback, false);
                    }
                    if (listener != null) {
                        // Here cachedData is the local value read from preferences, not the field.
                        // It is null when renderCache was false or nothing was stored. loadUrl is
                        // null on failure.
                        listener.onApiLoadedWithData(moduleName, cachedData, loadUrl);
                    }


                    Logger2.log("webviewmodule", "loadurl end" + System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }
}
