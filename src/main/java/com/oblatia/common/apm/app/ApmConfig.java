/*
 * Holds APM settings in two layers: static process-wide values (version, debug flag, extras, TCP
 * choice) and a singleton carrying the upload interval, upload URL and per-feature flags. Each
 * feature query is the master gate isUploadEnabled ANDed with its own flag. SyncManager asks these
 * queries on every tick and upload, so setter changes take effect at the next check, except for
 * the interval.
 */
package com.oblatia.common.apm.app;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.depend.ApmDependHelper;
import com.oblatia.common.apm.upload.ApmConfigLoader;
import com.oblatia.common.apm.util.ApmLog;
import com.oblatia.common.apm.util.SpUtils;

import java.util.HashMap;

/**
 * APM配置类
 */

@Proguard
public class ApmConfig {

    public static String mode = "";

    public static final int DEFAULT_INTERVAL = 180000;//默认180秒
    public static boolean debugMode = false;
    public static String version = "1";
    /**
     * Filled by ApmAgent.putExtra; a repeated key replaces its earlier value.
     */
    public static HashMap<String, Object> extras = new HashMap<>();

    public static boolean useTcp = true;

    /**
     * Null until assigned; isUploadEnabled compares it with ApmDependHelper.getUid() using
     * TextUtils.equals.
     */
    public String targetProcess;
    public int batchSize = 100;
    public int maxRetry = 2;
    public int sqlMin = 20;

    /**
     * False by default, so every feature query stays false until setEnabled(true) is called.
     */
    private boolean enabled = false;

    /**
     * Used by SyncManager.start as the timer period. It is read once, when the timer is created.
     */
    private int intervalMillis = DEFAULT_INTERVAL;
    private String uploadUrl = "";
    private boolean networkEnabled = false;
    private boolean webperfEnabled = false;
    private boolean dbEnabled = false;
    private boolean uiEnabled = false;


    /**
     * Built eagerly when the class loads, so the constructor's ApmAgent.getContext call may fill
     * ApmAgent's cached context from ApmDependHelper.
     */
    private final static ApmConfig instance = new ApmConfig();

    /**
     * 获取APMConfig实例
     */
    public static ApmConfig getInstance() {
        return instance;
    }

    public ApmConfig() {
        Context context = ApmAgent.getContext();
        if (context != null) {
        }
    }

    /**
     * Reads the saved string under the key config_apm and, only when it is non-empty, hands it to
     * ApmConfigLoader.applyConfig to populate this instance.
     */
    private void loadConfig(Context context) {
        String config = (String) SpUtils.get(context, "config_apm", "");
        if (!TextUtils.isEmpty(config)) {
            ApmConfigLoader.applyConfig(config, this, false);
            ApmLog.info("Config init: success");
        }
    }

    public void logConfig() {
        ApmLog.info(String.format("Config: enable: %s, interval: %s, useTcp: %s; sqlmin: %s", enabled, intervalMillis, useTcp, sqlMin));
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setNetworkEnabled(boolean enabled) {
        this.networkEnabled = enabled;
    }

    public void setWebperfEnabled(boolean enabled) {
        this.webperfEnabled = enabled;
    }

    public void setDbEnabled(boolean enabled) {
        this.dbEnabled = enabled;
    }

    public void setUiEnabled(boolean enabled) {
        this.uiEnabled = enabled;
    }

    /**
     * SyncManager.upload returns early while this is empty, so no uploader is created.
     */
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * No range check here; SyncManager passes the value to Timer.schedule as the period, which
     * rejects zero or less.
     */
    public void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }

    public int getSqlMin() {
        return sqlMin;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 是否开启埋点上报
     */
    public boolean isUploadEnabled() {
        // Master gate: requires API 23 or higher, the enabled flag, and targetProcess equal to
        // ApmDependHelper.getUid(). TextUtils.equals is null-safe. Every per-feature check below
        // is ANDed with this, so a feature flag alone turns nothing on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && enabled && TextUtils.equals(targetProcess, ApmDependHelper.getUid());
    }

    /**
     * Example: enabled and networkEnabled both true but targetProcess not matching the uid gives
     * false.
     */
    public boolean isNetworkEnabled() {
        return isUploadEnabled() && networkEnabled;
    }

    public boolean isWebperfEnabled() {
        return isUploadEnabled() && webperfEnabled;
    }

    public boolean isDbEnabled() {
        return isUploadEnabled() && dbEnabled;
    }

    public boolean isUiEnabled() {
        return isUploadEnabled() && uiEnabled;
    }
}
