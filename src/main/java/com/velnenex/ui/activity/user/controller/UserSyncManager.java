package com.velnenex.ui.activity.user.controller;

import com.oblatia.framework.app.AppContext;
import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.ui.activity.user.controller.sync.SyncUserConfigTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 同步数据
 */
public class UserSyncManager extends BaseController {
    public String TAG = UserSyncManager.class.getSimpleName();

    private static UserSyncManager instance;
    public static final int SYNC_ALL = 0;
    public static final int SYNC_PARTIAL = 1;

    public static UserSyncManager getInstance() {
        if (instance == null)
            instance = new UserSyncManager();
        return instance;
    }

    /**
     * Full sync with no listener, so the outcome is not reported to anyone.
     */
    public void syncAll() {
        sync(null, SYNC_ALL);
    }

    public void sync(SyncListener listener) {
        sync(listener, SYNC_ALL);
    }

    /**
     * 同步的动作分为全量跟部分
     *
     * @param listener
     * @param type
     */
    public void sync(SyncListener listener, @SYNC_TYPE int type) {
        // Each call starts its own SyncUserConfigTask, and concurrent calls are not merged. A
        // partial sync sends the nickname the app keeps.
        new SyncUserConfigTask(listener, type).executeTask(type == SYNC_PARTIAL
                ? new String[]{UserController.getInstance().getNickname(AppContext.getContext())} : new String[0]);
    }

    /**
     * Passing a value always makes this a partial sync.
     */
    public void syncWithValue(SyncListener listener, String value) {
        new SyncUserConfigTask(listener, SYNC_PARTIAL).executeTask(new String[]{value});
    }

    /**
     * Source retention: the annotation is gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SYNC_TYPE {
    }

    public interface SyncListener {
        /**
         * The server took the profile; result is its response body.
         */
        void onSyncSuccess(String result);
        void onSyncFail(HttpResult httpResult);
    }
}
