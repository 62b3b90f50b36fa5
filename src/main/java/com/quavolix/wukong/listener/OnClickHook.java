/*
 * Before onClick runs on a View.OnClickListener, reports a click of type 1 with the raw argument
 * array. In a test environment with ViewUtil.enabled, it also shows a toast taken from the first
 * View argument's bi_viewkey tag.
 */
package com.quavolix.wukong.listener;

import android.view.View;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.BeforeMethodReceiver;
import com.quavolix.wukong.R;
import com.quavolix.wukong.ViewTracker;
import com.quavolix.wukong.analytics.util.ViewUtil;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.core.StringUtils;

/**
 * 埋点OnClickListener:点击事件
 */

@AnnaReceiver("** onClick")
public class OnClickHook extends BeforeMethodReceiver {

    @Override
    public void handleEnter(Object target, Object[] args) {
        if (args == null || !(target instanceof View.OnClickListener)) {
            return;
        }
        ViewTracker.reportClick(1, args, null);
        if (ConfigManager.isTestEnv(AppContext.getContext()) && ViewUtil.enabled) {
            Object view = null;
            // Only the first View among the arguments is used.
            for (Object arg : args) {
                if (arg instanceof View) {
                    view = arg;
                    break;
                }
            }
            if (view != null) {
                View clickView = (View) view;
                if (clickView.getTag(R.id.bi_viewkey) != null && StringUtils.isNotEmpty((String) clickView.getTag(R.id.bi_viewkey))) {
                    // Example: tag "home_banner;Banner tapped" splits into two parts and the toast
                    // shows "Banner tapped"; tag "home_banner" has one part and shows nothing.
                    String[] keys = ((String) clickView.getTag(R.id.bi_viewkey)).split(";");
                    if (keys.length > 1) {
                        if (StringUtils.isNotEmpty(keys[1])) {
                            ToastHelper.showToast(AppContext.getContext(), keys[1]);
                        }
                    }
                }
            }
        }
    }
}
