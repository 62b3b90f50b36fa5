/*
 * Reacts to watched activity lifecycle calls by posting a UiVisibleEvent on the default EventBus:
 * visible on resume and hidden on pause. Each event carries the activity's simple name, an extras
 * map and an override page name. Resume also runs HttpClient.setup on the resumed activity before
 * the event is posted. onStop does nothing.
 */
package com.oblatia.framework.ui.watch;

import android.app.Activity;
import android.text.TextUtils;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.event.UiVisibleEvent;
import com.oblatia.framework.ui.base.LinganActivity;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.watcher.WatchedCall;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UiWatcher extends ActivityStackWatcher {
    private static final String TAG = "UiWatcher";
    private long pauseTime = 0;

    @Override
    public void onResume(WatchedCall call) {
        super.onResume(call);
        System.currentTimeMillis();
        Activity activity = getActivity(call);
        HttpClient.setup(activity, true, "utf-8");

        String pageName = getActivitySimpleName(call);
        HashMap<String, Object> extras = getExtra(call);
        // For a page whose simple name matches PersonalActivity, ignoring case, the userId key is
        // removed from the extras before the visible event is built; the pause path does not
        // remove it.
        if (!TextUtils.isEmpty(pageName) && "PersonalActivity".equalsIgnoreCase(pageName)) {
            if (extras != null) {
                extras.remove("userId");
            }
        }
        UiVisibleEvent teacherEvent = new UiVisibleEvent(true, pageName, extras);

        teacherEvent.overridePageName = getOverridePageName(call);
        EventBus.getDefault().post(teacherEvent);

    }


    @Override
    public void onPause(WatchedCall call) {
        super.onPause(call);
        // Any exception while building or posting the hidden event is printed and swallowed, so
        // the pause callback returns normally.
        try {
            String pageName = getActivitySimpleName(call);
            UiVisibleEvent teacherEvent = new UiVisibleEvent(false, pageName, getExtra(call));
            teacherEvent.overridePageName = getOverridePageName(call);
            EventBus.getDefault().post(teacherEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop(WatchedCall arg0) {

    }

    @Override
    public Map<String, Method> getAllWatchedMethod() {
        return super.getAllWatchedMethod();
    }

    /**
     * A null activity or one that is not a LinganActivity yields a new empty map; otherwise the
     * activity's own buildGaExtra result is used.
     */
    private HashMap<String, Object> getExtra(WatchedCall call) {
        Activity activity = getActivity(call);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        if (activity != null && activity instanceof LinganActivity) {
            hashMap = ((LinganActivity) activity).buildGaExtra();
        }
        return hashMap;
    }

    /**
     * Returns an empty string when no activity is found, the page name for a FrameworkActivity,
     * and the class simple name for any other activity.
     */
    private String getOverridePageName(WatchedCall call) {
        Activity activity = getActivity(call);
        if (activity == null) {
            return "";
        }
        String name = "";
        if (activity instanceof FrameworkActivity) {
            FrameworkActivity activity2 = (FrameworkActivity) activity;
            name = activity2.getPageName();
        } else {
            name = activity.getClass().getSimpleName();
        }
        return name;
    }
}
