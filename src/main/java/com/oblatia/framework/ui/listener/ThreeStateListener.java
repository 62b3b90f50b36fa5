/*
 * Listener with three methods, one per state, each taking a position.
 */
package com.oblatia.framework.ui.listener;

/**
 * 用ThreeStateListener 回调，三个状态的回调
 */
public interface ThreeStateListener {
    void onStateA(int position);

    void onStateB(int position);

    void onStateC(int position);
}
