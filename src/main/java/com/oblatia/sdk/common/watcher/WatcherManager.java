package com.oblatia.sdk.common.watcher;

import com.oblatia.sdk.core.Logger2;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds named watchers; a fired call (a method name with its arguments) reaches every watcher
 * that watches a method of that name.
 */
public class WatcherManager {
    private static final String TAG = "WatcherManager";
    private static final WatcherManager INSTANCE = new WatcherManager();
    private final Map<String, MethodWatcher> watchers = new ConcurrentHashMap<String, MethodWatcher>();

    public static WatcherManager getInstance() {
        return INSTANCE;
    }

    public WatcherManager addWatcher(String key, MethodWatcher watcher) {
        if (key != null && watcher != null) {
            watchers.put(key, watcher);
        }
        return this;
    }

    /** Adds a watcher made from the named class; a class that is absent is skipped. */
    public WatcherManager addWatcher(String key, String className) {
        try {
            Object watcher = Class.forName(className).newInstance();
            if (watcher instanceof MethodWatcher) {
                addWatcher(key, (MethodWatcher) watcher);
            }
        } catch (Throwable e) {
            Logger2.d(TAG, "no watcher " + className);
        }
        return this;
    }

    public void removeWatcher(String key) {
        watchers.remove(key);
    }

    public void onFired(String methodName, Object[] args) {
        WatchedCall call = new WatchedCall(args, methodName);
        for (MethodWatcher watcher : watchers.values()) {
            Map<String, Method> methods = watcher.getAllWatchedMethod();
            Method method = methods == null ? null : methods.get(methodName);
            if (method == null) {
                continue;
            }
            try {
                method.invoke(watcher, call);
            } catch (Exception e) {
                Logger2.e(TAG, "watcher failed on " + methodName, e);
            }
        }
    }
}
