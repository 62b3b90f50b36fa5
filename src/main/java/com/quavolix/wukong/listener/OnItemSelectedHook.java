/*
 * Before onItemSelected runs on an AdapterView.OnItemSelectedListener with four arguments and a
 * View at index 1, reports that item view as a click of type 1. That is the same type used for
 * plain clicks, so selections are not told apart by type.
 */
package com.quavolix.wukong.listener;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.BeforeMethodReceiver;
import com.quavolix.wukong.ViewTracker;

/**
 * 埋点OnItemSelectedListener:选中事件
 */

@AnnaReceiver("** onItemSelected")
public class OnItemSelectedHook extends BeforeMethodReceiver {
    @Override
    public void handleEnter(Object target, Object[] args) {
        if (target != null && args != null && target instanceof AdapterView.OnItemSelectedListener) {
            if (args != null && args.length == 4 && args[1] != null && (args[1] instanceof View)) {
                ViewTracker.reportClick(1, (View) args[1], null);
            }
        }
    }
}
