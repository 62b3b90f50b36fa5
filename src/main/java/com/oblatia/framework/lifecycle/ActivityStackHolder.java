/*
 * A lazily created singleton holds the three watchers and a queue of callbacks, and every method
 * that reads or changes the application or the queue is synchronized. Before init, the queue
 * collects callbacks. init registers the two activity watchers first and then the queued callbacks
 * in arrival order. After that, callbacks go straight to the application. The fragment watcher is
 * never registered with the application, so it only sees events that something else feeds it.
 */
package com.oblatia.framework.lifecycle;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The process's activity stack ({@link ActivityWatcher}), foreground state
 * ({@link AppFrontBackWatcher}) and fragment lifecycle ({@link FragmentWatcher}).
 * {@link #init(Application)} registers them with the application; callbacks registered before
 * that are handed on then.
 */
public class ActivityStackHolder {
    private static ActivityStackHolder instance;
    private final ActivityWatcher activityWatcher = new ActivityWatcher();
    private final AppFrontBackWatcher frontBackWatcher = new AppFrontBackWatcher();
    private final FragmentWatcher fragmentWatcher = new FragmentWatcher();
    private final List<Application.ActivityLifecycleCallbacks> pending = new ArrayList<Application.ActivityLifecycleCallbacks>();
    private final AppState state = new AppState();
    private Application application;

    protected ActivityStackHolder() {
    }

    public static synchronized ActivityStackHolder getInstance() {
        if (instance == null) {
            instance = new ActivityStackHolder();
        }
        return instance;
    }

    public synchronized void init(Application app) {
        // A repeat init with the same application does nothing, so the watchers are not registered
        // twice. Because application starts as null, init(null) also returns here and leaves any
        // callbacks queued.
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(activityWatcher);
        app.registerActivityLifecycleCallbacks(frontBackWatcher);
        for (Application.ActivityLifecycleCallbacks callbacks : pending) {
            app.registerActivityLifecycleCallbacks(callbacks);
        }
        // Cleared so each queued callback is handed to the application once.
        pending.clear();
    }

    /**
     * The same callback given twice is registered or queued twice, since nothing here removes
     * duplicates.
     */
    public synchronized void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        } else {
            pending.add(callbacks);
        }
    }

    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        registerActivityLifecycleCallbacks(callbacks);
    }

    public void registerActivityCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        registerActivityLifecycleCallbacks(callbacks);
    }

    public ActivityWatcher getActivityWatcher() {
        return activityWatcher;
    }

    public ActivityWatcher getActivityStack() {
        return activityWatcher;
    }

    public ActivityWatcher getStack() {
        return activityWatcher;
    }

    public ActivityWatcher getCurrentActivityInfo() {
        return activityWatcher;
    }

    public AppFrontBackWatcher getFrontBackWatcher() {
        return frontBackWatcher;
    }

    public FragmentWatcher getFragmentWatcher() {
        return fragmentWatcher;
    }

    public Activity getTopActivity() {
        return activityWatcher.getTopActivity();
    }

    public AppState getState() {
        return state;
    }

    public AppState getAppState() {
        return state;
    }

    /**
     * The app's state as the watchers see it.
     */
    public class AppState {
        public String getMainTab() {
            return activityWatcher.getCurrentMainTab();
        }

        public boolean isForeground() {
            // Foreground is simply the negation of the watcher's background flag.
            return !frontBackWatcher.isAppInBackground();
        }
    }
}
