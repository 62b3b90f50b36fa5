package com.velnenex.calendar.mananger.js;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.util.StoragePathUtil;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.FileCipher;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.DataSaverPrefs;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.js.JsControl;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Later getInstance calls ignore their context argument; every preference, file and download
 * access uses the context given when the instance was first created.
 */
public class CalendarJsManager extends CalendarBaseManager {
    private Activity activity;
    public static final String AVERAGE_URL_KEY = "KEY_AVERAGE_URL";//平均经期服务地址
    public static final String AVERAGE_LOCAL_KEY = "KEY_AVERAGE_LOCAL";//平均经期本地地址
    /**
     * Written from the server's is_disuse flag in requestJsConfig; readers default it to true when
     * it is absent, so the bundled average script is used until a config has arrived.
     */
    public static final String AVERAGE_USED_KEY = "KEY_AVERAGE_USED";//平均经期是否弃用（true：弃用），与服务器同步
    public static final String AVERAGE_TEMP_USED_KEY = "KEY_AVERAGE_TEMP_USED";//暂时没用
    /**
     * Defaults to true when unread, so isUserAverageEnabled returns false and
     * calculateAveragePeriod stores 0 until the server or setUserDisuse writes false.
     */
    public static final String AVERAGE_USER_DISUSE_KEY = "KEY_AVERAGE_IS_USER_DISUSE";//平均经期是否被用户弃用（true：弃用）

    public static final String TEMP_JS_USED_KEY = "KEY_TEMP_JS_USED";//排卵js是否被弃用（true：弃用）
    public static final String TEMP_JS_LOCAL_USED_KEY = "KEY_TEMP_JS_LOCAL_USED";//排卵js的本地地址（如果当前不使用排卵js，该值可能为空）

    public static final String PREGNANCY_ODDS_URL_KEY = "KEY_PREGNANCY_ODDS_URL";//怀孕概率服务地址
    public static final String PREGNANCY_ODDS_LOCAL_KEY = "KEY_PREGNANCY_ODDS_LOCAL";//怀孕概率本地地址
    public static final String PREGNANCY_ODDS_USED_KEY = "KEY_PREGNANCY_ODDS_USED";//怀孕概率是否被弃用（true：弃用）

    /**
     * Sent back to the server by requestJsConfig as avgperoid when it is positive; 0 means no
     * average has been computed, or the user has disused it.
     */
    public static final String AVERAGE_INT_KEY = "KEY_AVERAGE_INT";//从js中计算出来的平均周期返回值
    public static final String TEMP_PERIOD_KEY = "KEY_TEMP_PERIOD";//TempPeriodStore 保存的临时周期
    private static final String TAG = "CalendarJsManager";
    private static CalendarJsManager instance;
    /**
     * Static, and not loaded from AVERAGE_INT_KEY at startup, so it is 0 in a new process until a
     * script result arrives; handleMenstrualEvent recalculates while it is not positive.
     */
    public static int averagePeriod = 0;
    public static final String USE_SERVER_PERIOD_AVG_KEY = "KEY_IS_USE_SERVER_PERIOD_AVG";//是否已使用过平均周期计算结果
    private TempPeriodStore tempPeriodStore ;
    private  Context context8;
    /**
     * Set before the upload task is queued and cleared in onFinish, or when queueing throws; while
     * it is true, uploadUserDisuse only records the value.
     */
    public boolean isRequesting = false;//是否正在请求同步接口
    /**
     * Only the latest value is kept: a second call during the same request overwrites the first.
     */
    private int pendingUserDisuse = -1;//请求进行中时用户设置的新值，-1代表无

    private CalendarJsManager(Context context) {
        super(context);
        context8 = context;
        // TempPeriodStore reads its preference once here, so its cached value reflects the stored
        // value at construction time.
        tempPeriodStore = new TempPeriodStore(context);
    }

    public static CalendarJsManager getInstance(Context context) {
        // Lazy creation; the context of the first caller is kept for the life of the instance.
        if (instance == null) {
            instance = new CalendarJsManager(context);
        }
        return instance;
    }

