package com.oblatia.framework.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.oblatia.framework.config.AppConfig;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.usopp.annotations.AppApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Application base of the app. On create it hands the application context to
 * {@link AppContext}, lets the subclass set up its {@link AppConfig}, then runs the init tasks
 * the subclass names in {@link #getInitTaskNames()}: each name is looked up in its generated
 * {@code com.oblatia.usopp.data.UsoppDataFile<name>} table, the class found there is created and
 * its {@link AppApplication} methods run in order. A name without a table or class is skipped.
 */
public abstract class FrameworkApplication extends Application {
    private static final String TAG = "FrameworkApplication";
    static final String TASK_TABLE_PREFIX = "com.oblatia.usopp.data.UsoppDataFile";

    protected Context appContext;
    protected AppConfig appConfig;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AppContext.init(this);
        ConfigManager.setProductBuild(isProduct());
        ActivityStackHolder.getInstance().init(this);
        initAppConfig();
        runInitTasks(getInitTaskNames());
    }

    /**
     * Runs each named task in turn. Returns how many tasks ran.
     */
    protected int runInitTasks(List<String> names) {
        int ran = 0;
        if (names == null) {
            return ran;
        }
        for (String name : names) {
            String className = findTaskClass(name);
            if (className == null || !runTask(className)) {
                Log.i(TAG, "init task " + name + " has no class, skipped");
                continue;
            }
            ran++;
        }
        return ran;
    }

    @SuppressWarnings("unchecked")
    static String findTaskClass(String name) {
        try {
            Class<?> table = Class.forName(TASK_TABLE_PREFIX + name);
            Map<String, String> data = (Map<String, String>) table.getMethod("getUsoppData").invoke(null);
            return data == null ? null : data.get(name);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("init task table of " + name + " unreadable", e);
        }
    }

    /**
     * False when the named class is not in the app.
     */
    static boolean runTask(String className) {
        Object task;
        try {
            task = Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("init task " + className + " cannot run", e);
        }
        try {
            for (Method method : task.getClass().getMethods()) {
                if (method.isAnnotationPresent(AppApplication.class)) {
                    method.invoke(task);
                }
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("init task " + className + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("init task " + className + " cannot run", e);
        }
        return true;
    }

    /**
     * Names of the init tasks to run at start, in order.
     */
    protected abstract List<String> getInitTaskNames();

    /**
     * Sets up {@link #appConfig}.
     */
    protected void initAppConfig() {
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Whether this is a production build.
     */
    public abstract boolean isProduct();

    /**
     * Whether all processes start the full app without waiting.
     */
    protected boolean quickStart() {
        return false;
    }

    /**
     * The screen that loads resources while the app is still being prepared.
     */
    protected Intent getLoadResIntent() {
        return null;
    }

    public Application getApplication() {
        return this;
    }

    /**
     * Name of the current process, e.g. "com.example" or "com.example:push".
     */
    public static String getCurProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
