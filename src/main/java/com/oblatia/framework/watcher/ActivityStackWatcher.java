package com.oblatia.framework.watcher;

import android.app.Activity;

import com.oblatia.sdk.common.watcher.MethodWatcher;
import com.oblatia.sdk.common.watcher.WatchedCall;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches the activities' lifecycle calls ("onResume", "onPause", "onStop"), which reach it
 * with the activity (or a weak reference to it) as first argument. Also keeps, per activity
 * class, the fragment last shown in it.
 */
public class ActivityStackWatcher implements MethodWatcher {
    /** Activity simple name to the simple name of its last resumed fragment (null for none). */
    public static final Map<String, String> fragmentMap = Collections.synchronizedMap(new HashMap<String, String>());
    static final String[] WATCHED = {"onResume", "onPause", "onStop"};

    @Override
    public Map<String, Method> getAllWatchedMethod() {
        Map<String, Method> methods = new HashMap<String, Method>();
        for (String name : WATCHED) {
            try {
                methods.put(name, getClass().getMethod(name, WatchedCall.class));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
        return methods;
    }

    public void onResume(WatchedCall call) {
    }

    public void onPause(WatchedCall call) {
    }

    public void onStop(WatchedCall call) {
    }

    /**
     * The activity the call is about, or null.
     */
    protected Activity getActivity(WatchedCall call) {
        if (call == null || call.args == null || call.args.length == 0) {
            return null;
        }
        Object first = call.args[0];
        if (first instanceof WeakReference) {
            first = ((WeakReference<?>) first).get();
        }
        return first instanceof Activity ? (Activity) first : null;
    }

    protected String getActivitySimpleName(WatchedCall call) {
        Activity activity = getActivity(call);
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}
