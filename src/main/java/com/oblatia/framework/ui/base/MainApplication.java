/*
 * Application delegate that adds three things to framework startup. After the framework's own
 * creation it records an app open for the open-times A/B test. It points the resource-loading
 * screen at LoadResActivity, and it leaves isConfigured for subclasses to supply.
 */
package com.oblatia.framework.ui.base;

import android.app.Application;
import android.content.Intent;

import com.oblatia.app.common.abtest.ABTestOpenTimes;

public class MainApplication extends com.oblatia.framework.base.FrameworkApplication {
    final static String TAG = "SampleApplicationTinker";

    public MainApplication(Application application, int processCode, boolean debuggable, long startUpMills, long resetInitMills, Intent intent) {
        super(application, processCode, debuggable, startUpMills, resetInitMills, intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        ABTestOpenTimes.recordOpen();
    }

    /**
     * 资源加载界面
     */
    @Override
    protected Intent getLoadResIntent() {
        Intent intent = new Intent(context, LoadResActivity.class);
        // The new-task flag lets this intent be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isConfigured() {
        // This base version always throws, so any concrete subclass must override it before the
        // framework calls it.
        throw new RuntimeException("need  override!");
    }

}
