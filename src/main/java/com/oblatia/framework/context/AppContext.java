package com.oblatia.framework.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.oblatia.framework.lifecycle.ActivityStackHolder;

/**
 * Holds the application context for the whole process. FrameworkApplication hands it on in
 * attachBaseContext/onCreate; every other package reads it from here.
 */
public class AppContext {
    private static Application application;
    private static Context context;

    public static void init(Application app) {
        application = app;
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public static void setContext(Context ctx) {
        context = ctx;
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
     * The activity on top of the stack, or the application context when none is shown.
     */
    public static Context getCurrentContext() {
        Activity top = ActivityStackHolder.getInstance().getTopActivity();
        return top != null ? top : context;
    }
}
