/*
 * Sends native messages into a page's JavaScript bridge and hands the same payloads to native
 * listeners. Each message is a JSON object whose "type" is "callback" or "event". loadJsMessage
 * wraps it in a javascript: URL that runs once window.OblaTiaJSBridge exists or once the
 * OblaTiaJSBridgeReady event fires. dispatchWithCallback and dispatchListener normalise a path and
 * parse a raw info string, then go through dispatchCallback/sendCallback or dispatchEvent, which
 * reach the web view on the main looper. Each delivery also notifies the global listener list and
 * the name-keyed listener map held by the shared singleton.
 */
package com.oblatia.framework.ui.webview;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.ui.common.ResultReceiver;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JSBridgeDispatcher {
    private static final String TAG = "OblaTiaJSBridgeUtil";
    /**
     * Created lazily by getInstance; every caller shares its enable flag and both listener
     * collections.
     */
    private static JSBridgeDispatcher instance;
    /**
     * When false, sendCallback, dispatchEvent and postToWebView leave the web view alone, but
     * sendCallback and dispatchEvent still notify the native listeners.
     */
    private boolean jsBridgeEnabled = true;
    /**
     * Global receivers get every callback and event result, whatever its name.
     */
    private List<ResultReceiver> listeners = new ArrayList<ResultReceiver>();
    /**
     * Keyed by event name, or by a callback id written as a decimal string through the int
     * overloads; notifyEventListeners matches keys with equals.
     */
    private HashMap<String, List<ResultReceiver>> eventListeners = new HashMap<String, List<ResultReceiver>>();

    public static JSBridgeDispatcher getInstance() {
        if (instance == null) {
            instance = new JSBridgeDispatcher();
        }
        return instance;
    }

    public boolean getJsBridgeEnabled() {
        return jsBridgeEnabled;
    }

    public void setJsBridgeEnabled(boolean enabled) {
        this.jsBridgeEnabled = enabled;
    }

    @Deprecated
    public void dispatchWithCallback(CustomWebView webView, String path, String info) {
        try {
            Logger2.log(TAG, "dispatchWait path:  " + path + " ; info:  " + info + ";webView.hashCode:" + (webView != null ? webView.hashCode() : 0));
            // The leading slash is tested on the untrimmed path. "/share" becomes "share" and "
            // share " becomes "share", but the rest of a slash path is not trimmed. Because
            // indexOf returns 0 in that branch, only the first character is dropped.
            String trimmedPath = path.trim();
            if (path.startsWith("/")) {
                int start = path.indexOf("/");
                path = path.substring(start + 1);
            } else {
                path = trimmedPath;
            }
            JSONObject jsonobj = null;
            boolean jsonObjFlag = false;
            boolean intFlag = false;
            // Info is tried first as a JSON object, then as an int, and otherwise kept as the raw
            // string. "{\"a\":1}" gives a JSONObject, "42" fails as JSON and gives 42, and "ok"
            // stays "ok". Null info skips the JSON attempt, the int parse throws, and data stays
            // null, so sendCallback leaves out "data".
            if (!StringUtils.isNull(info)) {
                try {
                    jsonobj = new JSONObject(info);
                    jsonObjFlag = true;
                } catch (Exception e) {
                    jsonObjFlag = false;
                }
            }

            int intParam = -1;
            if (!jsonObjFlag) {
                try {
                    intParam = Integer.parseInt(info);
                    intFlag = true;
                } catch (Exception e) {
                    intFlag = false;
                }
            }

            // Stays 0 without a web view; otherwise it is whatever the web view's bridge manager
            // returns from getStatus for the normalised path.
            int callbackId = 0;
            if (webView != null)
                callbackId = webView.getJsBridgeManager().getStatus(path);

            Object data = info;
            if (jsonObjFlag) {
                data = jsonobj;
            } else if (intFlag) {
                data = intParam;
            }
            dispatchCallback(webView, path, callbackId, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records on the web view that its page listens to the payload's event.
     */
    public void registerEvent(CustomWebView webView, JSONObject payload) {
        // A null payload yields a null name, so nothing is stored. Otherwise the whole payload is
        // kept on the web view's bridge manager under its eventName.
        String eventName = payload == null ? null : payload.optString("eventName");
        if (webView != null && !StringUtils.isNull(eventName)) {
            webView.getJsBridgeManager().putData(eventName, payload);
        }
    }

    public void dispatchListener(WebView webView, String path, String info) {
        try {
            Logger2.log(TAG, "dispatchListener path:  " + path + " ; info:  " + info + ";webView.hashCode:" + (webView != null ? webView.hashCode() : 0));
            String trimmedPath = path.trim();
            if (path.startsWith("/")) {
                int start = path.indexOf("/");
                path = path.substring(start + 1);
            } else {
                path = trimmedPath;
            }
            // Empty info sends an empty JSONObject as data. Info that is not a JSON object throws
            // here, is caught below, and no event is dispatched. dispatchEvent therefore always
            // receives non-null data from this path.
            JSONObject json = new JSONObject();
            if (!StringUtils.isNull(info)) {
                json = new JSONObject(info);
            }
            dispatchEvent(webView, path, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchCallback(final WebView webView, final String methodName, final int callbackId, final Object data) {
        try {
            // Runs at once on the main thread; from any other thread it posts to the main looper,
            // so the web view's settings change and loadUrl happen on the main thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                sendCallback(webView, methodName, callbackId, data);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        sendCallback(webView, methodName, callbackId, data);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendCallback(final WebView webView, final String methodName, final int callbackId, final Object data) {
        try {
            // For example, methodName "share", id 7 and data {"ok":1} give
            // {"type":"callback","methodName":"share","callback_id":7,"data":{"ok":1}}.
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("type", "callback");
            jSONObject.put("methodName", methodName);
            jSONObject.put("callback_id", callbackId);
            if (data != null)
                jSONObject.put("data", data);
            if (webView != null && getJsBridgeEnabled()) {
                // JavaScript is switched on before each injection because the message is delivered
                // as a javascript: URL.
                webView.getSettings().setJavaScriptEnabled(true);
                loadJsMessage(webView, jSONObject);
            }
            // Listeners receive data.toString(), or null. Event listeners are matched on the id as
            // a string, so id 7 reaches receivers added with addListener(7, r) or addListener("7",
            // r).
            String result = data == null ? null : data.toString();
            notifyListeners(result);
            notifyEventListeners("" + callbackId, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike dispatchCallback, this always posts, even from the main thread. It also sets "type"
     * on the caller's own JSONObject and notifies no native listeners.
     */
    public void postToWebView(final WebView webView, final JSONObject json) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        if (webView != null && getJsBridgeEnabled()) {
                            json.put("type", "callback");
                            loadJsMessage(webView, json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadJsMessage(WebView webView, JSONObject jSONObject) {
        // The outer setTimeout(...,0) defers handling until after loadUrl returns. If the bridge
        // object is missing, func is queued again after OblaTiaJSBridgeReady fires. The JSON text
        // is embedded directly as a JavaScript object literal. Callers check that webView is
        // non-null first.
        webView.loadUrl("javascript:" + "setTimeout(" + "function(){" + "var func=function(){" + "var result=" + jSONObject.toString() + ";" + "window.OblaTiaJSBridge.handleMessageFromNative(result)" + "};" + "if(window.OblaTiaJSBridge){" + "func()" + "}else{" + "window.addEventListener(\"OblaTiaJSBridgeReady\",function(){" + "setTimeout(func,0)},false)" + "}" + "},0);");
    }


    /**
     * Always posts to the main looper, so the page and the listeners see the event at least one
     * looper turn later.
     */
    public void dispatchEvent(WebView webView, final String eventName, final Object data) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("type", "event");
                        jSONObject.put("eventName", eventName);
                        if (data != null)
                            jSONObject.put("data", data);
                        if (webView != null && getJsBridgeEnabled()) {
                            webView.getSettings().setJavaScriptEnabled(true);
                            loadJsMessage(webView, jSONObject);
                        }
                        notifyListeners(data.toString());
                        notifyEventListeners(eventName, data.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null receivers and receivers already in the list, by equals, are ignored, so each receiver
     * is notified at most once per result.
     */
    public void addListener(ResultReceiver resultReceiver) {
        if (resultReceiver == null)
            return;

        if (listeners.contains(resultReceiver)) {
            return;
        }
        listeners.add(resultReceiver);
    }

    public void removeListener(ResultReceiver resultReceiver) {
        if (resultReceiver == null)
            return;
        // Matches by identity and breaks straight after remove, because continuing the for-each
        // after removing would make the iterator throw.
        for (ResultReceiver resultReceiver1 : listeners) {
            if (resultReceiver1 == resultReceiver) {
                listeners.remove(resultReceiver1);
                break;
            }
        }
    }

    private void notifyListeners(final Object data) {

        try {
            // Each receiver's exception is caught on its own so that one failing receiver does not
            // stop the rest. The outer catch ends the whole pass only if the iteration itself
            // fails.
            for (ResultReceiver resultReceiver : listeners) {

                if (resultReceiver != null) {
                    try {
                        resultReceiver.onResult(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void addListener(int callbackid, ResultReceiver resultReceiver) {
        // The id becomes a decimal string, so ids and names share one key space: 7 and "7" are the
        // same slot.
        addListener("" + callbackid, resultReceiver);
    }

    /**
     * Registers a listener for the JS event with the given name.
     */
    public void addListener(String eventName, ResultReceiver resultReceiver) {
        // Duplicates and null receivers are both accepted; a null receiver is skipped during
        // notification.
        try {
            if (StringUtils.isNull(eventName)) {
                return;
            }
            if (eventListeners.containsKey(eventName)) {
                eventListeners.get(eventName).add(resultReceiver);
            } else {
                List<ResultReceiver> listener = new ArrayList<ResultReceiver>();
                listener.add(resultReceiver);
                eventListeners.put(eventName, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void removeListeners(int callbackid) {
        removeListeners("" + callbackid);
    }

    /**
     * Drops every receiver registered under the name at once.
     */
    public void removeListeners(String eventName) {
        try {
            if (StringUtils.isNull(eventName)) {
                return;
            }
            if (eventListeners.containsKey(eventName)) {
                eventListeners.remove(eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void removeListener(int callbackid, ResultReceiver resultReceiver) {
        removeListener("" + callbackid, resultReceiver);
    }

    public void removeListener(String eventName, ResultReceiver resultReceiver) {
        try {
            if (StringUtils.isNull(eventName)) {
                return;
            }
            if (resultReceiver == null) {
                return;
            }
            if (eventListeners.containsKey(eventName)) {
                List<ResultReceiver> listener = eventListeners.get(eventName);
                for (ResultReceiver resultReceiver1 : listener) {
                    // Compares hashCode rather than identity, so the first receiver with an equal
                    // hash code is removed. The break avoids iterating on after the list changes.
                    if (resultReceiver1.hashCode() == resultReceiver.hashCode()) {
                        listener.remove(resultReceiver1);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyEventListeners(final String eventName, final Object data) {
        try {
            // Scans every entry and compares keys; the result is the same as a lookup by name. A
            // null eventName matches nothing because equals(null) is false.
            for (Map.Entry<String, List<ResultReceiver>> entry : eventListeners.entrySet()) {
                if (!entry.getKey().equals(eventName)) {
                    continue;
                }
                for (ResultReceiver resultReceiver : entry.getValue()) {
                    if (resultReceiver != null) {
                        try {
                            resultReceiver.onResult(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
