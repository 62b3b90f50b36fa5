/*
 * Listener interface that delivers one untyped Object value through onObject.
 */
package com.oblatia.framework.ui.listener;

/**
 * 用object 回调，少量状态时用的的回调
 */
public interface ObjectListener {
    void onObject(Object o);
}
