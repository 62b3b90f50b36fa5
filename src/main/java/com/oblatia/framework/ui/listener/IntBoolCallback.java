/*
 * Callback interface that passes an int and a boolean together in one call.
 */
package com.oblatia.framework.ui.listener;

/**
 * 一次性能传int,boolean两个不同参数的回调
 */
public interface IntBoolCallback {
    void onIntBool(int v,boolean b);
}
