/*
 * Before onLongClick runs on a View.OnLongClickListener, reports a click of type 2 with the raw
 * argument array.
 */
package com.quavolix.wukong.listener;

import android.view.View;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.BeforeMethodReceiver;
import com.quavolix.wukong.ViewTracker;

/**
 * 埋点OnLongClickListener:长按事件
 */

@AnnaReceiver("** onLongClick")
public class OnLongClickHook extends BeforeMethodReceiver {
    @Override
    public void handleEnter(Object target, Object[] args) {
        if (args == null || !(target instanceof View.OnLongClickListener)) {
            return;
        }
        ViewTracker.reportClick(2, args, null);
    }

    /**
     * Returns Boolean true for every call, whatever the key, owner or method.
     */
    @Override
    public Object onIntercept(String key, Object owner, String method, Object[] args, String signature) {
        return true;
    }
}
