/*
 * After a hooked adapter method returns, reports exposure for each child currently in the
 * ViewGroup passed as its third argument. This happens only while that group's context belongs to
 * the top activity of ActivityStackHolder's stack. A child that fails is printed and skipped, and
 * the outer catch keeps any other exception from reaching the hooked method.
 */
package com.quavolix.wukong.listener;

import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavolix.wukong.AfterMethodReceiver;
import com.quavolix.wukong.ViewTracker;
import com.quavolix.wukong.analytics.util.BiLog;
import com.oblatia.framework.lifecycle.ActivityStackHolder;

/**
 * 处理BaseAdapter item的曝光
 */
public class BaseAdapterHook extends AfterMethodReceiver {
    @Override
    public void handleExit(Object o, Object[] args) {
        try{
            if (o != null && args != null && o instanceof BaseAdapter) {
                if (o instanceof BaseAdapter && args != null) {
                    long startTs = System.currentTimeMillis();
                    // A short argument array or a third argument that is not a ViewGroup throws
                    // here and is caught by the outer catch.
                    ViewGroup vg = (ViewGroup) args[2];
                    if (vg != null) {
                        String contextName = vg.getContext().getClass().getSimpleName();
                        String topActivityName = ActivityStackHolder.getInstance().getStack().getClassName(0);
                        // The two are compared by simple class name only.
                        if (topActivityName != null && contextName != null && contextName.equals(topActivityName)) {
                            for (int i = 0; i < vg.getChildCount(); i++) {
                                try{
                                    ViewTracker.reportExposure(vg.getChildAt(i), vg);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            BiLog.logInfo("无痕时间", System.currentTimeMillis() - startTs + "");
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
