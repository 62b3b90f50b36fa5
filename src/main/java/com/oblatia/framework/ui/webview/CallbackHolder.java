/*
 * Holds one mutable integer callback id, set at construction and readable directly.
 */
package com.oblatia.framework.ui.webview;

public class CallbackHolder {
    public static final int DEFAULT_FLAG = 1;
    public int callbackId;

    public CallbackHolder(int callbackId) {
        this.callbackId = callbackId;
    }
}
