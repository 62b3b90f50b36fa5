/*
 * Callback that reports a success flag, an int status and a message together.
 */
package com.oblatia.framework.ui.listener;

/**
 * 通知在操作发生时真假状态回调
 */
public interface StatusCallback {
    void onStatus(boolean isSuccess, int status, String msg);
}
