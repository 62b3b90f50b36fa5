/*
 * Process-wide singleton holding one string and one boolean. The string is volatile, so its writes
 * are visible across threads; the flag has no such guarantee.
 */
package com.oblatia.framework.ui.webview;

public class WebViewState {

    private static WebViewState INSTANCE = new WebViewState();

    private volatile String value = null;

    private boolean flag;

    private WebViewState() {

    }

    public static WebViewState getInstance() {
        return INSTANCE;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
