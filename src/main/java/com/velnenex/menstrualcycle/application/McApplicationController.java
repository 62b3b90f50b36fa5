/*
 * Application-wide singleton that runs startup work in phases: init, once, sets up networking,
 * share keys, the Dagger graph, the calendar, notifications, receivers and crash reporting;
 * welcomeInit starts the door request and data fetches; delayInit, once, sets up logging, calendar
 * routing, the status bar and image upload. It also schedules reminder alarms through AlarmManager
 * while recording them in ReminderServiceController, and handles login results posted on EventBus.
 * The Dagger graph is assembled from module class names read from the module.conf asset, each
 * built reflectively with the application Context, so init must run before inject.
 */
package com.velnenex.menstrualcycle.application;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.oblatia.app.common.behaviorstatistics.BehaviorController;
import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.app.common.door.sync.DoorSync;
import com.velnenex.account.controller.AccountDoorHandler;
import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.http.RequestInterceptor;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.UploaderConfig;
import com.oblatia.framework.notify.DisplayConfig;
import com.oblatia.framework.notification.NotificationHelper;
import com.oblatia.framework.notify.RingtoneManager;
import com.oblatia.framework.share.ShareCallbackManager;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.sdk.ShareConfig;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.init.InitInterceptor;
import com.oblatia.framework.ui.statusbar.StatusBarConfig;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.mountain.MountainClient;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.calendar.controller.AllRecordController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.AllRecordModel;
import com.velnenex.calendar.sync.SynchroController;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.iconfont.AppSettings;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.menstrualcycle.receiver.NetworkChangeReceiver;
import com.velnenex.menstrualcycle.receiver.ReminderReceiver;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.identity.IdentitySettingActivity;
import com.velnenex.menstrualcycle.ui.reminder.AlarmInfo;
import com.velnenex.menstrualcycle.ui.reminder.ReminderServiceController;
import com.velnenex.menstrualcycle.ui.setting.DataController;
import com.velnenex.menstrualcycle.ui.setting.NotifySettingController;
import com.velnenex.period.base.LgController;
import com.velnenex.period.base.api.ApiInitializer;
import com.velnenex.period.base.api.DefaultHostProvider;
import com.velnenex.period.base.api.HostConfig;
import com.velnenex.period.base.toast.OpenPlatformConfig;
import com.velnenex.ui.ActivityCallback;
import com.velnenex.ui.activity.user.SynchroNewActivity;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.response.LoginPlaceholder;
import com.velnenex.ui.activity.user.login.response.LoginResponse;
import com.tencent.bugly.crashreport.CrashReport;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class McApplicationController extends LgController {

    /**
     * Holder idiom: the instance is created by class initialization the first time getInstance
     * touches InstanceHolder, and the JVM runs that initialization once.
     */
    private static class InstanceHolder {
        static McApplicationController instance = new McApplicationController();
    }

    private static final String TAG = "McApplicationController";
    /**
     * Built in initDagger and left null if building fails; inject dereferences it without a check,
     * so it needs a successful init first.
     */
    private ObjectGraph objectGraph;
    /**
     * Set before any init step runs, so a second call returns early even when a step in the first
     * call threw.
     */
    private boolean isInit = false;
    private boolean isDelayInit = false;
    /**
     * Captured when the singleton is constructed, at the first getInstance call, so AppContext
     * must already hold the context by then.
     */
    private Context mContext = AppContext.getContext();
    /**
     * Performs the door request that requestDoor parses.
     */
    private HttpDataTask mcApplicationManager = new HttpDataTask();

    private McApplicationController() {

    }

    public static McApplicationController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化工作，只执行一次
     */
    public void init() {
        Logger2.d(TAG, "init");
        if (!isInit) {
            isInit = true;
            // Registration lets EventBus deliver LoginResponse events to onEventMainThread below
            // on the main thread.
            EventBus.getDefault().register(this);
            initHttp();
            initKey();
            // The graph must exist before initCalendarModule, which passes objectGraph on; if
            // graph creation failed, null is passed.
            initDagger();
            initCalendarModule();
            initCalendar();
            initNotifycation();
            registerReceiver();
            AccountPrefs.getInstance(mContext).initAvatars();
            ProtocolInterpreter.getDefault().enableCheckMethodToast(mContext, false);
            initBeHavior();
            // One AccountDoorHandler instance handles both switch keys.
            ConfigSwitchManager.listeners.put("union_login", AccountDoorHandler.getInstance());
            ConfigSwitchManager.listeners.put("last_login_popup", AccountDoorHandler.getInstance());
            initBugly();
        }
    }

    private void initBugly(){
        try {
            // The third argument turns on debug mode for any non-production configuration.
            CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", !ConfigManager.getInstance(mContext).isProduction());
            // Concatenating with an empty string turns the user identity into the string form
            // setUserId takes.
            CrashReport.setUserId("" + UserController.getInstance().getUserIdentity(mContext));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 行为事件点
     */
    public void initBeHavior(){
        try {
            // Called only for the side effect of creating the behavior singleton; failures are
            // printed.
            BehaviorController.getInstance();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 开门页和欢迎页面初始化
     */
    public void welcomeInit() {
        // requestDoor only submits a background task, so the sync and fetch below start without
        // waiting for its result.
        requestDoor();
        DoorSync.getInstance(mContext).startSync();
        DataController.getInstance().fetchUserData();
    }

    /**
     * Http框架初始化
     */
    private void initHttp() {
        // The provider must be set before initHosts, which reads hosts through it.
        HostConfig.setHostProvider(new DefaultHostProvider());
        HostConfig.initHosts(AppContext.getContext());
        ApiInitializer.init();
        HttpClient.addInterceptor(new RequestInterceptor(mContext, true));
        // The switch defaults to false, and initMountain passes its negation: with no switch
        // stored, setDebug(true) is called.
        boolean disableHttpDNS = ConfigSwitchManager.getSwitch(mContext, "DisableHttpDNS", false);
        initMountain(disableHttpDNS);
    }

    private void initMountain(boolean disableHttpDNS) {
        MountainClient.setDebug(!disableHttpDNS);
        MountainClient.addInterceptor(new InitInterceptor());
    }

    /**
     * 分享KEY
     */
    private void initKey() {
        try {
            ShareCallbackManager mShareCallbackManager = ShareManager.getInstance().getCallbackManager();
            // The redirect URL is also passed to the SINA configuration below; share text is reset
            // to empty.
            ShareConfig.redirectUrl = OpenPlatformConfig.WEIBO_REDIRECT_URL;
            ShareConfig.shareText = "";
            mShareCallbackManager.configure(ShareType.SINA, OpenPlatformConfig.WEIBO_APP_KEY, OpenPlatformConfig.WEIBO_APP_SECRET, OpenPlatformConfig.WEIBO_REDIRECT_URL);
            mShareCallbackManager.configure(ShareType.QQ_ZONE, OpenPlatformConfig.QQ_APP_ID, OpenPlatformConfig.QQ_APP_KEY);
            // The two WX share types use the same id and secret pair; an exception here leaves any
            // later configure calls undone.
            mShareCallbackManager.configure(ShareType.WX_CIRCLES, OpenPlatformConfig.WX_APP_ID, OpenPlatformConfig.WX_APP_SECRET);
            mShareCallbackManager.configure(ShareType.WX_FRIENDS, OpenPlatformConfig.WX_APP_ID, OpenPlatformConfig.WX_APP_SECRET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广播注册
     */
    private void registerReceiver() {
        ReminderReceiver mReminderReceiver = new ReminderReceiver(mContext);
        IntentFilter reminderFilter = new IntentFilter();
        // Actions are numeric codes in string form, so senders must use the same String.valueOf
        // form for this receiver to match.
        reminderFilter.addAction(String.valueOf(1010));
        reminderFilter.addAction(String.valueOf(1023));
        reminderFilter.addAction(String.valueOf(1016));
        reminderFilter.addAction(String.valueOf(1017));
        reminderFilter.addAction(String.valueOf(1018));
        // Maximum priority puts this receiver first when these actions go out as ordered
        // broadcasts.
        reminderFilter.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(mReminderReceiver, reminderFilter);

        //网络变化广播
        NetworkChangeReceiver netChangeReceiver = new NetworkChangeReceiver();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(netChangeReceiver, netFilter);
    }

    private void requestDoor() {
        // The body runs as a network task, off the caller's thread; a failed result leaves
        // AppSettings unchanged.
        submitNetworkTask("McApplicationController requestDoor", new AsyncRunnable() {

            @Override
            public void run() {
                HttpResult result = mcApplicationManager.request();
                if (result.isSuccess()) {
                    try {
                        String resultStr = result.getResult().toString();
                        // The result must be a JSON array; anything else throws, and the exception
                        // is printed with no settings changed.
                        JSONArray jsonArray = new JSONArray(resultStr);
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // optString yields an empty string for a missing "type", so entries
                            // without one are skipped. When several entries match, the last one
                            // processed leaves its values in AppSettings.
                            if (object.optString("type").equals("dym_invite_evaluate")) {
                                // optBoolean gives false when "status" is missing, which turns the
                                // feature off.
                                AppSettings.setOpen(object.optBoolean("status"));
                                JSONObject sObject = object.optJSONObject("data");
                                // The "data" object is optional; without it the tip texts keep
                                // their earlier values, and missing keys inside it are written as
                                // empty strings.
                                if (sObject != null) {
                                    AppSettings.setTipContent(sObject.optString("content"));
                                    AppSettings.setTipButton(sObject.optString("button_text"));
                                    AppSettings.setTipJump(sObject.optString("android_redirect"));
                                    AppSettings.setTipShowText(sObject.optString("times"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 延迟加载函数
     */
    public void delayInit() {
        if (!isDelayInit) {
            isDelayInit = true;
            // Logging is turned off for production builds and on otherwise, once per process.
            if(ConfigManager.getInstance(mContext).isProduction()){
                Logger2.setEnabled(false);
            }else{
                Logger2.setEnabled(true);
            }
            // Each call creates a stub through ProtocolInterpreter and runs one calendar setup
            // step, in this order.
            ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).panelManagerlInit();
            ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).initCalendarJsManager();
            ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).intCalendarJumpDispatcherRegisterEventListener();
            //初始化状态栏
            initStatusBar(AppContext.getContext());
            //初始化拍照上传
            initImageUpload();
        }
    }

    /**
     * 初始化CalendarApp
     */
    private void initCalendarModule() {
        // Hands the calendar module the objectGraph that initDagger built just before.
        CalendarRouterMainStub calendarRouterMainStub = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class);
        calendarRouterMainStub.initCalendarAppByObjectGraph(mContext, objectGraph);
    }

    /**
     * 日历初始化
     */
    public void initCalendar() {
        try {
            // Runs inside one try, so an exception from initCalendarListener skips startAutoSync.
            ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).initCalendarListener();
            ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).startAutoSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照上传模块初始化
     */
    public void initImageUpload() {
        try {
            // Upload requests reuse the request parameters built from the business HTTP client.
            RequestParams params = BizHttpManager.buildParams(mContext, new BizHttpManager(mContext).getClient());
            UploaderConfig config = UploaderConfig.builder().setParams(params).build();
            ImageUploader.getInstance().legacyInit(mContext, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册状态通知栏
     */
    public void initStatusBar(Context context) {
        try {
            List<String> filterPageNames = new ArrayList<String>();
            // The page-name list holds a single class name, the one the calendar router reports.
            filterPageNames.add(ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getPregnantTakePhotoActivityClassName());
            // Starts from the resource color and switches to the skin's value for the same color
            // id only when a skin is loaded; the dark color is always read from SkinManager.
            int dwDefaultStatusColor = context.getResources().getColor(R.color.white_an);
            if (SkinManager.getInstance().getSkin() != null) {
                dwDefaultStatusColor = SkinManager.getInstance().getColor(R.color.white_an);
            }
            // Both maps are passed empty, so no per-page colors or extras are configured.
            Map<String, Integer> mStatusColors = new TreeMap<String, Integer>();
            int dwDarkColor = SkinManager.getInstance().getColor(R.color.black_status_bar);
            Map<String, Boolean> mEnabledMap = new HashMap<String, Boolean>();
            StatusBarConfig statusBarConfig = StatusBarConfig.builder()
                    .setEnabled(true)
                    .setExtras(mEnabledMap)
                    .setColor(dwDefaultStatusColor)
                    .setDarkColor(dwDarkColor)
                    .setPageNames(filterPageNames)
                    .setPageIds(mStatusColors)
                    .build();
            StatusBarManager.getInstance().setConfig(statusBarConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调用NotificationHelper设置notification信息
     */
    private void initNotifycation() {
        // Notification settings are read once, when init runs, and sent to NotificationHelper in a
        // single config object.
        DisplayConfig displayConfig = DisplayConfig.builder()
                .setFlagB(NotifySettingController.getInstance().isNoDisturbOn(mContext))
                .setVisible(NotifySettingController.getInstance().isSoundOn(mContext))
                .setFlagA(NotifySettingController.getInstance().isVibrateOn(mContext))
                .setExtraA(RingtoneManager.getInstance().getNotificationSound(1002))
                .setPriority(R.drawable.about_logo)
                .setLevel(R.drawable.mipush_small_notification)
                .setType(R.drawable.about_logo)
                .build();
        NotificationHelper.getInstance().show(mContext, displayConfig);
    }


    /**
     * 注册一个新的提醒
     *
     * @param context 上下文
     */
    public boolean registerAlarmInService(Context context, String type, Calendar calendar, final long triggerAtTime, String content, boolean repeat, long repeatTimeInterval) {
        // Seconds are zeroed before the past-time check but milliseconds are kept: for 08:00:45
        // with the clock at 08:00:30, the time becomes 08:00:00, which is earlier, so the method
        // returns false.
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            Logger2.i(TAG, "---->time befor now,so pass it ");
            return false; //比现有时间早就不放进去
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric type; the duplicate check
        // keys on triggerAtTime, calendar, type and content together.
        boolean isIn = ReminderServiceController.getInstance().containsTask(triggerAtTime, calendar, Integer.valueOf(type), content);
        if (isIn) {
            Logger2.i(TAG, "----> it's already in alarm list ,so pass it");
            return false;
        }
        Intent intent = ReminderServiceController.getInstance().buildIntent(type, triggerAtTime, content, calendar);
        intent.setClass(context, ReminderReceiver.class);
        // The low 32 bits of the current time become the request code, so registrations made in
        // different milliseconds get separate PendingIntents rather than one replacing another
        // with an equal intent.
        int id = (int)System.currentTimeMillis(); // 需求一个唯一码       设置 pendingIntent 每条提醒需要一个唯一的码
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);

        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.pendingIntent = pendingIntent;
        alarmInfo.triggerTime = triggerAtTime;
        alarmInfo.type = Integer.valueOf(type);
        alarmInfo.content = content;
        // A clone is stored so later changes to the caller's Calendar don't alter the recorded
        // task.
        alarmInfo.calendar = (Calendar) calendar.clone();

        // The task is recorded before the alarm is scheduled, so a later containsTask call sees
        // it.
        ReminderServiceController.getInstance().addTask(alarmInfo);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        if (!repeat) {
            // The alarm fires at the calendar time; triggerAtTime is only stored, matched in the
            // duplicate check and logged.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent); //设置能够在指定的时间执行  pendingIntent
        } else {
            // repeatTimeInterval is passed as the repeat period in milliseconds.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatTimeInterval, pendingIntent); //设置能够在指定的时间执行  pendingIntent

        }
        Logger2.i(TAG, "-----》registerAlarm注册提醒 type:" + type + "id为：" + triggerAtTime + "   日期：" + calendar.getTime().toLocaleString() + "  列表大小为：" + ReminderServiceController.getInstance().getTaskCount() + " 唯一码为：" + id + "  是否重复：" + repeat + " 时间间隔为：" + repeatTimeInterval);
        return true;
    }

    /**
     * Failed logins are ignored; success work moves to a local task off the main thread.
     */
    public void onEventMainThread(LoginResponse response) {
        if (response.success) {//登录成功
            submitLocalTask("phoneLoginEvent_Success", new Runnable() {
                @Override
                public void run() {
                    Logger2.d("onSyncSuccess", "oldUid=" + response.loginModel.getOldUserId());
                    int oldUserId = response.loginModel.getOldUserId();
                    int beforeLoginDataCount = response.loginModel.getDiaryNumber();
                    List<AllRecordModel> list = null;
                    int count = 0;
                    // Local records are counted only when oldUserId is 0; for any other id the
                    // count stays 0.
                    if (oldUserId == 0) {
                        list = AllRecordController.getInstance().getRecordsWithData(AppContext.getContext());
                    }
                    if (list != null) {
                        count = list.size();
                    }
                    CalendarController.getInstance().syncAll();
                    postEvent(new LoginPlaceholder());
                    // For example, with oldUserId 5 and a diary number of 0 the count is 0, so the
                    // identity setup page opens and records upload only if no user timestamp is
                    // stored; any local record or positive diary number opens the sync screen
                    // instead.
                    if (count <= 0 && beforeLoginDataCount <= 0) {
                        IdentitySettingActivity.enterActivity(AppContext.getContext(), 0, null);
                        if (TextUtils.isEmpty(SyncPreferences.getInstance(mContext).getUserTimestamp())) {
                            SynchroController.getInstance().syncRecordsToServer(true, null);
                        }
                    } else {
                        // When the sync screen reports its activity through the callback, the home
                        // screen is opened.
                        SynchroNewActivity.enter(mAppContext, true, response.loginModel.getOldUserId(), new ActivityCallback() {
                            @Override
                            public void onActivity(final Activity activity) {
                                Logger2.d("onSyncSuccess", "同步成功");
                                HomeActivity.entryActivity();
                            }
                        });
                        // A zero or negative duration or cycle from the server triggers an upload
                        // of the local cycle length and the stored period duration.
                        boolean fail = response.loginModel.getDuration() <= 0 || response.loginModel.getCycle() <= 0;
                        if (fail) {
                            DataSaver dataSaver = DataSaver.getInstance(mAppContext);
                            int cycle_check = dataSaver.getAccountLevel();
                            int cycle_length = CalendarController.getInstance().getCycleManager().getCycleLength();
                            // Values go up as strings in this order: account email, local cycle
                            // length, the account level value and the screen name.
                            DataController.getInstance().uploadUserData(dataSaver.getAccountEmail(), "" + cycle_length, "" + cycle_check, response.loginModel.getScreen_name());
                        }
                    }
                }
            });

        }
    }

    /**
     * Dagger对象图初始化
     */
    private void initDagger() {
        try {
            // The graph is built at most once; on an exception it is reset to null and the error
            // printed.
            if (objectGraph == null) {
                objectGraph = ObjectGraph.create(getModules().toArray());
                // Injecting this controller works because McApplicationController appears in
                // BeanModule's injects list.
                objectGraph.inject(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            objectGraph = null;
        }
    }

    private List<Object> getModules() throws ClassNotFoundException {
        List<Object> objectList = new ArrayList<>();
        try {
            List<String> strings = getModuleFromConfig();
            for (String name : strings) {
                // ClassNotFoundException propagates to initDagger. The other reflective exceptions
                // are printed and end the loop, returning the modules built so far: if B in the
                // list A, B lacks a (Context) constructor, only A is returned.
                Class<?> clazz = Class.forName(name);
                Constructor constructor = clazz.getConstructor(Context.class);
                if (constructor == null) {
                    throw new RuntimeException(name + "需求提供 带参数的构造方法！参数：Context！");
                }
                // Every module is built with the application Context, which is the constructor
                // BeanModule declares.
                Object module = constructor.newInstance(AppContext.getContext());
                objectList.add(module);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return objectList;
    }

    private List<String> getModuleFromConfig() {
        List<String> list = new ArrayList<>();
        InputStream is = null;
        try {
            is = mContext.getAssets().open("module.conf");
            Properties pro = new Properties();
            pro.load(is);
            // Only property values are used, and Properties enumerates keys in hash order, so
            // module order does not follow the file's line order.
            Enumeration enu = pro.keys();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                list.add(pro.getProperty(key));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    public <T> void inject(T t) {
        // Needs the graph from init; before init, or after graph creation failed, objectGraph is
        // null.
        objectGraph.inject(t);
    }

}
