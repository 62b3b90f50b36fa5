/*
 * Runs the periodic APM upload as a singleton on a java.util.Timer, with start scheduling tick.
 * While the network is connected, each tick either stops the timer or, if no upload is in flight,
 * queues upload on an ApmAsyncTask. The timer stops when uploading is disabled or ten minutes have
 * passed since the last markActive. upload picks a TCP or HTTP uploader, gathers stored rows from
 * ApmDbManager into a list of type-and-actions maps, sends them and clears the database on
 * completion. The static markActive clears the running flag and stamps the time the ten-minute
 * rule counts from.
 */
package com.oblatia.common.apm.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.common.apm.app.ApmAgent;
import com.oblatia.common.apm.app.ApmConfig;
import com.oblatia.common.apm.db.ApmDbManager;
import com.oblatia.common.apm.upload.listener.LogUploader;
import com.oblatia.common.apm.upload.listener.UploadCallback;
import com.oblatia.common.apm.upload.listener.UploaderFactory;
import com.oblatia.common.apm.upload.tcp.DefaultUploader;
import com.oblatia.common.apm.util.ApmAsyncTask;
import com.oblatia.common.apm.util.ApmLog;
import com.oblatia.sdk.core.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodically uploads stored APM rows. At most one upload is pending at a time, guarded by the
 * static running flag.
 */
public class SyncManager {

    public static SyncManager getInstance() {
        return SingletonHolder.instance;
    }


    private final static String TAG = "ApmSyncManager";
    @SuppressLint("StaticFieldLeak")
    private static SyncManager sInstance;
    /**
     * Taken from ApmAgent.getContext when the singleton is built. The collect methods read through
     * this, while upload's empty check and clearAll use the context passed to tick.
     */
    private Context appContext;
    private boolean tcpMode = false;
    private Timer timer;
    private boolean started;
    private static boolean running = false;
    /**
     * Zero means no markActive since start or the last stop, which disables the ten-minute check.
     */
    private static long lastActiveTime = 0L;

    private final static int INTERVAL = 3 * 60 * 1000;
    /**
     * The first tick fires 60 s after start.
     */
    private final static int INITIAL_DELAY = 1 * 60 * 1000;
    private static boolean initialized = false;

    private static class SingletonHolder {
        private static final SyncManager instance = new SyncManager();
    }

    ;

    public SyncManager() {
        appContext = ApmAgent.getContext();
    }

