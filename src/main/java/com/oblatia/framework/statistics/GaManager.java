/*
 * Records GA statistics events: each event's parameters are completed by PageTracker, turned into
 * JSON and handed to GaHelper for storage, and the first recorded event starts GaSyncManager's
 * batch upload. setConfig keeps the settings in StatisticsConfigManager and turns GaHelper's
 * storage and upload on or off together from the whitelist flag. One instance serves the process,
 * built from the first context that asks for it.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.PageTracker;
import com.oblatia.framework.statistics.batch.a.GaConfig;
import com.oblatia.framework.statistics.batch.a.GaHelper;
import com.oblatia.framework.statistics.batch.b.GaSyncManager;

import java.util.HashMap;

/**
 * GA statistics: events are stored by {@link GaHelper} and sent in batches by
 * {@link GaSyncManager}, which starts with the first event.
 */
public class GaManager {
    static final String PATH_APP_CREATE = "/app_create";
    private static GaManager instance;
    private final Context context;
    private boolean syncStarted;

    private GaManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity passed in first.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GaManager getInstance(Context context) {
        if (instance == null) {
            instance = new GaManager(context);
        }
        return instance;
    }

    /**
     * Stores and uploads only while the batch is enabled.
     */
    public void setConfig(StatisticsConfig config) {
        StatisticsConfigManager.getInstance(context).setConfig(config);
        GaConfig ga = new GaConfig();
        ga.enableStorage = config.whitelistEnabled;
        ga.enableUpload = config.whitelistEnabled;
        GaHelper.getInstance().setConfig(ga);
    }

    public void uploadEvent(String path, HashMap<String, Object> params) {
        record(path, params, EventType.TYPE_EVENT);
    }

    public void uploadAppCreate() {
        record(PATH_APP_CREATE, null, EventType.TYPE_APP_CREATE);
    }

    private void record(String path, HashMap<String, Object> params, EventType type) {
        HashMap<String, Object> data = PageTracker.fillEventParams(path, params, type);
        GaHelper.getInstance().trackPathWithAttributes(context, path, JSON.toJSONString(data));
        startSync();
    }

    /**
     * Synchronised together with the flag so GaSyncManager.startSync runs once even when events
     * arrive on several threads; every later call returns at once.
     */
    private synchronized void startSync() {
        if (!syncStarted) {
            syncStarted = true;
            GaSyncManager.getInstance().startSync(context);
        }
    }
}
