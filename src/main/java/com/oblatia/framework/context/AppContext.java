/*
 * Keeps the process-wide Application and its context in static fields set by init. A lifecycle
 * tracker remembers the latest created or resumed activity. The plain getters all return the same
 * context, while getCurrentContext prefers the tracked activity. Everything returns null until
 * init runs.
 */
package com.oblatia.framework.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context for the whole process. FrameworkApplication hands it on at
 * start; every other package reads it from here. It also follows which activity is in front.
 */
public class AppContext {
    private static Application application;
    private static Context context;
    /**
     * A weak reference, so a tracked activity can still be garbage-collected after it goes away.
     */
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);
    private static final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            current = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the tracked activity clears the slot; destroying some other activity in the
            // back stack leaves the front one in place.
            if (current.get() == activity) {
                current = new WeakReference<Activity>(null);
            }
        }
    };

    public static synchronized void init(Application app) {
        // The tracker is moved only when the application changes, so calling init again with the
        // same app does not register it twice.
        if (application != app) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(tracker);
            }
            app.registerActivityLifecycleCallbacks(tracker);
        }
        application = app;
        // Falls back to the app itself when getApplicationContext yields null.
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The activity in front, or the application context when none is shown.
     */
    public static Context getCurrentContext() {
        Activity top = current.get();
        // A finishing activity is skipped in favour of the application context.
        return top != null && !top.isFinishing() ? top : context;
    }
}
