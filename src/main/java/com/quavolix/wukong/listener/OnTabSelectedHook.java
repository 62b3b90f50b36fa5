package com.quavolix.wukong.listener;

import android.support.design.widget.TabLayout;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.BeforeMethodReceiver;
import com.quavolix.wukong.ViewTracker;

/**
 * 埋点OnTabSelectedListener:点击事件
 *
 */

@AnnaReceiver("** onTabSelected")
public class OnTabSelectedHook extends BeforeMethodReceiver {

    @Override
    public void handleEnter(Object target, Object[] args) {
        if (args == null || !(target instanceof TabLayout.OnTabSelectedListener)) {
            return;
        }
        // Same length as args. Slot 0 holds the Tab's view and the other slots stay
        // null. If several Tabs appear, the last one wins.
        Object[] objects = new Object[args.length];
        for (Object object : args) {
            if (object instanceof TabLayout.Tab) {
                objects[0] = ((TabLayout.Tab) object).view;
            }
        }
        ViewTracker.reportClick(1, objects, null);
    }
}
