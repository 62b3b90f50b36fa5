/*
 * Listener interface that delivers a single two-state boolean value via onBool.
 */
package com.oblatia.framework.ui.listener;

/**
 * 用boolean状态回调，二个状态的事件用的回调
 */
public interface BoolListener {
    void onBool(boolean b);
}
