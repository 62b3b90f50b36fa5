/*
 * Central singleton for the calendar module. It lazily builds the cycle, record, mode, pregnancy
 * and baby-age helpers around one shared settings object. After init, a date-change broadcast and
 * EventBus events (value holder, profile change, user id change) start background work such as
 * filling period ends and closing a finished pregnancy. Results reach the UI through the
 * registered CalendarListener list. It also builds the home screen's today-suggestion JSON from an
 * ordered chain of rules over the day status and cycle data, and offers resets, legacy data
 * migration and per-user id helpers. init must run before addListener, because the listener list
 * is only created there.
 */
package com.velnenex.calendar.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.event.ProfileChangeEvent;
import com.oblatia.app.common.event.UserIdEvent;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.app.common.util.StringUtils;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.base.BaseFrameworkController;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.api.CalendarSettingsApi;
import com.velnenex.calendar.api.CalendarSettingsImpl;
import com.velnenex.calendar.db.PeriodDatabase;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.mananger.BabyAgeHelper;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.mananger.PregnancyManager;
import com.velnenex.calendar.mananger.PrepareTimeHelper;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.message.ValueHolder;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.HomeToolTodayCanDu;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.calendar.util.AssetFileUtils;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.WebViewUtils;
import com.velnenex.calendar.util.panel.BaseHelper;
import com.velnenex.calendar.api2.ApiEndpoint;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 操作管理类
 */
public class CalendarController extends BaseFrameworkController {

    private static final String TAG = "CalendarController";
    /**
     * Each manager field starts null and is filled by its getter on first use; config can instead
     * be supplied by init.
     */
    private ModeManager modeManager;
    private MenstrualManager cycleManager;
    private RecordManager recordManager;
    private PregnancyManager pregnancyManager;
    private BabyAgeHelper babyAgeHelper;
    private CalendarSettingsApi config;
    /**
     * Created in init; the notify methods do nothing while it is null, but addListener and
     * removeListener need it to exist.
     */
    private List<CalendarListener> listeners;

    /**
     * Returns the one instance held by SingletonHolder, created when that holder class is first
     * loaded.
     */
    public static CalendarController getInstance() {
        return CalendarController.SingletonHolder.INSTANCE;
    }

    public CalendarController() {
         // Registering here lets EventBus deliver ValueHolder, ProfileChangeEvent and UserIdEvent
         // to the onEventMainThread methods below on the main thread.
         EventBus.getDefault().register(this);
    }

    /**
     * Callbacks fanned out by the notify methods; each notify call walks the whole list in
     * insertion order.
     */
    public static interface CalendarListener {
        void onModeSwitched(boolean forecast);

        void onStateUpdated(boolean statusUpdated);

        void onDayChanged(int version);

        void onDataReloaded();
    }

    @Override
    public String getDataVersion() {
        return "1";
    }

    @Override
    public void migrateLocalData() {
        // Runs as a local task keyed menstrualDataChange and copies rows from the legacy record
        // and period databases, whose fixed file and table names come from the anonymous
        // subclasses below, into the current managers.
        this.submitLocalTask("menstrualDataChange", new Runnable() {
            public void run() {
                Logger2.debug(TAG, "执行数据迁移");
                Context context = AppContext.getContext();
                RecordDatabase recordDatabase = new RecordDatabase(context, null){
                    @Override
                    protected String getDbName() {
                        return "record123456.db";
                    }

                    @Override
                    protected String getTableName() {
                        return "record123456";
                    }
                };
                List recordModels = recordDatabase.getRecords();
                PeriodDatabase periodDatabase = new PeriodDatabase(context){
                    @Override
                    protected String getDbName() {
                        return "period123456.db";
                    }
                };
                List menstrualModels = periodDatabase.getMenstruals();
                // Both legacy databases are closed once read and before any writing starts, so
                // every migrated row is held in memory during the copy.
                recordDatabase.close();
                periodDatabase.close();
                Iterator iterator = recordModels.iterator();

                CalendarRecordModel model;
                while (iterator.hasNext()) {
                    model = (CalendarRecordModel) iterator.next();
                    // Records go through updateRecord and period models below through insertModel,
                    // so the current managers apply their own storage rules to migrated rows.
                    getRecordManager().updateRecord(model);
                }

                iterator = menstrualModels.iterator();

                while (iterator.hasNext()) {
                    MenstrualModel menstrualModel = (MenstrualModel) iterator.next();
                    getCycleManager().insertModel(menstrualModel);
                }
            }
        });
    }

