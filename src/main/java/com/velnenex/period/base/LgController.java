package com.velnenex.period.base;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.base.FrameworkController;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;

import de.greenrobot.event.EventBus;

public class LgController extends FrameworkController {

    public Context mAppContext;

    public LgController() {
        // Captures the application context once, at construction.
        mAppContext = AppContext.getContext();
    }

    /**
     * Runs the work off the main thread in the task manager's pool for the given group.
     */
    public void submitNetworkTask(String group, AsyncRunnable asyncTask) {
        TaskManager.getInstance().postRunnable(group, group, asyncTask);
    }

    /**
     * Like submitNetworkTask, but the group's tasks run one after another.
     */
    public void submitSerialNetworkTask(String group, AsyncRunnable asyncTask) {
        TaskManager.getInstance().postRunnableOrdered(group, group, asyncTask, true);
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
