/*
 * Callback that reports a success flag together with a string message.
 */
package com.oblatia.framework.ui.listener;

/**
 * 但真假状态回调+字符串的回调
 * {@link StatusCallback}
 */
public interface StringResultCallback {
    void onStringResult(boolean isSuccess,String msg);
}
