/*
 * Periodically sends stored statistics records to the server in one batch and deletes them once
 * the server reports success. startSync schedules a Timer that calls uploadIfEnabled on every
 * tick. That method either stops the timer when uploading is disabled or starts one background
 * thread running doSync, skipping ticks while an earlier upload is still running. doSync reads
 * every stored row and sends at most the last 5000 in query order. It leaves rows in place when
 * offline, when nothing is stored, when the uid parameter is "0" or when the request fails. flush
 * separately runs whatever GaUploadTask was registered.
 */
package com.oblatia.framework.statistics.batch.b;

import android.content.Context;
import android.support.annotation.NonNull;

import com.oblatia.framework.base.FrameworkController;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.statistics.StatisticsConfigManager;
import com.oblatia.framework.statistics.StatisticsParams;
import com.oblatia.framework.statistics.batch.GaUploadTask;
import com.oblatia.framework.statistics.batch.a.GaConfig;
import com.oblatia.framework.statistics.batch.a.GaHelper;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.framework.user.UserInfoProvider;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestBody;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *         ga上传管理
 */
public class GaSyncManager extends FrameworkController {
    private static final String TAG = "GaSyncManager";
    /**
     * Cancelling this Timer is permanent: java.util.Timer rejects any later schedule call with
     * IllegalStateException. So startSync works only until stopSync, or a tick with upload
     * disabled, has run.
     */
    private Timer timer = new Timer();
    private static final long DEFAULT_INTERVAL = 20000L;
    private static final int SYNC_INTERVAL = 60 * 1000;
    private static GaSyncManager instance;
    /**
     * Set by uploadIfEnabled while holding the method lock and cleared by the worker thread;
     * volatile so the next tick sees the worker's reset.
     */
    private volatile boolean uploading = false;
    private GaUploadTask uploadTask;

    public static GaSyncManager getInstance() {
        if (instance == null) {
            instance = new GaSyncManager();
        }
        return instance;
    }

    public void startSync(@NonNull final Context context) {
        StatisticsConfig config = StatisticsConfigManager.getInstance(context).getConfig();
        long interval = DEFAULT_INTERVAL;
        if (config != null) {
            // A missing config or a non-positive intervalMillis falls back to 20000 ms. For
            // example, intervalMillis 0 gives a 20 s period, while intervalMillis 30000 gives 30
            // s.
            interval = config.intervalMillis > 0 ? config.intervalMillis : DEFAULT_INTERVAL;
        }
        // The first run happens at once (delay 0), then repeats at the chosen period on the
        // Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                uploadIfEnabled(context);
            }
        }, 0, interval);
    }

    public void stopSync() {
        timer.cancel();
    }

    public void setUploadTask(GaUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public void clearUploadTask() {
        this.uploadTask = null;
    }

    /**
     * 如果配置允许的话上传ga数据
     *
     * @param context
     */
    public synchronized void uploadIfEnabled(final Context context) {
        try {
            GaConfig r = GaHelper.getInstance().getConfig();
            // When upload is disabled, the timer is cancelled for good rather than skipping just
            // this tick.
            if (!r.enableUpload) {
                stopSync();
                Logger2.d(TAG, "ga config enableUpload ==false，Stop Ga Sync");
                return;
            }
            final Context appContext = context.getApplicationContext();
            // Because the method is synchronized, checking and setting uploading cannot interleave
            // across calls, so this path never starts a second doSync thread while one runs.
            if (!uploading) {
                uploading = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doSync(appContext);
                        // doSync catches its own exceptions, so the flag is also cleared after a
                        // failed attempt and the next tick can retry.
                        uploading = false;
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步upload
     * <pre>
     *     先判断是否有网，有网的话上传本地保存的数据
     *     上传成功后，将本次读取的数据删除
     * </pre>
     *
     * @param context
     */
    private void doSync(Context context) {
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            GaDAO dao = GaDAO.getInstance(context);
            // The last 5000 of these rows are the ones sent, and deleted after a successful upload.
            List<GaBean> beanList = dao.getAllBeans();
            // 获取保存的集合
            List<GaBean.GaRemote> list = dao.getRemoteBeans(beanList);
            Logger2.log(TAG, "Ga List size= " + list.size());
            // With nothing stored, no request is built and no network call is made.
            if (list.size() == 0)
                return;
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("data", list);
            RequestBody requestBody = new RequestBody(map);
            GaConstant.init(context);
            String url = GaConstant.buildUrl(context, "/batch");
            RequestParams params = buildParams(context);

            // The cast holds because buildParams always returns a StatisticsParams. Returning
            // early keeps the stored rows for a later tick.
            if("0".equals(((StatisticsParams) params).getParams().get("-uid"))){
                // uid为0时不上传
                Logger2.log(TAG, "Ga同步失败，uid为0，等待下一次");
                return;
            }
            HttpResult result = new HttpClient().execute(url, 1, params, requestBody);
            if (HttpResult.isSuccess(result)) {
                Logger2.log(TAG, "Ga同步成功");
                // 同步成功，删除本次上传的数据
                dao.deleteBeans(beanList.subList(beanList.size() - list.size(), beanList.size()));
            } else {
                Logger2.log(TAG, "Ga同步失败，等待下一次");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建请求参数
     *
     * @param context
     * @return
     */
    private RequestParams buildParams(Context context) {
        StatisticsParams ie = new StatisticsParams(context);
        ie.fillDeviceInfo();
        // The uid goes in as the current user id in decimal text, which doSync compares with "0".
        ie.putParam("-uid", String.valueOf(UserInfoProvider.getInstance().getUserId()));
        ie.putParam("maintab", ActivityStackHolder.getInstance().getState().getMainTab());
        return ie;
    }

    @Cost
    public void flush(){
        if(uploadTask != null){
            uploadTask.upload();
        }
    }
}
