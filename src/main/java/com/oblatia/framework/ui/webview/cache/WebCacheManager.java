/*
 * Gives one application-wide entry point that empties both the downloaded resource cache and the
 * web view's own cache folders in a single call.
 */
package com.oblatia.framework.ui.webview.cache;

import android.content.Context;

/** Clears the cached web resources (the "clear cache" setting). */
public class WebCacheManager {
    private static WebCacheManager instance;
    private final Context context;

    private WebCacheManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    public static synchronized WebCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebCacheManager(context);
        }
        return instance;
    }

    public void clearCache() {
        WebResourceCache.getInstance(context).clear();
        WebViewCache.getInstance(context).clear();
    }
}
