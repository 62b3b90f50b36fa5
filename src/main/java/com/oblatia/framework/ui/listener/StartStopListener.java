/*
 * Listener interface with separate no-argument start and stop notifications.
 */
package com.oblatia.framework.ui.listener;

/**
 * 也是切换状态的回调
 * {@link BoolListener}
 */
public interface StartStopListener {
    void onStart();
    void onStop();
}
