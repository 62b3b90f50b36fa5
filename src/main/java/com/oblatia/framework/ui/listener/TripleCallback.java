/*
 * Callback that delivers three untyped Object values in one onResults call.
 */
package com.oblatia.framework.ui.listener;

/**
 * 一次性传三个参数的理解
 */
public interface TripleCallback {
    void onResults(Object v1,Object v2,Object v3);
}
