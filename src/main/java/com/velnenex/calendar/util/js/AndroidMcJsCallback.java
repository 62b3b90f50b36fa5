/*
 * Bridge object for JavaScript; JsControl registers it as android_mc. Each annotated method logs
 * the call and, when a JsResultCallback was given, forwards the value to it as a string.
 */
package com.velnenex.calendar.util.js;

import android.webkit.JavascriptInterface;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.mananger.js.jsevaluator.interfaces.JsResultCallback;

public class AndroidMcJsCallback {
    private static final String TAG = "AndroidMcJsCallback";
    private JsResultCallback mJsCallback;

    /**
     * With no callback, every call only writes a log line.
     */
    public AndroidMcJsCallback() {
    }

    public AndroidMcJsCallback(JsResultCallback callback) {
        this.mJsCallback = callback;
    }

    @JavascriptInterface
    public void tcallback(Object result) {
        // result must be non-null, because toString is called on it to build the log line.
        Logger2.debug(TAG, "-->WebViewJs tcallback:" + result.toString());
        if (mJsCallback != null)
            mJsCallback.onResult("" + result);
    }

    @JavascriptInterface
    public void callback(int result) {
        Logger2.debug(TAG, "-->WebViewJs callback:" + result);
        // The int is forwarded as its decimal string, so 7 becomes "7".
        if (mJsCallback != null)
            mJsCallback.onResult("" + result);
    }

    @JavascriptInterface
    public void callbackArr(String result) {
        Logger2.debug(TAG, "-->WebViewJs callback array result:" + result);
        if (mJsCallback != null)
            mJsCallback.onResult("" + result);
    }

    @JavascriptInterface
    public void androidlog(String text) {
        Logger2.debug(TAG, "-->WebViewJs log:" + text);
    }
}
