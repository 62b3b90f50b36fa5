/*
 * After a hooked adapter method returns, reports exposure for each child currently attached to the
 * adapter's RecyclerView, which is found through RecyclerViewHost. This happens only while the
 * RecyclerView's context belongs to the top activity of ActivityStackHolder's stack.
 */
package com.quavolix.wukong.listener;

import android.support.v7.widget.RecyclerView;

import com.quavolix.wukong.AfterMethodReceiver;
import com.quavolix.wukong.ViewTracker;
import com.quavolix.wukong.analytics.util.BiLog;
import com.quavolix.wukong.ui.RecyclerViewHost;
import com.oblatia.framework.lifecycle.ActivityStackHolder;

/**
 * 处理RecyclerView item的曝光
 */
public class RecyclerExposureHook extends AfterMethodReceiver {
    @Override
    public void handleExit(Object o, Object[] args) {
        try{
            if (o != null && args != null && o instanceof RecyclerView.Adapter) {
                // The adapter must also implement RecyclerViewHost, since the RecyclerView comes
                // from it; plain adapters are skipped.
                if (o instanceof RecyclerViewHost && args != null) {
                    long startTs = System.currentTimeMillis();
                    RecyclerView rv = ((RecyclerViewHost) o).getRecyclerView();
                    if (rv != null) {
                        String contextName = rv.getContext().getClass().getSimpleName();
                        String topActivityName = ActivityStackHolder.getInstance().getStack().getClassName(0);
                        if (topActivityName != null && contextName != null && contextName.equals(topActivityName)) {
                            // A child that fails is printed and skipped; the outer catch below
                            // discards any other exception without logging it.
                            for (int i = 0; i < rv.getChildCount(); i++) {
                                try{
                                    ViewTracker.reportExposure(rv.getChildAt(i), rv);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Logs how many milliseconds the scan took.
                            BiLog.logInfo("无痕时间", System.currentTimeMillis() - startTs + "");
                        }
                    }
                }
            }

        }catch (Exception e){

        }
    }

}
