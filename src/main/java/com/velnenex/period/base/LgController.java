package com.velnenex.period.base;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.base.FrameworkController;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.core.NetworkUtils;

import de.greenrobot.event.EventBus;

public class LgController extends FrameworkController {

    public Context mAppContext;

    public LgController() {
        // Captures the application context once, at construction.
        mAppContext = AppContext.getContext();
    }

    public void postEvent(Object type) {
        EventBus.getDefault().post(type);
    }


    /**
     * Shows a toast itself when offline, so callers only need to check the result.
     */
    public boolean hasNetWork() {
        if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
            ToastHelper.showToast(mAppContext, "咦？网络不见了，请检查网络连接");
            return false;
        }
        return true;
    }

}