    public MenstrualManager getCycleManager() {
        // Built from the app context and the shared config on first call; later calls return the
        // same object, so a config passed to init afterwards is not handed to an existing manager.
        if (cycleManager == null) {
            cycleManager = MenstrualManager.createManager(getContext(), getConfig());
        }
        return cycleManager;
    }

    public RecordManager getRecordManager() {
        if (recordManager == null) {
            recordManager = new RecordManager(getContext(), getConfig());
        }
        return recordManager;
    }

    public ModeManager getModeManager() {
        // Unlike the other getters this one builds nothing while AppContext has no context, so it
        // can return null.
        if (modeManager == null && getContext() != null) {
            modeManager = new ModeManager(getContext(), getConfig());
        }
        return modeManager;
    }

    public ModeManager getModeManagerFor(Context context) {
        // Builds or returns the same shared ModeManager as getModeManager, from AppContext's
        // context rather than the argument.
        if (modeManager == null && getContext() != null) {
            modeManager = new ModeManager(getContext(), getConfig());
        }
        return modeManager;
    }

    public BabyAgeHelper getBabyAgeHelper() {
        if (babyAgeHelper == null) {
            babyAgeHelper = new BabyAgeHelper(getContext(), getConfig());
        }
        return babyAgeHelper;
    }

    public PregnancyManager getPregnancyManager() {
        if (pregnancyManager == null) {
            // Taken from PregnancyManager's own getInstance with the context only; the shared
            // config is not passed in.
            pregnancyManager = PregnancyManager.getInstance(getContext());
        }
        return pregnancyManager;
    }

    // The names the other callers use for the menstrual and record managers above.

    public MenstrualManager getMenstrualManager() {
        return getCycleManager();
    }

    public MenstrualManager getMenstrualController() {
        return getCycleManager();
    }

    public RecordManager getRecordController() {
        return getRecordManager();
    }

    public CalendarSettingsApi getGlobalConfig() {
        return getConfig();
    }

    public CalendarSettingsApi getConfig() {
        if (config == null) {
            // Falls back to a default CalendarSettingsImpl when init has not supplied one.
            config = new CalendarSettingsImpl();
        }
        return config;
    }

    public void init(Context context, CalendarSettingsApi config) {
        // HttpClient and the date receiver are set up with AppContext's context; the context
        // argument is not read.
        HttpClient.init(getContext(), true, "UTF-8");
        this.config = config;
        // Each init call registers one more date receiver, so calling init twice makes every date
        // change run the handlers twice.
        registerDateReceiver(getContext());
        // The list is kept across repeated init calls, so listeners added earlier stay registered.
        if (listeners == null) {
            listeners = new LinkedList<CalendarListener>();
        }
    }

    @Override
    public Context getContext() {
        return AppContext.getContext();
    }

