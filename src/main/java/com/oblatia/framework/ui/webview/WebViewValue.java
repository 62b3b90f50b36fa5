/*
 * A mutable holder for one string, exposed as a public field that callers read and replace
 * directly.
 */
package com.oblatia.framework.ui.webview;

public class WebViewValue {
    public String value;

    public WebViewValue(String value) {
        this.value = value;
    }
}
