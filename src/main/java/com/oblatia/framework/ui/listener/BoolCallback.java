/*
 * Callback interface that reports one boolean result through onBoolResult.
 */
package com.oblatia.framework.ui.listener;

/**
 * 通知单一布尔值回调
 */
public interface BoolCallback {
    void onBoolResult(boolean b);
}