    private void registerDateReceiver(Context context) {
        // A failure to register is only printed, and the controller then gets no date-change
        // handling.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {
                    Logger2.verbose(TAG, "日期改变广播>>" + intent.getAction());
                    // The automatic period-end fill runs first and notifies listeners from its
                    // callback; the pregnancy end check is then queued as a separate IO task.
                    if(Intent.ACTION_DATE_CHANGED.equals(intent.getAction())){
                        // 对经期时候自动结束的日期进行相应的记录
                        getCycleManager().autoFillMenstrualEnd(context, new BaseHelper.UiCallback() {
                            @Override
                            public void onFinished() {
                                // Goes through getInstance, so the singleton's listeners are told
                                // the state changed.
                                getInstance().notifyStateUpdated(true);
                            }
                        });

                        /**
                         * 处理怀孕结束时间的问题
                         */
                        handlePregnancyEndTime(context);
                    }
                }
            }, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(CalendarListener listener) {
        // Duplicates are kept: adding the same listener twice makes it receive each notification
        // twice.
        listeners.add(listener);
    }

    public void removeListener(CalendarListener listener) {
        // Removes only the first matching entry, so a listener added twice stays in once.
        listeners.remove(listener);
    }

    public void notifyModeSwitched(Context context, boolean forecast) {
        if (listeners != null) {
            // Null entries are skipped. Unlike the other notify methods, an exception from a
            // listener here is not caught, so it stops the remaining listeners and reaches the
            // caller.
            for (int i = 0; i < listeners.size(); i++) {
                CalendarListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onModeSwitched(forecast);
                }
            }
        }
    }

    public void notifyStateUpdated(boolean statusUpdated) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                CalendarListener listener = listeners.get(i);
                if (listener != null) {
                    // Each listener is wrapped on its own, so one that throws does not keep the
                    // later ones from being told.
                    try {
                        listener.onStateUpdated(statusUpdated);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyRecordChanged(boolean statusUpdated) {
        // Same as notifyStateUpdated; setCalendarChanged and refresh below are further aliases for
        // it.
        notifyStateUpdated(statusUpdated);
    }

    public void setCalendarChanged(boolean statusUpdated) {
        notifyStateUpdated(statusUpdated);
    }

    public void refresh(boolean statusUpdated) {
        notifyStateUpdated(statusUpdated);
    }

    public void notifyDayChanged(int version) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                CalendarListener listener = listeners.get(i);
                if (listener != null) {
                    try {
                        listener.onDayChanged(version);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyDataReloaded() {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                CalendarListener listener = listeners.get(i);
                if (listener != null) {
                    try {
                        listener.onDataReloaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * jumpTo and openEndpoint both go through handleEndpoint; the String overloads route to
     * handleUrl.
     */
    public void jumpTo(ApiEndpoint model) {
        handleEndpoint(model);
    }

    public void openEndpoint(ApiEndpoint model) {
        handleEndpoint(model);
    }

    public void jumpTo(String url) {
        handleUrl(url);
    }

    public void openUrl(String url) {
        handleUrl(url);
    }

    /**
     * 需要处理的跳转地址
     * @param model
     */
    public void handleEndpoint(ApiEndpoint model){
        try {
            // A null model or any failure while opening is caught and printed, so callers see no
            // exception from this path.
            handleUrl(model.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handleUrl(String url){
        // No try here: errors from WebViewUtils reach the callers of jumpTo(String), openUrl and
        // savePreference(String) directly.
        WebViewUtils.openWebView(getContext(), url);
    }

    public void savePreference(ApiEndpoint model) {
        // Delegates to handleEndpoint exactly as jumpTo does, opening the endpoint's url.
        handleEndpoint(model);
    }

    public void savePreference(String url) {
        handleUrl(url);
    }

    public CalendarModel findCalendarModel(Calendar calendar, List<CalendarModel> calendarItems) {
        // count is read once and serves the backward scan and the final fallback.
        int count = calendarItems.size();

        CalendarModel dbModel;
        int i;
        // The first pass returns the earliest item on the same day as calendar whose status is not
        // -1. Example: items [day 3 status -1, day 5 status 0] with calendar on day 3 match
        // nothing here, and the backward scan then returns the day 5 item.
        for (i = 0; i < calendarItems.size(); ++i) {
            dbModel = calendarItems.get(i);
            if (CalendarHelper.isSameDayOfMonth(calendar, dbModel.calendar) && dbModel.status != -1 ) {
                return dbModel;
            }
        }

        // The backward scan runs down to index 0, so the first item can be picked here. If no
        // item matches, the last item is returned even when its status is -1, and an empty list
        // gives null.
        for (i = count - 1; i >= 0; --i) {
            dbModel = calendarItems.get(i);
            if (dbModel.status != -1 ) {
                return dbModel;
            }
        }

        if (count == 0) {
            return null;
        } else {
            return calendarItems.get(count - 1);
        }
    }


    /**
     * 处理怀孕结束时间的问题
     * @param context
     */
    public void handlePregnancyEndTime(final Context context){
        // The check runs as an IO task. onExcute yields true when it changed the pregnancy, false
        // when pregnancy mode, start or model is missing, and null in every other case or on an
        // exception.
        try {

            // in 异步 执行操作，避免同步操作
            AsyncTaskManager.addIoTaskWithMsg(context, "", new AsyncTaskManager.TaskCallback() {
                @Override
                public Object onExcute() {
                    try {
                        Logger2.info(TAG, "--->自动处理孕期结束状态");
                        if (!getPregnancyManager().switchModeIfNotPregnant()) {
                            Logger2.info(TAG, "孕期模式未开启");
                            return false;
                        }
                        // The earliest pregnancy start anchors every date below; a missing start
                        // or model ends the task with false.
                        Calendar start = getPregnancyManager().getEarliestStart();
                        if (start == null) {
                            Logger2.info(TAG, "获取开始日失败");
                            return false;
                        }
                        PregnancyModel pregnancyModel = getPregnancyManager().getPregnancyAt(start);
                        if (pregnancyModel == null) {
                            Logger2.info(TAG, "获取PregnancyModel失败");
                            return false;
                        }

                        // chanqiOld is start plus 294 days, so a start on day 0 gives day 294; it
                        // becomes the end date wherever the pregnancy is closed below. Cloning
                        // keeps start itself unchanged.
                        Calendar chanqiOld = (Calendar) start.clone();
                        // 往后延长294天
                        chanqiOld.add(Calendar.DAY_OF_YEAR, 294);

                        // 判断是否在预产前后,大于0代表是在预产期之前
                        int days = CalendarHelper.daysBetween(Calendar.getInstance(), pregnancyModel.getCalendarYuchan());
                        // Period start date from the cycle manager for now, or null; whether it
                        // exists picks the branch in both halves below.
                        Calendar earlyDate = getCycleManager().getEarlierStartDate(Calendar.getInstance());

                        if(days > 0){
                            // 在预产期之前(怀孕后不应有记录大姨妈)
                            // 有大姨妈日期的话判断怀孕后是否记录大姨妈,以及该月经是否被调整了.
                            Logger2.info(TAG, "--》在预产期之前");
                            // earlyDate is moved back one day in place and used as the end, e.g. a
                            // period on day 120 after start makes day 119 the end.
                            if(earlyDate != null){
                                Logger2.info(TAG, "--》怀孕后有记录经期数据");
                                // 说明有记录经期数据
                                earlyDate.add(Calendar.DAY_OF_MONTH, -1);
                                // 如果怀孕日刚好等于开始日，因为结束日与开始日不可能一致，所以设置为前一天
                                if(getPregnancyManager().updateEndDate(start, earlyDate)){
                                    Logger2.info(TAG, "设置结束日前一天："+earlyDate.getTime().toLocaleString());
                                    return true;
                                }
                            }else{
                                Logger2.info(TAG, "--》怀孕后无记录经期数据,设置预产期为结束日");
                                // On success this branch only logs and does not return true, so
                                // the task finishes with null.
                                if(getPregnancyManager().updateEndDate(start, pregnancyModel.getCalendarYuchan())){
                                    Logger2.info(TAG, "设置成功："+pregnancyModel.getCalendarYuchan());
                                }
                            }

                        }else{
                            // 在预产期之后
                            Logger2.info(TAG, "--》在预产期之后");
                            // With no period on record, the days from start to now decide: start
                            // 200 days ago sets the end to today; start 300 days ago (over 294)
                            // closes the pregnancy at chanqiOld.
                            if(earlyDate == null){
                                // 产后无记录经期结束数据
                                // 要先判断该记录日期距当前是否超过294天
                                if(CalendarHelper.daysBetween(start, Calendar.getInstance()) <= 294) {
                                    Logger2.info(TAG, "未记录怀孕后的大姨妈,，且距离<=294");
                                    // 未到一年,防止误差大一天,设置结束日为当前天
                                    if (getPregnancyManager().updateEndDate(start, Calendar.getInstance())) {
                                        Logger2.info(TAG, "设置结束日为今天：" + Calendar.getInstance().getTime().toLocaleString());
                                        return true;
                                    }
                                } else {
                                    Logger2.info(TAG, "未记录怀孕后的大姨妈,，且距离>294,并关闭状态");
                                    // 超过一年, 重新设置结束日,并关闭状态,重新开启经期
                                    if (getPregnancyManager().updatePregnancy(start, chanqiOld, true, false)) {
                                        Logger2.info(TAG, "设置结束日为+294:" + chanqiOld.getTime().toLocaleString());
                                        Logger2.info("SyApplication", "handleUpdatePregnancyEndTime resetApplicationMode");

                                        // Runs only after updatePregnancy succeeded: the mode
                                        // switches to 3 and then the baby date is saved as
                                        // chanqiOld.
                                        getModeManager().changeMode(3);

                                        // 跟随时间要设置到结束日之后
                                        // 设置延长之后为宝宝出身之后的日期且状态已过
                                        getConfig().saveBabyOutDate(chanqiOld);
                                        return true;
                                    }
                                }

                            }else{
                                // 产后有记录经期结束数据, 记录了怀孕后的大姨妈
                                if(CalendarHelper.daysBetween(start, earlyDate) < 294){
                                    // 说明第一次经期在294天之内，将怀孕结束时间设置为前一天
                                    Logger2.info(TAG, "有记录怀孕后的大姨妈,，且距离<=294，设置为前一天");
                                    // This branch moves the due date through updateYuchan rather
                                    // than updateEndDate, to the day before the recorded period;
                                    // e.g. a period 250 days after start sets day 249.
                                    earlyDate.add(Calendar.DAY_OF_MONTH, -1);
                                    if(getPregnancyManager().updateYuchan(start, earlyDate)){
                                        Logger2.info(TAG, "设置结束日为前一天:" + earlyDate.getTime().toLocaleString());
                                        return true;
                                    }
                                }else{
                                    // 超过一年, 重新设置结束日,并关闭状态,重新开启经期
                                    Logger2.info(TAG, "有记录怀孕后的大姨妈,，且距离>294,并关闭状态");
                                    // At 294 or more days between start and the recorded period,
                                    // the pregnancy is closed at chanqiOld, as in the no-period
                                    // branch.
                                    if (getPregnancyManager().updatePregnancy(start, chanqiOld, true, false)) {
                                        Logger2.info(TAG, "设置结束日为+294:" + chanqiOld.getTime().toLocaleString());
                                        Logger2.info("SyApplication", "handleUpdatePregnancyEndTime2 resetApplicationMode");

                                        getModeManager().changeMode(3);

                                        // 跟随时间要设置到结束日之后
                                        // 设置延长之后为宝宝出身之后的日期且状态已过
                                        getConfig().saveBabyOutDate(chanqiOld);
                                        return true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onFinish(Object o) {
                    // The Boolean result is only unboxed and nothing else is done with it; a null
                    // result skips even that.
                    if(o != null){
                        try {
                            ((Boolean) o).booleanValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 怀孕模式与经期模式数据问题,修改问题所在（用于解决升级数据不一致的问题）
     */
    public void fixApplicationMode(){
        // Pregnancy mode per PregnancyManager forces mode 1. Otherwise a ModeManager still marked
        // pregnant moves to 3 when hasPastStart holds, else to 0, and any other state is left as
        // it is.
        if(!getPregnancyManager().isNotInPregnancyMode()){
            Logger2.info("SyApplication", "fixApplicationMode-->修复为孕期模式");
            getModeManager().changeMode(1);
        }else{
            if(getModeManager().isPregnant()){
                Logger2.info("SyApplication", "fixApplicationMode-->修复为一般模式");
                if(getPregnancyManager().hasPastStart()){
                    getModeManager().changeMode(3);
                }else{
                    getModeManager().changeMode(0);
                }
            }
        }
    }

    /**
     * 收到这条消息,刷新首页
     * @param event
     */
    public void onEventMainThread(ValueHolder event) {
        Logger2.verbose(TAG, "-->IdentifyEvent MODE_CHANGE");
        // Sends the fixed event code with an empty payload before reloading the analysis; a reload
        // failure is only printed, after the dispatch has already gone out.
        EventDispatcher.getInstance().dispatch(-1239, "");
        try {
            AnalysisController.getInstance().getLoveAnalysisManager().reload(0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holder class so the instance is built on the first getInstance; JVM class initialization
     * runs that creation once.
     */
    static class SingletonHolder {
        static CalendarController INSTANCE = new CalendarController();
    }

    /**
     * 监听资料变更消息
     *
     * @param changeEvent
     */
    public void onEventMainThread(ProfileChangeEvent changeEvent) {
        // 在给用户更改资料后,要通知所有模块,刷新界面之类的操作
        if (changeEvent != null && (getContext() != null)) {
            // 处理更改预产期以及相关的事件
            handlePregnancyEndTime(getContext());
        }
    }


    /**
     * 用户id变更(首次拿到虚拟id)后,经期改读写该用户的数据库
     */
    public void onEventMainThread(UserIdEvent event) {
        // Only the cycle manager is reset here; the record manager keeps its state until syncAll.
        getCycleManager().reset();
    }

    public void syncAll() {
        // Both managers are reset before the end flag is set to true, and the unsynced cache is
        // cleared last.
        getCycleManager().reset();
        getRecordManager().reset();
        getCycleManager().setEndSet(true);
        SyncPreferences.getInstance(getContext()).clearUnSyncCache();
    }

    public void resetAll() {
        getRecordManager().clearCache();
        refreshMessages();
    }

    private void refreshMessages() {
        DataSaverPrefs.getInstance().clearShowedModePromotionLifeTime(getContext());
    }

    /**
     * 获取今日建议的JSON
     * @return 没有上下文时为null，没有建议时为空串
     */
    public String getTodaySuggestionJson(int maxCount) {
        if (getContext() == null) {
            return null;
        }
        //建议
        JSONObject suggestion  = null;
        // today and the helper dates are read once up front; status is derived from a fresh
        // Calendar for the same day.
        Calendar today = Calendar.getInstance();
        //最近的预生期
        Calendar lastPeriod = PrepareTimeHelper.getLastPeriodDate();
        //经期开始日期，修改后
        Calendar start = getCycleManager().getAdjustedStartDate();
        //最远的经期结束日期
        Calendar lastEnd = getCycleManager().getFirstEndOrNow();
        //宝宝生日
        Calendar birthday = getBabyAgeHelper().getCalendar();
        //宝宝一岁生日
        Calendar babyBirth1Year = null;
        // babyBirth1Year is birthday plus one year and stays null without a birthday, which makes
        // both checks in shouldShowPeriodTip fail.
        if (null != birthday) {
            babyBirth1Year = (Calendar)birthday.clone();
            babyBirth1Year.add(Calendar.YEAR, 1);
        }
        //经期周期
        int menstrualCycleLength = getCycleManager().getCycleLength();
        //根据日期算对应的状态
        int status = CalendarHelper.getDayStatus(getContext(), Calendar.getInstance());

        // Rules are tried in order and only the first matching one applies, so a day that fits
        // several gets the earliest. This first rule needs: not pregnant, at least 5 days from
        // lastPeriod to today, an end set, and lastEnd before today.
        if (!getModeManager().isPregnant() &&
                null != lastPeriod &&
                DateUtil.daysBetween(lastPeriod, today) >= 5 &&
                null != lastEnd &&
                CalendarController.getInstance().getCycleManager().isEndSet() &&
                DateUtil.daysBetween(lastEnd, today) > 0) {
            //需要建议大姨妈来了
            //添加清除今日建议逻辑
            if (getCycleManager().hasMenstrualData()) {
                // With menstrual data the clicked flag is cleared first; a missing start then
                // returns null, not the empty string.
                getCycleManager().clearYimaClicked();
                if (null == start) {
                    return null;
                }
                //判断下当前与上一次经期开始时间 与 经期周期的关系
                int diff = DateUtil.daysBetween(start, today) - menstrualCycleLength;
                if (diff >= menstrualCycleLength) {
                    //连续n次大姨妈未记录
                    int cycleCount = diff / menstrualCycleLength;
                    suggestion = buildSuggestion(5, 15,
                            3, "近" + cycleCount + "次大姨妈未记录", "去记录", null, null, null);
                } else {
                    //大姨妈来了
                    suggestion = buildSuggestion(5, 15,
                            1, "大姨妈来了", null, null, null, null);
                }
            }
            // The postpartum tip is checked afterwards and, when it holds, replaces whatever the
            // block above built.
            if(shouldShowPeriodTip(today, birthday, babyBirth1Year, status)) {
                suggestion = buildSuggestion(5, 15,
                        1, "大姨妈来了", null, null, null, null);
            }
        } else if(shouldShowPeriodTip(today, birthday, babyBirth1Year, status)){
            // When the first rule does not apply, the postpartum tip, then status -2 or no
            // menstrual data, give the same arrival tip; the leaving tip needs status 2, no end
            // set, and days since start from periodLength-1 up to the cycle length.
            suggestion = buildSuggestion(5, 15,
                    1, "大姨妈来了", null, null, null, null);
        } else if (status == -2 || !getCycleManager().hasMenstrualData()) {
            //未知状态，或没有记录大姨妈数据
            suggestion = buildSuggestion(5, 15,
                    1, "大姨妈来了", null, null, null, null);
        } else if (status == 2
                && !getCycleManager().isEndSet()
                && null != start && DateUtil.daysBetween(start, today) < menstrualCycleLength
                && DateUtil.daysBetween(start, today) >= getCycleManager().getPeriodLength() - 1) {
            //大姨妈经期走势
            //需要后台接
            suggestion = buildSuggestion(5, 15,
                    2, "大姨妈走喽", null, null, null, null);

        } else if (CalendarController.getInstance().getCycleManager().isEndSet()
                && null != lastEnd && DateUtil.daysBetween(lastEnd, today) >= 0
                && getCycleManager().isYimaClicked()
                && !getCycleManager().isYimaScoreShown() ) {
            //显示上次本经期得分
            int menstrualScore = AnalysisController.getInstance().getMenstrualAnalysisManager().getMenstrualScore();
            // Negative scores are shown as 0; the score shows only while lastEnd is on or before
            // today, the flag is clicked and the score has not been shown yet.
            menstrualScore = (menstrualScore < 0) ? 0 : menstrualScore;
            suggestion = buildSuggestion(5, 15,
                    4, "本次经期得分", String.valueOf(menstrualScore),
                    "MY:///record/analyze/menses", null, null);
        } else if (CalendarController.getInstance().getCycleManager().isEndSet()
                && null != lastEnd && 0 == DateUtil.daysBetween(lastEnd, today)
                && getCycleManager().isYimaScoreShown()) {
            //建议
            String[] arrayCanCannotDo = pickSuggestions(maxCount, getModeManager().getMode(), 2);
            // Can/cannot texts for menstrual type 2, shown on the day that lastEnd equals today
            // once the score has been shown.
            suggestion = buildSuggestion(5, 15,
                    6, null, null, "MY:///TodaySuggestion", arrayCanCannotDo[0], arrayCanCannotDo[1]);
        } else if (status == 1
                || status == 3) {
            //明日怀孕计算
            //需要后台接
            suggestion = buildSuggestion(5, 15,
                    5, "明日怀孕几率", null, "MY:///record/analyze/ooxx", null, null);
        } else if (status == 2
                && !getCycleManager().isEndSet()
                && null != start && DateUtil.daysBetween(start, today) >= 0
                && DateUtil.daysBetween(start, today) <= getCycleManager().getPeriodLength() - 1) {
            //建议
            //本地建议经期
            String[] arrayCanCannotDo = pickSuggestions(maxCount, getModeManager().getMode(), 1);
            // Among status 2 days with no end set, only days 0 to periodLength-2 since start reach
            // here, because day periodLength-1 matches the earlier leaving rule first. Example:
            // periodLength 5 gives this on days 0–3 and the leaving tip from day 4.
            suggestion = buildSuggestion(5, 15,
                    6, null, null, "MY:///TodaySuggestion", arrayCanCannotDo[0], arrayCanCannotDo[1]);

        } else if (status == 0
                && getCycleManager().isEndSet()
                && null != lastPeriod && DateUtil.daysBetween(today, lastPeriod) > 5
                && null != start && DateUtil.daysBetween(start, today) > 0) {
            //建议
            //建议孕期不易流产时期
            String[] arrayCanCannotDo = pickSuggestions(maxCount, getModeManager().getMode(), 4, 3);
            // Types 4 and 3 are pooled, so entries of either type feed the same rotating lists.
            suggestion = buildSuggestion(5, 15,
                    6, null, null, "MY:///TodaySuggestion", arrayCanCannotDo[0], arrayCanCannotDo[1]);

        }

        // No matching rule yields the empty string rather than null.
        return null == suggestion ? "" : suggestion.toJSONString();
    }

    /**
     * 选择第三个部分，建议可做和不可做，添加今日建议循环显示功能
     * @param maxCount
     * @param imode
     * @param menstrualTypes
     */
    private String[] pickSuggestions(int maxCount, int imode, int ...menstrualTypes) {
        // Passed to incrementCandoCounter below, which returns the two positions used to pick
        // texts.
        MenstrualModel lastMenstrual = getCycleManager().getFirstModel();
        String[] arrayCanCannotDo = new String[2];
        // The asset is read and parsed on every call; an entry counts only when identify equals
        // imode and menstrual equals one of menstrualTypes.
        List<HomeToolTodayCanDu> suggestions = JSON.parseArray(AssetFileUtils.readAsset(getContext(), "home_tool_today_cando"), HomeToolTodayCanDu.class);
        List<String> candooList = new ArrayList<String>();
        List<String> cannotdoList = new ArrayList<String>();
        if (null != suggestions && suggestions.size() > 0) {
            for (HomeToolTodayCanDu suggestion : suggestions) {
                if (null != menstrualTypes && menstrualTypes.length > 0) {
                    for (int menstrualType : menstrualTypes ) {
                        if (suggestion.getIdentify() == imode && suggestion.getMenstrual() == menstrualType) {
                            // cando and cannotdo hold comma-separated items, split here and
                            // filtered by addSuggestions.
                            String[] arrayDo = suggestion.getCando().split(",");
                            String[] arrayNot = suggestion.getCannotdo().split(",");
                            addSuggestions(maxCount, candooList, arrayDo);
                            addSuggestions(maxCount, cannotdoList, arrayNot);
                        }
                    }
                }
            }

            // Positions wrap by list size, e.g. doPos 7 over 3 items picks index 1. An empty list
            // leaves its slot null, which buildSuggestion then omits. With no asset entries the
            // counter is not called and both slots stay null.
            int[ ] ret = getCycleManager().incrementCandoCounter(lastMenstrual);
            int doPos = ret[0], cannotDoPos = ret[1];
            if (candooList.size() > 0 ) {
                arrayCanCannotDo[0] = candooList.get(doPos % candooList.size());
            }
            if (cannotdoList.size() > 0 ) {
                arrayCanCannotDo[1] = cannotdoList.get(cannotDoPos % cannotdoList.size());
            }
        }

        return arrayCanCannotDo;
    }

    /**
     * Keeps only non-empty items of at most maxCount characters in their original order,
     * duplicates included; with maxCount 6, a 7-character item is dropped.
     */
    private void addSuggestions(int maxCount, List<String> listCanCannotDo, String[ ] itemSuggestion) {
        if (null != itemSuggestion && itemSuggestion.length > 0
                && null != listCanCannotDo) {
            for (String str : itemSuggestion) {
                if (!com.oblatia.sdk.core.StringUtils.isEmpty(str)
                        && str.length() <= maxCount) {
                    listCanCannotDo.add(str);
                }
            }
        }
    }

    /*
    * 是否是显示产后大姨妈来了
     */
    private boolean shouldShowPeriodTip(Calendar today, Calendar birth, Calendar birthYear, int status){
        // Either rule makes it true: postpartum with status 5 on a day after birth up to the first
        // birthday, or postpartum past the first birthday with no period model starting after
        // birth. Example: birth 400 days ago and no such model meets the second rule whatever the
        // status.
        boolean showTip = false;
        //宝宝是否出生
        boolean isAfterBirth = getModeManager().isPostpartum();
        //宝宝出生了，且在一岁生日之前
        if(isAfterBirth && status == 5 && null != birth && DateUtil.daysBetween(birth, today) > 0 && null != birthYear
                && DateUtil.daysBetween(today, birthYear) >= 0){
            showTip = true;
        }
        //宝宝出生了，且宝宝生日一岁以上，不再判断是否是大姨妈，直接显示
        if(isAfterBirth && null != birth && getInstance().getCycleManager().findModelStartedAfter(birth) == null && null != birthYear
                && DateUtil.daysBetween(birthYear, today) > 0){
            showTip = true;
        }
        return showTip;
    }

    /**
     * 构建
     * @param recommType 配置系计算使用
     * @param messageType  消息体类型
     * @return
     */
    private JSONObject buildSuggestion(int id, int recommType, int messageType,
                                       String title, String r_text, String redirect_url,
                                       String cando, String cannotdo) {
        // id, recomm_type and type are always written; the text fields are added only when
        // non-empty, so a missing key stands for no text.
        JSONObject joSuggestion = new JSONObject();
        joSuggestion.put("id", id);
        joSuggestion.put("recomm_type", recommType);
        joSuggestion.put("type", messageType);

        if (!StringUtils.isEmpty(title)) {
            joSuggestion.put("title", title);
        }
        if (!StringUtils.isEmpty(r_text)) {
            joSuggestion.put("r_text", r_text);
        }
        if (!StringUtils.isEmpty(redirect_url)) {
            joSuggestion.put("redirect_url", redirect_url);
        }
        if (!StringUtils.isEmpty(cando)) {
            joSuggestion.put("cando", cando);
        }
        if (!StringUtils.isEmpty(cannotdo)) {
            joSuggestion.put("cannotdo", cannotdo);
        }
        return joSuggestion;
    }

    @Override
    public void resetApplicationMode() {
        // Mode 0 is set first, the integrity check runs with its result unused, and syncAll then
        // resets the managers.
        getModeManager().changeMode(0);
        checkRecordExists(0);
        syncAll();
    }

    private boolean checkRecordExists(int currentMode) {
        // 检查各模块本地数据是否完整
        boolean allDataIntegrity = true;
        try {
            // All three calls always run, because each new call sits left of &&; the result is
            // true only when all three return true, and any exception gives false.
            boolean periodData = getCycleManager().isPeriodAllowed(currentMode);

            boolean pregnancyData = getPregnancyManager().setPregnancyMode(currentMode) && periodData;

            boolean dailyRecordData = getRecordManager().isRecordEnabled(currentMode) && pregnancyData;

            allDataIntegrity = dailyRecordData;
        } catch (Exception e) {
            e.printStackTrace();
            allDataIntegrity = false;
        }
        return allDataIntegrity;
    }


    @Override
    public boolean deleteDatabase2(String databaseName, int version) {
        Context ct = AppContext.getContext();
        // Builds name + version + .db and leaves the version out when it is 0 or less: ("record",
        // 3) deletes record3.db and ("record", 0) deletes record.db.
        return ct.deleteDatabase(databaseName + (version <= 0 ? "" : version) + ".db");
    }

    /**
     * The user the calendar's files and preferences belong to: the account id once logged in,
     * otherwise the virtual id.
     */
    public static int getUserId(Context context) {
        AccountManager accountManager = AccountManager.getInstance();
        // A user id of 0 or less counts as not logged in and falls back to the virtual id.
        int userId = accountManager.getUserId(context);
        return userId > 0 ? userId : accountManager.getUserVirtualId(context);
    }

    public static int getUserIdentity(Context context) {
        return AccountManager.getInstance().getUserIdentify(context);
    }

    public static String getUserKey(Context context) {
        // Decimal string of getUserId, so it follows the same account-or-virtual choice.
        return String.valueOf(getUserId(context));
    }
}
