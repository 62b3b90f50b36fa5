/*
 * Before onCheckedChanged runs on a CompoundButton.OnCheckedChangeListener, reports a click of
 * type 1 with the call's raw argument array; other targets and null arguments are ignored.
 */
package com.quavolix.wukong.listener;

import android.widget.CompoundButton;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.BeforeMethodReceiver;
import com.quavolix.wukong.ViewTracker;

/**
 * 埋点OnCheckedChangeListener:选中事件
 *
 */
@AnnaReceiver("** onCheckedChanged")
public class CheckedChangeHook extends BeforeMethodReceiver {

    @Override
    public void handleEnter(Object target, Object[] args) {
        if (target != null && args != null && target instanceof CompoundButton.OnCheckedChangeListener) {
            ViewTracker.reportClick(1, args, null);
        }
    }

}
