package com.oblatia.framework.ui.webview;

import android.app.Activity;

/** An event a page posts to native code: its name and value. */
public class WebViewPostEvent {
    public final Activity activity;
    public final String event;
    public final String value;

    public WebViewPostEvent(Activity activity, String event, String value) {
        this.activity = activity;
        this.event = event;
        this.value = value;
    }
}