    /**
     * Does nothing once started. The interval is read here only once, and the given context is
     * captured for every tick.
     */
    public void start(Context context) {
        if (!this.started) {
            timer = new Timer();
            int interval = ApmConfig.getInstance().getIntervalMillis();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tick(context);
                }
            }, INITIAL_DELAY, interval);
            started = true;
        }
    }

    public void stop() {
        // A cancelled Timer cannot be rescheduled, so start builds a new one.
        timer.cancel();
        started = false;
        // Clearing it means a later start does not stop at once on an old timestamp.
        lastActiveTime = 0;
        ApmLog.warn("10分钟无数据， APM上传关闭");
    }

    public boolean isStarted() {
        return this.started;
    }

    /**
     * Synchronized, so ticks never overlap. Example: lastActiveTime 1,000,000 and now 1,700,000
     * give 700,000 ms, which is over 600,000, so the timer stops.
     */
    synchronized public void tick(Context context) {
        try {
            final Context app = context.getApplicationContext();
            // While offline the tick does nothing, neither stopping nor uploading.
            if (NetworkUtils.isConnected(app)) {
                if (!ApmConfig.getInstance().isUploadEnabled()) {
                    stop();
                } else {
                    long now = System.currentTimeMillis();
                    if (lastActiveTime != 0 && now - lastActiveTime > 10 * 60 * 1000) {
                        //10分钟没有数据则关闭上传服务
                        stop();
                    } else {
                        if (!running) {
                            // Set before the upload is queued so the next ticks skip. Only
                            // markActive and the early return in upload clear it.
                            running = true;
                            // On the APM worker that stores the rows: a row stored while the
                            // upload runs waits for clearAll instead of being cleared unsent.
                            new ApmAsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    upload(app);
                                    return null;
                                }
                            }.runDbOperation();
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Catching here keeps the Timer thread alive; an exception escaping a TimerTask would
            // cancel the Timer.
            e.printStackTrace();
        }

    }

    private void upload(final Context context) {
        // With nothing stored or no URL, the flag is cleared at once so the next tick may try
        // again.
        if (ApmDbManager.getInstance(context).isEmpty() || TextUtils.isEmpty(ApmConfig.getInstance().getUploadUrl())) {
            running = false;
            return;
        }
        LogUploader uploader;
        // The uploader class is chosen by name through UploaderFactory and cast to LogUploader.
        if (isTcpMode()) {
            uploader = (LogUploader) UploaderFactory.create(DefaultUploader.class.getName());
        } else {
            uploader = (LogUploader) UploaderFactory.create(HttpUploader.class.getName());
        }
        ArrayList<HashMap> metrics = new ArrayList<>();
        // Checked again because this runs later on a worker, and the config may have changed since
        // tick.
        if (ApmConfig.getInstance().isUploadEnabled()) {
            if (ApmConfig.getInstance().isNetworkEnabled()) {
                collectNetwork(metrics);
            }
            if (ApmConfig.getInstance().isWebperfEnabled()) {
                collectWebperf(metrics);
            }
            if (ApmConfig.getInstance().isDbEnabled()) {
                collectDb(metrics);
            }
            if (ApmConfig.getInstance().isUiEnabled()) {
                collectUi(metrics);
            }
            // Error, patch and event rows are sent whenever the master gate is open, with no
            // feature flag of their own.
            collectError(metrics);
            collectPatch(metrics);
            collectEvent(metrics);

            uploader.upload(context, metrics, new UploadCallback() {
                @Override
                public void onFinished() {
                    // Stored rows are cleared only here, after the uploader reports it has
                    // finished, and in every table only the rows sent are cleared.
                    ApmDbManager.getInstance(context).clearAll();
                }
            });
        }
    }

    /**
     * Copies ApmConfig.useTcp on the first call and keeps it; initialized is static, so the copy
     * lasts for the process.
     */
    private boolean isTcpMode() {
        if (!initialized) {
            initialized = true;
            tcpMode = ApmConfig.useTcp;
        }
        return tcpMode;
    }

    /**
     * 采集：网络指标
     */
    private void collectNetwork(ArrayList<HashMap> metrics) {
        ArrayList<Object[]> actions = ApmDbManager.getInstance(appContext).loadNetworkEvents();
        addMetrics(metrics, actions, "networkMetrics");
    }

    /**
     * 采集：web性能指标
     */
    private void collectWebperf(ArrayList<HashMap> metrics) {
        ArrayList<Object[]> actions = ApmDbManager.getInstance(appContext).loadTcpEvents();
        addMetrics(metrics, actions, "webperfMetrics");
    }

    /**
     * 采集：数据库性能指标
     */
    private void collectDb(ArrayList<HashMap> metrics) {
        ArrayList<Object[]> actions = ApmDbManager.getInstance(appContext).loadCrashEvents();
        addMetrics(metrics, actions, "dbMetrics");
    }

    /**
     * UI
     */
    private void collectUi(ArrayList<HashMap> metrics) {
        ArrayList<Object[]> actions = ApmDbManager.getInstance(appContext).loadPerfEvents();
        addMetrics(metrics, actions, "uiMetrics");
    }

    /**
     * 错误
     */
    private void collectError(ArrayList<HashMap> metrics) {
        ArrayList<Object[]> actions = ApmDbManager.getInstance(appContext).loadBlockEvents();
        addMetrics(metrics, actions, "errorMetrics");
    }

    /**
     * 补丁
     */
    private void collectPatch(ArrayList<HashMap> metrics) {
        ArrayList<Object[]> actions = ApmDbManager.getInstance(appContext).loadStartupEvents();
        addMetrics(metrics, actions, "patchMetrics");
    }

    /**
     * 事件
     */
    private void collectEvent(ArrayList<HashMap> metrics) {
        ArrayList<Object[]> actions = ApmDbManager.getInstance(appContext).loadLaunchEvents();
        addMetrics(metrics, actions, "eventMetrics");
    }

    /**
     * Empty lists add nothing; three network rows add one map with type networkMetrics and those
     * three arrays as actions.
     */
    private void addMetrics(ArrayList<HashMap> metrics, ArrayList<Object[]> actions, String type) {
        if (actions.size() != 0) {
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("type", type);
            metric.put("actions", actions);
            metrics.add(metric);
        }
    }

    /**
     * Static, so a caller needs no instance; clearing running lets the next tick start an upload.
     */
    static public void markActive() {
        running = false;
        lastActiveTime = System.currentTimeMillis();
    }

}
