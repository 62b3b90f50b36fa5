package com.oblatia.framework.ui.listener;

/**
 * 100%通知无传值回调
 */
public interface ActionCallback {
    /**
     * 事件的回调
     */
    void onAction();
}
