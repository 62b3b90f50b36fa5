/*
 * Before onItemLongClick runs on an AdapterView.OnItemLongClickListener with four arguments and a
 * View at index 1, reports that item view as a click of type 2, the type OnLongClickHook also
 * uses.
 */
package com.quavolix.wukong.listener;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.BeforeMethodReceiver;
import com.quavolix.wukong.ViewTracker;

/**
 * 埋点OnItemLongClickListener:长按ItemClick事件
 *
 */

@AnnaReceiver("** onItemLongClick")
public class OnItemLongClickHook extends BeforeMethodReceiver {

    @Override
    public void handleEnter(Object target, Object[] args) {
        if (target != null && args != null && target instanceof AdapterView.OnItemLongClickListener) {
            if (args != null && args.length == 4 && args[1] != null && (args[1] instanceof View)) {
                ViewTracker.reportClick(2, (View) args[1], null);
            }
        }
    }

    /**
     * Returns Boolean true for every key, owner, method and argument set.
     */
    @Override
    public Object onIntercept(String key, Object owner, String method, Object[] args, String signature) {
        return true;
    }
}
