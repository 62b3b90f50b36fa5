/*
 * Before onItemClick runs on an AdapterView.OnItemClickListener, reports a click of type 1 for the
 * item view. In a test environment with ViewUtil.enabled, it also toasts the second ';' part of
 * that view's bi_viewkey tag, the same way OnClickHook does.
 */
package com.quavolix.wukong.listener;

import android.view.View;
import android.widget.AdapterView;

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
 * 埋点OnItemClickListener:ItemClick事件
 */

@AnnaReceiver("** onItemClick")
public class OnItemClickHook extends BeforeMethodReceiver {

    @Override
    public void handleEnter(Object target, Object[] args) {
        if (target != null && args != null && target instanceof AdapterView.OnItemClickListener) {
            // Only the four-argument form with a View at index 1 is tracked, which matches
            // onItemClick(parent, view, position, id). Unlike OnClickHook, this passes the item
            // view itself rather than the argument array.
            if (args != null && args.length == 4 && args[1] != null && (args[1] instanceof View)) {
                ViewTracker.reportClick(1, (View) args[1], null);
                if (ConfigManager.isTestEnv(AppContext.getContext()) && ViewUtil.enabled) {
                    Object view = null;
                    for (Object arg : args) {
                        // Skips args[0], the parent AdapterView, which is itself a View; the first
                        // View after it is args[1], the clicked item.
                        if (arg instanceof View && arg != args[0]) {
                            view = arg;
                            break;
                        }
                    }
                    if (view != null) {
                        View clickView = (View) view;
                        if (clickView.getTag(R.id.bi_viewkey) != null && StringUtils.isNotEmpty((String) clickView.getTag(R.id.bi_viewkey))) {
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
    }
}
