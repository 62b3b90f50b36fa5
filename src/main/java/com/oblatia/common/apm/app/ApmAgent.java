/*
 * Sets up APM through static state: the constructor stores its argument in ApmConfig.version, and
 * the fluent setters change the debug, enabled and TCP flags. start keeps the application context
 * and, when enabled, initialises the config loader and then starts the upload timer.
 */
package com.oblatia.common.apm.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.depend.ApmDependHelper;
import com.oblatia.common.apm.upload.ApmConfigLoader;
import com.oblatia.common.apm.upload.SyncManager;
import com.oblatia.common.apm.util.ApmLog;

/**
 * 项目埋点管理工具类
 */
@Proguard
public class ApmAgent {
    /**
     * Checked only inside start, so it must be set before start; changing it later does not stop a
     * timer already scheduled.
     */
    public static boolean enabled = true;
    private final static String TAG = "ApmAgent";
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;


    public ApmAgent(String afVersion) {
        ApmConfig.version = afVersion;
    }

    public static ApmAgent create(@NonNull String appName) {
        return new ApmAgent(appName);
    }

    public void start(@NonNull Context context) {
        appContext = context.getApplicationContext();
        if (enabled) {
            ApmLog.info("onApmInit: success; version: 1.2.0");
            ApmConfigLoader.getInstance().init(context);
            SyncManager.getInstance().start(context);
        }
    }

    /**
     * Falls back to ApmDependHelper when start has not yet run, and caches whatever that returns.
     */
    public static Context getContext() {
        if (appContext == null) {
            appContext = ApmDependHelper.getContext();
        }
        return appContext;
    }

    public static void putExtra(@NonNull String key, @NonNull Object value) {
        ApmConfig.extras.put(key, value);
    }

    public ApmAgent setDebug(boolean open) {
        ApmLog.setDebug(open, "APM-Agent");
        ApmConfig.debugMode = open;
        return this;
    }

    public ApmAgent setEnabled(boolean isOpen) {
        enabled = isOpen;
        return this;
    }

    /**
     * SyncManager copies useTcp on its first upload and keeps that copy, so later calls have no
     * effect.
     */
    public ApmAgent setTcpEnabled(boolean isTcp) {
        ApmConfig.useTcp = isTcp;
        return this;
    }

}
