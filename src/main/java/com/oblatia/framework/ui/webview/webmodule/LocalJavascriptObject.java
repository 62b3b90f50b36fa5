package com.oblatia.framework.ui.webview.webmodule;

import android.webkit.JavascriptInterface;

/**
 * Exposed to pages as "local_obj": the page hands its own source back through showSource.
 */
public class LocalJavascriptObject {
    private final Callback callback;

    public LocalJavascriptObject(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void showSource(String html) {
        if (callback != null) {
            callback.onSource(html);
        }
    }

    public interface Callback {
        void onSource(String html);
    }
}
