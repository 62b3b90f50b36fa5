/*
 * Holds process-wide tracing state in one lazily created instance: a suspend flag that
 * BeforeMethodReceiver checks, a pending page that FunnelDataManager takes on app launch, a
 * screenshot, a list of excluded names and an interceptor, each set and read through plain
 * accessors. Two static flags sit beside these. registerLifecycle sets seeyouReady three seconds
 * after an activity whose simple class name is "SeeyouActivity" is created.
 */
package com.quavolix.wukong;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavolix.anna.plugin.AntiAnna;
import com.oblatia.framework.app.AppContext;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

@AntiAnna
public class TraceStateManager {
    private static TraceStateManager instance;
    /**
     * When true, BeforeMethodReceiver.onMethodEnter returns true without calling its parent.
     */
    private boolean suspended = false;
    private List<String> excludedNames = null;
    private Bitmap screenshot;
    private TraceInterceptor interceptor;
    /**
     * Becomes true 3000 ms after a SeeyouActivity is created; this class never sets it back to
     * false.
     */
    public static boolean seeyouReady = false;
    /** Turns on reportExposure for non-null views. */
    public static boolean exposureEnabled = false;

    private String pendingPage = null;

    public static TraceStateManager getInstance() {
        if (instance == null) {
            synchronized (TraceStateManager.class) {
                if (instance == null)
                    instance = new TraceStateManager();
            }
        }

        return instance;
    }

    /**
     * Reads and clears the page in one call; a second call returns null until setPendingPage runs
     * again.
     */
    public String takePendingPage() {
        String page = pendingPage;
        pendingPage = null;
        return page;
    }

    public void setPendingPage(String page) {
        pendingPage = page;
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    public void setScreenshot(Bitmap bitmap) {
        this.screenshot = bitmap;
    }

    public Bitmap getScreenshot() {
        return screenshot;
    }

    public void setExcludedNames(List<String> excludedNames) {
        this.excludedNames = excludedNames;
    }

    public List<String> getExcludedNames() {
        return excludedNames;
    }

    public void setInterceptor(TraceInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public TraceInterceptor getInterceptor() {
        return interceptor;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Each call registers another set of callbacks with the application, and seeyouReady is set
     * only through callbacks registered here.
     */
    public void registerLifecycle() {
        Application application = AppContext.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
             // Any exception from the class-name check is swallowed, so activity creation carries
             // on.
             try {
                 if (StringUtils.isEqual(activity.getClass().getSimpleName(), "SeeyouActivity")) {
                     new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             seeyouReady = true;
                         }
                     }, 3 * 1000l);
                 }
             } catch (Exception e) {
             }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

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

            }
        });
    }

}
