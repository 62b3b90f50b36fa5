/*
 * Callback interface that delivers a single int value through onInt.
 */
package com.oblatia.framework.ui.listener;

/**
 * 一次性能传一个参数的回调
 */
public interface IntCallback {
    void onInt(int v);
}
