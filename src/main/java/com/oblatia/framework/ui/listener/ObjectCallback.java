package com.oblatia.framework.ui.listener;

/**
 * 通知单一传值回调
 */
public interface ObjectCallback {
    /**
     * 通知回调
     */
    void onResult(Object obj);
}