    /**
     * Must be called before onEventMainThread receives messages; the isRegistered check makes
     * repeated calls harmless, and a registration exception is only printed.
     */
    public void registerEventBus() {
        try {
            EventBus eventBus = EventBus.getDefault();
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }


        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /*绑定Activity*/
    public void attachActivity(Activity act) {
        Logger2.d(TAG, "-->PREGNANCY_RATE attchActivity");
        this.activity = act;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Pairs with registerEventBus; afterwards events 1005 and 1010 are no longer handled by this
     * manager.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public TempPeriodStore getTempPeriodStore() {
        return tempPeriodStore;
    }

    /**
     * Reads the static field rather than AVERAGE_INT_KEY, so it returns 0 until runAverageScript
     * sets a value in this process.
     */
    public int getAveragePeriod() {
        return averagePeriod;
    }

    /**
     * 监听日历数据操作
     *
     * @param event
     */
    public void onEventMainThread(final ExtendedCodedMessage event) {
        Log.e(TAG, "onEvent: " + event.code + " class id: " + this.toString(), null);
        switch (event.code) {
            case 1005: {   //临时周期为空时计算平均周期
                // The Handler binds to the looper of the current thread, which for
                // onEventMainThread is the main thread, so the delayed run happens there too. The
                // temporary period is checked when the Runnable runs, so a period set during those
                // 500 ms skips the calculation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tempPeriodStore.getTempPeriod() <= 0) {
                            calculateAveragePeriod(context8);
                        }
                    }
                }, 500);
            }
            break;
            case 1010: {   //经期数据变更
                // Each 1010 event schedules its own delayed handling, so two events within 500 ms
                // are both processed, in the order they were posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleMenstrualEvent(context8, event);
                    }
                }, 500);
            }
            break;
            default:
                break;
        }
    }

    /*=========智能预测算法js相关=========*/

    /**
     * 下载js
     *
     * @param jsUrl
     * @param key
     */
    public void downloadJs(String jsUrl, final String key) {
        // A null or empty URL does nothing; parseTempOptimize relies on this when the config has
        // no url.
        if (!TextUtils.isEmpty(jsUrl)) {
            final DownloadConfig downloadConfig = new DownloadConfig();
            downloadConfig.notify_title = "";
            downloadConfig.isShowNotificationProgress = false;
            downloadConfig.isBrocastProgress = true;
            downloadConfig.dirPath = StoragePathUtil.getDownloadDir(context8);
            downloadConfig.url = jsUrl;
            downloadConfig.isForceReDownload = true;
            DownloadManager.getInstance().startDownload(context8.getApplicationContext(), downloadConfig);
            Logger2.d(TAG, "请求 DownloadService jsUrl------------------->:" + jsUrl);

            // A new receiver is created per call and matches events by URL, so parallel downloads
            // of different scripts each store only their own file. It unregisters itself on
            // completion or failure and stays registered through progress updates.
            new DownloadReceiver(context8) {
                @Override
                public void onStatusChanged(DownloadStatus downloadStatus, DownloadConfig config) {
                    Logger2.d(TAG, "DownloadService------------------->:" + downloadStatus.value() + "------->progress:" + config.progress + "-->downloadConfig.url:" + config.url);
                    // On completion the local path is stored under key only when the file exists;
                    // the receiver unregisters either way, so a missing file leaves the previous
                    // path in place.
                    if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE && config != null && config.url.equals(downloadConfig.url)) {
                        if (config.file != null && config.file.exists()) {
                            PreferenceUtils.putString(key, config.file.getAbsolutePath(), context8);
                            Logger2.d(TAG, "DownloadService  PREGNANCY_RATE save key:" + key + "--->content:" + config.file.getAbsolutePath());
                        }
                        unregister();
                    }
                    // On failure the stored server URL is cleared for the average and pregnancy
                    // scripts. The next requestJsConfig then sees an empty old URL and downloads
                    // again. The temperature script has no URL key to clear.
                    if (downloadStatus == DownloadStatus.DOWNLOAD_FAIL && config != null && config.url.equals(downloadConfig.url)) {
                        if (AVERAGE_LOCAL_KEY.equals(key)) {
                            PreferenceUtils.putString(AVERAGE_URL_KEY, "", context8);
                        } else if (PREGNANCY_ODDS_LOCAL_KEY.equals(key)) {
                            PreferenceUtils.putString(PREGNANCY_ODDS_URL_KEY, "", context8);
                        }
                        unregister();
                    }
                }
            };
        }
    }


    //按类型跟版本号请求 js配置文件
    public void requestJsConfig() {
        try {
                // The request runs in onExcute on a background task; onFinish receives its return
                // value, which is null when the request threw.
                AsyncTaskManager.addBackgroundNetworkTask(AppContext.getContext(), new AsyncTaskManager.TaskCallback() {
                    @Override
                    public Object onExcute() {
                        HttpResult httpResult = null;
                        try {
                            Map<String, String> map = new HashMap<>();
                            // Example: a stored average of 28 sends is_use=1 and avgperoid=28; a
                            // stored 0 sends only is_use=0.
                            int isUse = PreferenceUtils.getInt(AVERAGE_INT_KEY, context8, 0);
                            if (isUse > 0) {
                                map.put("is_use", "1");
                                map.put("avgperoid", "" + isUse);
                            } else {
                                map.put("is_use", "0");
                            }
                            httpResult = requestWithoutParse( new HttpClient(), ApiEndpoint.diaryArithmetic.getUrl(), ApiEndpoint.diaryArithmetic.getMethod(), new MapRequestParams(map));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return httpResult;
                    }

                    @Override
                    public void onFinish(Object result) {
                        // A JSON error aborts the rest of the parse, for example a missing
                        // avgPeroid, pregnancyOdds or temp_optimize object (getJSONObject throws).
                        // Preferences written before the error are kept.
                        if (result != null) {
                            try {
                                HttpResult httpResult = (HttpResult) result;
                                if (httpResult.getResult() != null) {
                                    String content = httpResult.getResult().toString();
                                    JSONObject jsonObject = new JSONObject(content);
                                    JSONObject avgObj = jsonObject.getJSONObject("avgPeroid");
                                    String avgUrl = avgObj.optString("url");
                                    boolean isStopUse = avgObj.optBoolean("is_disuse");
                                    PreferenceUtils.putBoolean(context8, AVERAGE_USED_KEY, isStopUse);

                                    // Overwritten only when the server sends the field, so a user
                                    // choice stored locally survives configs that omit it.
                                    if (avgObj.has("is_user_disuse")) {
                                        boolean is_user_disuse = avgObj.optBoolean("is_user_disuse");
                                        PreferenceUtils.putBoolean(context8, AVERAGE_USER_DISUSE_KEY, is_user_disuse);
                                    }
                                    // Read before the new URL is written below, so the comparison
                                    // can detect a change.
                                    String oldGvgUrl = PreferenceUtils.getString(AVERAGE_URL_KEY, context8);

                                    if (!isStopUse) {//1：弃用 0：使用
                                        PreferenceUtils.putString(AVERAGE_URL_KEY, avgUrl, context8);
                                    } else {
                                        PreferenceUtils.putString(AVERAGE_URL_KEY, "", context8);
                                    }
                                    // Example: with is_disuse false, an empty old URL and a
                                    // non-empty new URL, the script is downloaded and
                                    // isNeedUpdateAvg becomes true; if the new URL equals the old
                                    // one, nothing is downloaded.
                                    boolean isNeedUpdateAvg = false;
                                    if (!isStopUse) {//服务器未禁用 js平均经期
                                        if (!TextUtils.isEmpty(avgUrl)) {//新url 不为空
                                            if (TextUtils.isEmpty(oldGvgUrl) || !oldGvgUrl.equals(avgUrl)) {//本地服务url不相同，需要更新
                                                isNeedUpdateAvg = true;
                                                downloadJs(avgUrl, AVERAGE_LOCAL_KEY);
                                            }
                                        }
                                    }


                                    //怀孕率
                                    JSONObject pregnancyObj = jsonObject.getJSONObject("pregnancyOdds");
                                    String pregUrl = pregnancyObj.optString("url");
                                    final boolean isStopPregnancyUse = pregnancyObj.optBoolean("is_disuse");
                                    PreferenceUtils.putBoolean(context8, PREGNANCY_ODDS_USED_KEY, isStopPregnancyUse);
                                    // Read before the overwrite below, as for the average URL.
                                    String oldPregUrl = PreferenceUtils.getString(PREGNANCY_ODDS_URL_KEY, context8);
                                    if (!isStopPregnancyUse) {//怀孕率  1：弃用 0：使用
                                        PreferenceUtils.putString(PREGNANCY_ODDS_URL_KEY, pregUrl, context8);
                                    } else {
                                        PreferenceUtils.putString(PREGNANCY_ODDS_URL_KEY, "", context8);
                                    }
                                    // Final copy captured by the delayed Runnable.
                                    final String newPregUrl = pregUrl;


                                    //排卵js
                                    parseTempOptimize(jsonObject);

                                    if (!isStopPregnancyUse) {
                                        if (!TextUtils.isEmpty(pregUrl)) {
                                            if (TextUtils.isEmpty(oldPregUrl)||!oldPregUrl.equals(pregUrl)) {//怀孕率
                                                if(!isNeedUpdateAvg){
                                                    downloadJs(pregUrl, PREGNANCY_ODDS_LOCAL_KEY);
                                                }else{
                                                    //已开始下载平均经期js时，延迟执行
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            downloadJs(newPregUrl, PREGNANCY_ODDS_LOCAL_KEY);
                                                        }
                                                    }, 1000);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Stores the disuse flag and starts a download of the temperature script on
                    // every config, without comparing against a previous URL; an empty url is
                    // ignored by downloadJs.
                    private void parseTempOptimize(JSONObject jsonObject) throws JSONException {
                        JSONObject tempJsonObj = jsonObject.getJSONObject("temp_optimize");
                        boolean isTempJsStopUse = tempJsonObj.optBoolean("is_disuse");
                        PreferenceUtils.putBoolean(context8, TEMP_JS_USED_KEY, isTempJsStopUse);
                        String newTempUrl = tempJsonObj.optString("url");
                        downloadJs(newTempUrl, TEMP_JS_LOCAL_USED_KEY);//下载排卵js
                        Logger2.e(TAG, "=== tempJsonObj === " + tempJsonObj.toString());
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the preference has never been written, the stored disuse flag defaults to true, so this
     * reports disabled.
     */
    public boolean isUserAverageEnabled() {
        //为true时用户弃用平均经期
        return !PreferenceUtils.getBoolean(context8, AVERAGE_USER_DISUSE_KEY, true);
    }

    /**
     * Stores the inverse, so setUserDisuse(true) writes disuse=false. The change is local only;
     * uploadUserDisuse sends it to the server.
     */
    public void setUserDisuse(boolean isEnable) {
        PreferenceUtils.putBoolean(context8, AVERAGE_USER_DISUSE_KEY, !isEnable);
    }

    /**
     * Reports disabled until requestJsConfig has written AVERAGE_USED_KEY.
     */
    public boolean isAverageServerEnabled() {
        //为true时服务弃用平均经期
        return !PreferenceUtils.getBoolean(context8, AVERAGE_USED_KEY, true);
    }

    /**
     * Only setUseServerPeriodAvg writes this key, and it always writes true, so once set the flag
     * stays true.
     */
    public boolean isUseServerPeriodAvg(){
        return  PreferenceUtils.getBoolean(context8, USE_SERVER_PERIOD_AVG_KEY, false);
    }
    public void setUseServerPeriodAvg(){
         PreferenceUtils.putBoolean(context8, USE_SERVER_PERIOD_AVG_KEY, true);
    }

    /**
     * Defaults the flag to false here, while getPregnancyOddsPath defaults it to true, so before
     * any config this reports enabled while the bundled pregnancyOdds.html is still the path
     * returned.
     */
    public boolean isPregnancyOddsEnabled() {
        //为true时不使用怀孕率
        return !PreferenceUtils.getBoolean(context8, PREGNANCY_ODDS_USED_KEY, false);
    }


    /**
     * 处理多数据操作监听
     *
     * @param context
     * @param event
     */
    private void handleMenstrualEvent(Context context, ExtendedCodedMessage event) {
        // Example: with a current temporary period of 30, an extra of 30 does nothing, while an
        // extra of 32 stores 32 and posts 1004.
        if (event != null && event.extra > 0) {
            if (tempPeriodStore.getTempPeriod() != event.extra) {//防止重复发送1004
                tempPeriodStore.setTempPeriod(event.extra);
                ExtendedCodedMessage extendedCodedMessage2 = new ExtendedCodedMessage<>(1004);
                EventBus.getDefault().post(extendedCodedMessage2);
            }
        } else {

            // Captured before the clear below, so clearing a non-zero period still posts 1004 when
            // an average already exists.
            boolean isTempNotNull = tempPeriodStore.getTempPeriod() != 0;//排卵临时周期是否不为空
            // A negative extra keeps the temporary period and only re-evaluates the average.
            if (event.extra == 0) {//extra为0时清除临时周期
                tempPeriodStore.setTempPeriod(0);
            }
            // With no average yet, the recalculation posts 1004 itself if its result changes;
            // otherwise 1004 is posted here only when a temporary period existed before this
            // event.
            if (averagePeriod <= 0) {//平均周期未计算时重新计算
                calculateAveragePeriod(context);
            } else {
                if (isTempNotNull) {
                    ExtendedCodedMessage extendedCodedMessage2 = new ExtendedCodedMessage<>(1004);
                    EventBus.getDefault().post(extendedCodedMessage2);
                }
            }
        }
    }

    /**
     * 计算平均经期
     *
     * @param context
     */
    public void calculateAveragePeriod(Context context) {
        try {
            Logger2.d(TAG, "-->PREGNANCY_RATE 开始计算平均周期");
            // User disuse returns early: averagePeriod is set to 0 and stored, without posting
            // 1004.
            if (!isUserAverageEnabled()) {
                //如果平均经期被弃用
                Logger2.d(TAG, "-->PREGNANCY_RATE 不计算平均周期");
                averagePeriod = 0;
                PreferenceUtils.putInt(AVERAGE_INT_KEY, averagePeriod, context8);
                return;
            }
            Map<String, Object> userInfoArgs = new HashMap<>();
            MenstrualManager menstrualManager = CalendarController.getInstance().getCycleManager();
            // Serialized with fastjson as a one-key object whose menstrual_cycle value is whatever
            // getOvulationOffset returns.
            Object menstrualCycle = CalendarController.getInstance().getCycleManager().getOvulationOffset();
            userInfoArgs.put("menstrual_cycle", menstrualCycle);
            String userInfoStr = JSON.toJSONString(userInfoArgs);

            List<MenstrualModel> menstrualList = menstrualManager.getMenstrualList2();
            // Mode 3 replaces the full list with the models around the configured base date.
            if(CalendarController.getInstance().getModeManager().getMode()== 3){
                menstrualList = menstrualManager.getModelsAroundDate(CalendarController.getInstance().getConfig().getBaseDate());
            }
            List<DiarysModel> diaryArgs = new ArrayList<>();
            // Each period becomes two entries, a start day marked began and an end day marked
            // finished, dated with the pattern yyyy-M-d, which does not zero-pad month or day; an
            // empty list serializes to [].
            for (MenstrualModel model : menstrualList) {
                DiarysModel start = new DiarysModel();
                start.date = model.getStartCalendarStr("yyyy-M-d");
                start.is_menstruation_began = true;
                start.is_menstruation_finished = false;
                diaryArgs.add(start);

                DiarysModel end = new DiarysModel();
                end.date = model.getEndCalendarStr("yyyy-M-d");
                end.is_menstruation_began = false;
                end.is_menstruation_finished = true;
                diaryArgs.add(end);
            }
            String diariesJsonStr = JSON.toJSONString(diaryArgs);
            Logger2.d(TAG, "-->PREGNANCY_RATE loadMenstrualAvarge userInfoStr:" + userInfoStr);
            Logger2.d(TAG, "-->PREGNANCY_RATE loadMenstrualAvarge diariesJsonStr:" + diariesJsonStr);
            // The result is applied in runAverageScript's callback, not in this method.
            runAverageScript(userInfoStr, diariesJsonStr);
        } catch (Exception e) {
            // Any exception is only printed, and averagePeriod keeps its previous value.
            e.printStackTrace();
        }
    }

    private void runAverageScript(String userInfoStr, String diariesJsonStr) {
        com.velnenex.calendar.mananger.js.jsevaluator.interfaces.JsResultCallback jsResultCallback = new com.velnenex.calendar.mananger.js.jsevaluator.interfaces.JsResultCallback() {
            @Override
            public void onResult(String result) {
                // An empty result changes nothing; non-numeric text throws NumberFormatException,
                // which is caught below, and negative values are clamped to 0.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Logger2.d(TAG, "PREGNANCY 平均周期返回结果 onResult: " + result);
                        int avg = Integer.parseInt(result);
                        if (avg < 0) {
                            avg = 0;
                        }
                        // Example: with averagePeriod 28, a result of 29 sets 29, posts 1004 and
                        // persists it, while a second result of 28 posts nothing. A result of -5
                        // when averagePeriod is 0 becomes 0 and also posts nothing.
                        if (averagePeriod != avg) {
                            averagePeriod = avg;
                            ExtendedCodedMessage extendedCodedMessage = new ExtendedCodedMessage<>(1004);
                            EventBus.getDefault().post(extendedCodedMessage);
                            PreferenceUtils.putInt(AVERAGE_INT_KEY, averagePeriod, context8);
                        }
                        // The flag is set only when a positive average exists while the network is
                        // available.
                        if(averagePeriod>0&&NetworkUtils.isNetworkAvailable(AppContext.getContext())&&!isUseServerPeriodAvg()){
                            setUseServerPeriodAvg();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.d(TAG, "PREGNANCY 平均周期返回结果 空 ");
                }

            }
        };

        // The whole file or asset text is handed to JsControl with the name avgPeroid and the two
        // JSON strings in that order, user info first.
        String dataTestStr = readJsContent(getAvgMenstrualJsPath());
        JsControl jsControl = new JsControl();
        jsControl.runScript(jsResultCallback, dataTestStr, "avgPeroid", new String[]{userInfoStr.toString(), diariesJsonStr.toString()});
    }

    /**
     * Decrypts into one fixed cache file, which is deleted and recreated on each call, then reads
     * it back; calls running at the same time share that file. Any exception returns the empty
     * string.
     */
    public String readDecodedFile(File file) {
        String jsStr = "";
        try {
            //调用解码方法
            File encodeFile = new File(StoragePathUtil.getCacheDir(context8), "encodeFile");
            if (encodeFile.exists()) {
                encodeFile.delete();
            }
            encodeFile.createNewFile();

            FileCipher.decryptFile(file, encodeFile, "YOUR_JS_DECRYPT_KEY");
            jsStr = FileUtils.readFileToString(encodeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsStr;

    }

    public String getTemperatureJsPath() {
        String jsDirPath = "temperatureAnalysis.js";
        boolean isStopTempUse = PreferenceUtils.getBoolean(context8, TEMP_JS_USED_KEY, true);
        if (!isStopTempUse) {
            String tempUrl = PreferenceUtils.getString(TEMP_JS_LOCAL_USED_KEY, context8);
            if (!tempUrl.contains("/storage")) {
                File file = new File(tempUrl);//webview 先不允许对storage 的配置js的访问支持
                if (file != null && file.exists()) {
                    jsDirPath = "file://" + file.getAbsolutePath();
                }
            }
        }
        Logger2.e(TAG, "=== jsDirPath == " + jsDirPath);
        return jsDirPath;
    }

    /**
     * 获取怀孕几率js路径
     * PREGNANCY_ODDS_USED_KEY  true停用   false 使用
     *
     * @return
     */
    public String getPregnancyOddsPath() {
        String jsDirPath = "";
        boolean isStopPregnancyUse = PreferenceUtils.getBoolean(context8, PREGNANCY_ODDS_USED_KEY, true);
        if (!isStopPregnancyUse) {//true停用   false 使用
            String pregnancyUrl = PreferenceUtils.getString(PREGNANCY_ODDS_LOCAL_KEY, context8);
            if (!pregnancyUrl.contains("/storage")) {
                File file = new File(pregnancyUrl);//webview 先不允许对storage 的配置js的访问支持
                if (file != null && file.exists()) {
                    jsDirPath = "file://" + file.getAbsolutePath();
                } else {
                    jsDirPath = "pregnancyOdds.html";
                }
            } else {
                jsDirPath = "pregnancyOdds.html";
            }
        } else {
            jsDirPath = "pregnancyOdds.html";
        }
        Logger2.d(TAG, "PREGNANCY_RATE getPrenancyJsFilePath:" + jsDirPath + "-->isStopUseServerJs:" + isStopPregnancyUse);
        return jsDirPath;
    }

    /**
     * Used by runAverageScript; it makes the same decision as getPregnancyOddsPath, with
     * avgPeroid_android.html as the fallback asset.
     */
    private String getAvgMenstrualJsPath() {
        String jsDirPath = "";
        boolean isStopUse = PreferenceUtils.getBoolean(context8, AVERAGE_USED_KEY, true);
        if (isStopUse) {//true停用   false 使用
            jsDirPath = "avgPeroid_android.html";
        } else {
            String oldUrl = PreferenceUtils.getString(AVERAGE_LOCAL_KEY, context8);
            if (!oldUrl.contains("/storage")) {
                File file = new File(oldUrl);//webview 先不允许对storage 的配置js的访问支持
                if (file != null && file.exists()) {
                    jsDirPath = "file://" + file.getAbsolutePath();
                } else {//文件不存在时
                    jsDirPath = "avgPeroid_android.html";
                }
            } else {
                jsDirPath = "avgPeroid_android.html";
            }
        }
        Logger2.d(TAG, "PREGNANCY_RATE getAvgMenstrualJsFilePath:" + jsDirPath + "-->isStopUseServerJs:" + isStopUse);

        return jsDirPath;
    }

    //上传用户是否弃用平均周期
    //如果请求失败的话，这里缓存用户是否弃用的值，以便再次上传
    public void uploadUserDisuse(final int userDisuse) {
        // Only one request runs at a time; calls made meanwhile keep just the last value in
        // pendingUserDisuse, persist it, and onFinish sends it next.
        try {
            if (!isRequesting) {
                isRequesting = true;
                AsyncTaskManager.addBackgroundNetworkTask(AppContext.getContext(), new AsyncTaskManager.TaskCallback() {
                    @Override
                    public Object onExcute() {
                        HttpResult httpResult = null;
                        try {
                            Map<String, String> map = new HashMap<>();
                            map.put("is_user_disuse", "" + userDisuse);
                            // set_time is in Unix seconds: milliseconds divided by 1000,
                            // truncated.
                            map.put("set_time", "" + Calendar.getInstance().getTimeInMillis() / 1000);
                            httpResult = requestWithoutParse(new HttpClient(), ApiEndpoint.diaryArithmeticDetail.getUrl(), ApiEndpoint.diaryArithmeticDetail.getMethod(), new MapRequestParams(map));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return httpResult;
                    }

                    @Override
                    public void onFinish(Object result) {
                        // Cleared first so that the chained uploadUserDisuse call below can start
                        // a new request.
                        isRequesting=false;
                        HttpResult httpResult = (HttpResult) result;
                        // Success clears the persisted value; a null result, from a request that
                        // threw, or a non-success result keeps the value for syncUserDisuse.
                        if (httpResult != null && httpResult.isSuccess()) {
                            DataSaverPrefs.getInstance().setUserDisuse(-1);//同步成功，-1代表无待同步的值
                        } else {
                            DataSaverPrefs.getInstance().setUserDisuse(userDisuse);//同步失败，保存该值，以便再次上传
                        }
                        // A value queued during the request replaces whatever was just persisted
                        // and is uploaded at once, so the latest choice wins even when this
                        // request succeeded.
                        if (pendingUserDisuse != -1) {
                            int next = pendingUserDisuse;
                            pendingUserDisuse = -1;
                            DataSaverPrefs.getInstance().setUserDisuse(next);
                            uploadUserDisuse(next);
                        }
                    }
                });
            } else {
                pendingUserDisuse = userDisuse;
                DataSaverPrefs.getInstance().setUserDisuse(userDisuse);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Resets the flag when queueing throws, so later calls can still start a request
            // instead of only queueing.
            isRequesting = false;

        }
    }

    /**
     * Retries a value left by a failed or queued upload; -1 means there is nothing to send.
     */
    public void syncUserDisuse() {
        int userDisuse = DataSaverPrefs.getInstance().getUserDisuse();
        if (userDisuse != -1) {
            uploadUserDisuse(userDisuse);
        }
    }

    public String readJsContent(String jsPath) {
        String jsStr = null;
        try {
            if (jsPath.contains("file://")) {
                URI uri = new URI(jsPath);
                File file = new File(uri);
                jsStr = FileUtils.readFileToString(file);

            } else {

                jsStr = FileUtils.readAssetFile(context8, jsPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsStr;

    }

    /**
     * Returns the text between the first opening tag of the form <script type="text/javascript">
     * and the first </script>; null or empty input gives an empty string.
     */
    public String extractScript(String text) {
        String jsScript = "";
        if (!StringUtils.isEmpty(text)) {
            int beginIndex = text.indexOf("<script type=\"text/javascript\">");
            int endIndex = text.indexOf("</script>");
            jsScript = text.substring(beginIndex + "<script type=\"text/javascript\">".length(), endIndex);
        }
        return jsScript;

    }

}
