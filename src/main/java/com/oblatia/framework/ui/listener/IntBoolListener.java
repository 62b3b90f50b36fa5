/*
 * Listener interface that reports an int position together with a boolean isBack flag.
 */
package com.oblatia.framework.ui.listener;

/**
 * 用IntBoolListener回调，二个状态的回调
 */
public interface IntBoolListener {
    void onIntBoolChanged(int position,boolean isBack);
}
