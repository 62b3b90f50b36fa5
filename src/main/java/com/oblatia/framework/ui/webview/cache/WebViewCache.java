/*
 * Removes the web view's on-disk data by recursively deleting known cache folders under the app's
 * cache directory and its private webview directory.
 */
package com.oblatia.framework.ui.webview.cache;

import android.content.Context;

import java.io.File;

/** The web view's own HTTP cache in the app's cache folder. */
public class WebViewCache {
    private static WebViewCache instance;
    private final Context context;

    private WebViewCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WebViewCache getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewCache(context);
        }
        return instance;
    }

    /** Deletes the web view cache folders. */
    public void clear() {
        delete(new File(context.getCacheDir(), "webviewCache"));
        delete(new File(context.getCacheDir(), "org.chromium.android_webview"));
        // getDir creates the webview directory when missing, so this call may create it just
        // before delete removes it.
        delete(context.getDir("webview", Context.MODE_PRIVATE));
    }

    private static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete does not remove a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
