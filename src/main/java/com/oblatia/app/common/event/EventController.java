/*
 * Singleton front for EventManager uploads. Each of the four push methods wraps one upload in a
 * Runnable and hands it to submitLocalTask under the same task name, so the method returns at
 * once. getPushResult and getPushResultByKey instead call EventManager directly and return its
 * HttpResult, so they block for the whole upload.
 */
package com.oblatia.app.common.event;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.base.FrameworkController;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * Controller for notification statistics
 */

public class EventController extends FrameworkController {
    private static final String TAG = "EventController";
    /**
     * Created once per controller from AppContext.getInstance(). The Context parameters of the
     * methods below are never used.
     */
    private EventManager statistics = new EventManager(AppContext.getInstance());
    private static EventController instance;

    public static EventController getInstance() {
        if (instance == null) {
            instance = new EventController();
        }
        return instance;
    }

    public void pushClickCount(Context context,
        final int notifyType, final int pushType, final int clickType,
        final String pushId, final String userIds, final String msg) {
        // The parameters are final so the anonymous Runnable can capture them.
        submitLocalTask("count-push-click", new Runnable() {
            @Override
            public void run() {
                statistics.uploadNotify(notifyType, pushType, clickType, pushId, userIds, msg);
            }
        });
    }

    public void pushClick(final String data) {
        submitLocalTask("count-push-click", new Runnable() {
            @Override
            public void run() {
                statistics.uploadNotifyJson(data);
            }
        });
    }


    @Deprecated
    public void pushClickLegacy(
            final int notifyType, final int pushType, final int clickType,
            final String pushId, final String userIds) {
        // Sends its values through uploadPushArrived.
        submitLocalTask("count-push-click", new Runnable() {
            @Override
            public void run() {
                statistics.uploadPushArrived(notifyType, pushType, clickType, pushId, userIds);
            }
        });
    }

    public void countPushEvent(final String data) {
        submitLocalTask("count-push-click", new Runnable() {
            @Override
            public void run() {
                statistics.uploadPushArrivedJson(data);
            }
        });
    }

    /**
     * Uploads event logs synchronously
     */
    public HttpResult getPushResult(String key) {
        return statistics.uploadEventLogs(key);
    }

    /**
     * The context argument is ignored, and the key goes straight to uploadDeviceInfo.
     */
    public HttpResult getPushResultByKey(Context context, String key) {
        return statistics.uploadDeviceInfo(key);
    }
}
