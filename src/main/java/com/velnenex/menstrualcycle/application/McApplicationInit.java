/*
 * Runs the app's startup sequence through init, which calls the private steps in a fixed order.
 * Services are registered before AccountManager.getService is used, the version code is built
 * before the analytics SDK reads it as a channel, and HttpClient is initialized before its
 * interceptors are added. The shared state is the context captured at construction and
 * appVersionCode, which initVersion fills and initUmeng reads. Token sync, the virtual-id request
 * and the hidden-API flag change are posted to TaskManager's "opt" queue, so they may finish after
 * init returns. Several steps catch and print their own exceptions so a failure there does not
 * stop the rest.
 */
package com.velnenex.menstrualcycle.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.app.common.image.ImageConfigBuilder;
import com.oblatia.app.common.service.AccountManager;
import com.oblatia.app.common.service.AppService;
import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.base.FrameworkBootstrap;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.debug.DebugOptions;
import com.oblatia.framework.debug.DebugOptionsManager;
import com.oblatia.framework.http.ContextInterceptor;
import com.oblatia.framework.http.RequestInterceptor;
import com.oblatia.framework.http.ToLoginAction;
import com.oblatia.framework.interceptor.ImageInterceptorManager;
import com.oblatia.framework.patch.PatchManager;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.watcher.WatcherConfig;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.usopp.annotations.AppApplication;
import com.oblatia.usopp.annotations.Usopp;
import com.velnenex.account.controller.AccountController;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.cache.CacheManager;
import com.velnenex.period.base.toast.OpenPlatformConfig;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.ut.device.UTDevice;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 初始化类
 */
@Usopp("McApplicationInit")
public class McApplicationInit {
    private static final String TAG = "McApplicationInit";
    /**
     * Captured once in the constructor from AppContext; later steps use it for SDK setup, the
     * utdid lookup and the login Intent.
     */
    private Context context;
    /**
     * Built by initVersion from the version name; if parsing throws, it keeps its previous value,
     * which is null before the first success.
     */
    private String appVersionCode;

    /**
     * AppContext must already hold a context when this object is created, since the value is read
     * here and never refreshed.
     */
    public McApplicationInit() {
        this.context = AppContext.getContext();
    }

    /**
     * 初始化
     */
    @AppApplication
    @Cost
    public void init() {
        // Registers the stored context, not this object, with the default EventBus.
        EventBus.getDefault().register(context);
        //常用配置初始化
        initCommonSettings();
        //网络请求拦截
        initHttpInterceptor();
        //各种框架基础初始化
        initFramework(AppContext.getContext());
        //初始化版本号
        initVersion(AppContext.getContext());
        //友盟初始化
        initUmeng();
        //注册监听生命周期
        registerActivityCallbacks();
        //app部分业务模块的初始化
        McApplicationController.getInstance().init();
        // Called only to create the singleton early; the returned instance is discarded.
        ProtocolUIManager.getInstance();
        //加载uiupi配置的配置文件
        loadUiConfig();
        //初始化sp存储
        LegacySpStore.init(AppContext.getApplication());
        CacheManager.init(AppContext.getApplication());
        //初始化ImageLoader图片加载框架
        initImageLoader(context);
        //初始化登录重定向
        initLoginRedirect();
        // Started after every subsystem above is configured; only the hidden-API step below
        // follows it.
        FrameworkBootstrap.getInstance().start();
        //针对 android P ，init时预加载解除反射弹窗限制
        disableHiddenApiWarning();
    }

    /**
     * 初始化常用配置项
     */
    @Cost
    private void initCommonSettings() {
        //服务类初始化
        ServiceRegistry.registerServices();
        //为服务设置上下文
        AccountManager.getService().setContext(context);
    }

    /**
     * Android 9.0 及以上通过反射关闭访问隐藏API的警告弹窗
     */
    @Cost
    private void disableHiddenApiWarning() {
        // Only Android 9 (API 28) and later take this path, and the body runs on the "opt" task
        // queue, so init does not wait for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TaskManager.getInstance()
                    .postRunnableDefault("opt", new Runnable() {
                        @Override
                        public void run() {
                            // The two reflective steps are in separate try blocks, so a missing
                            // class or member in the first does not skip the second; failures are
                            // only printed.
                            try {
                                // Looks up the PackageParser$Package constructor taking a String
                                // and makes it accessible; the constructor object is not kept.
                                Class clazz = Class
                                        .forName("android.content.pm.PackageParser$Package");
                                Constructor construct = clazz
                                        .getDeclaredConstructor(String.class);
                                construct.setAccessible(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Gets the current ActivityThread through its static
                                // currentActivityThread method, invoked with a null receiver, then
                                // sets its private boolean mHiddenApiWarningShown to true on that
                                // instance.
                                Class<?> clazz = Class
                                        .forName("android.app.ActivityThread");
                                Method method = clazz.getDeclaredMethod(
                                        "currentActivityThread");
                                method.setAccessible(true);
                                Object activityThread = method.invoke(null);
                                Field mHiddenApiWarningShown = clazz.getDeclaredField(
                                        "mHiddenApiWarningShown");
                                mHiddenApiWarningShown.setAccessible(true);
                                mHiddenApiWarningShown.setBoolean(activityThread, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 初始化框架
     */
    private void initFramework(Context context) {
        PatchManager.getInstance().init(context);
    }


    /**
     * 初始化版本号
     */
    private void initVersion(Context context) {
        // Any exception, such as a null version name at length(), is printed and leaves
        // appVersionCode unchanged.
        try {
            //形如19.1
            String versionStr = PackageUtil.getVersionName(context);
            // Short names get a third part so the digit layout matches: "9.1" (length 3) becomes
            // "9.1.0", while "19.1" (length 4) is kept.
            if (versionStr.length() <= 3) {
                versionStr += ".0";
            }
            //"."分割后形如 19,1
            String[] versions = versionStr.split("\\.");
            StringBuilder version = new StringBuilder();
            if (versions != null) {
                // Joins the parts with no separator, e.g. "19.1" gives "191" and "9.1.0" gives
                // "910".
                for (String value : versions) {
                    version.append(value);
                }
            }

            // Wraps the joined digits in a fixed prefix and suffix, so "19.1" yields
            // "1730191111100000"; the result goes to both this field and AppUtil.
            appVersionCode = "1730" + version.toString() + "111100000";
            AppUtil.setVersionCode(appVersionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化网络请求拦截
     */
    private void initHttpInterceptor() {
        //这里拦截之后拼接utdid参数
        AppUtil.setParamsProcessor(new AppUtil.ParamsProcessor() {
            @Override
            public JSONObject process(JSONObject jsonObject) {
                // A null object is returned untouched; otherwise utdid is added in place and the
                // same object is returned, even if the lookup throws.
                if (jsonObject != null) {
                    try {
                        //阿里统计utdid
                        String utdid = UTDevice.getUtdid(context);
                        jsonObject.put("utdid", utdid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;
            }
        });
    }

    /**
     * 友盟
     */
    @Cost
    private void initUmeng() {
        try {
            initDebugMode();

            // Recomputes appVersionCode right before it is read as the debug-build channel.
            initVersion(context);

            //非调试包取渠道号，调试包使用拼接出的版本号
            String channel = appVersionCode;
            // Release builds replace it with the channel from AppUtil; debug builds keep the
            // version code, e.g. "1730191111100000".
            if (!ConfigManager.getInstance(context).isDebugBuild()) {
                channel = AppUtil.getChannel(context.getApplicationContext());
            }

            // SDK logging follows the debug-build flag; init then receives the app key, the chosen
            // channel, the phone device type and no push secret.
            UMConfigure.setLogEnabled(ConfigManager.getInstance(context).isDebugBuild());
            UMConfigure.init(context,
                    OpenPlatformConfig.UMENG_APP_KEY,
                    channel, UMConfigure.DEVICE_TYPE_PHONE, null);

            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_DUM_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 测试模式
     */
    private void initDebugMode() {
        // Debug options are switched on only in test mode; otherwise this method does nothing.
        if (ConfigManager.getInstance(context).isTestMode()) {
            DebugOptions op = new DebugOptions();
            op.enabled = true;
            DebugOptionsManager.getInstance().apply(op);
        }
    }


    /**
     * 注册监听生命周期
     */
    @Cost
    private void registerActivityCallbacks() {
        // API 14 is the first level with registerActivityLifecycleCallbacks; below it no callbacks
        // are registered, so delayInit is never triggered from here.
        if (Build.VERSION.SDK_INT >= 14) {
            AppContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Each created activity whose simple class name does not contain
                    // "WelcomeActivity" triggers delayInit, so it is called once per such
                    // creation, not once per process.
                    if (!activity.getClass().getSimpleName().contains("WelcomeActivity")) {
                        McApplicationController.getInstance().delayInit();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Only activities that WatcherConfig marks as forced portrait are locked to
                    // portrait and reported; on resume, onResume is fired before the focus-gained
                    // event.
                    if (WatcherConfig.getInstance().isForcePortrait(activity.getClass().getSimpleName())) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // The activity is wrapped in a WeakReference, so the event data does not
                        // itself keep it reachable.
                        Object data[] = {new WeakReference<Activity>(activity)};
                        WatcherManager.getInstance().onFired("onResume", data);
                        Object data1[] = {new WeakReference<Activity>(activity), true};
                        WatcherManager.getInstance().onFired("onWindowFocusChanged", data1);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Reverses the resume order, focus-lost first and then onStop, and sends both
                    // on pause, not in onActivityStopped.
                    if (WatcherConfig.getInstance().isForcePortrait(activity.getClass().getSimpleName())) {
                        Object data1[] = {new WeakReference<Activity>(activity), false};
                        WatcherManager.getInstance().onFired("onWindowFocusChanged", data1);
                        Object data[] = {new WeakReference<Activity>(activity)};
                        WatcherManager.getInstance().onFired("onStop", data);
                    }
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

    /**
     * 加载Uiupi各个模块的配置文件（路由）
     */
    @Cost
    private void loadUiConfig() {
        // Only uiInterpreter.conf is loaded; routing files for other modules have to be added to
        // this list.
        List<String> configList = new ArrayList<String>();
        //ui路由劫持
        configList.add("uiInterpreter.conf");
        UriRouter.loadConfigs(AppContext.getApplication(), configList);
    }

    /**
     * 初始化图片加载框架
     */
    @Cost
    private void initImageLoader(Context context) {
        // An exception in ImageLoader.init jumps to the catch and skips the interceptor setup;
        // each phase is timed on its own and logged under TAG in milliseconds.
        try {
            long start = System.currentTimeMillis();
            ImageLoader.init(context, false);
            Logger2.log(TAG, "==> ImageLoader.initialize  耗时：" + (System.currentTimeMillis() - start));

            start = System.currentTimeMillis();
            // AppService comes from the registry filled in initCommonSettings, so this must run
            // after it; thumb mode, picture quality and screen width are read once here.
            AppService service = AccountManager.getService();
            ImageInterceptorManager.getInstance().applyConfig(
                    ImageConfigBuilder.builder()
                            .context(context).thumbMode(service.isThumbMode(context))
                            .screenWidth(NetworkUtils.getScreenWidth(context))
                            .quality(service.getPictureQuality(context)).build()
            );
            Logger2.log(TAG, "==> ImageLoader.setInterceptor  耗时：" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化登录重定向
     */
    @Cost
    private void initLoginRedirect() {
        //网络请求初始化
        HttpClient.init(context, true, "UTF-8");
        // Runs after HttpClient.init and before initHttpClient adds the interceptors.
        UserController.getInstance().refreshSession(context);

        // Token sync and the virtual-id request run on the "opt" queue, so they may finish after
        // the interceptors below are in place.
        TaskManager.getInstance().postRunnableDefault("opt", new Runnable() {
            @Override
            public void run() {
                //同步Token
                syncUserToken();
                //请求虚拟用户Id
                AccountController.getInstance().requestVirtualIdIfNotLogin(context);
            }
        });

        //创建用户登录的Intent
        Intent loginIntent = ActivityNavigator.createIntent(context, LoginActivity.class);
        // Registers the login Intent with ContextInterceptor under the ToLoginAction key, before
        // an interceptor instance is added to HttpClient.
        ContextInterceptor.getInstance().put(ToLoginAction.class, loginIntent);
        //初始化网络请求
        initHttpClient();
    }

    /**
     * 同步Token
     */
    private void syncUserToken() {
        try {
            // Runs only while the flag is unset; the flag is set before the copy, so if reading
            // the temp token throws, the copy is not retried later. A missing temp token copies an
            // empty string.
            if (!AccountPrefs.getInstance(context).hasWalkBindPhone()) {
                AccountPrefs.getInstance(context).setWalkBindPhone(true);
                String temp_token = AccountPrefs.getInstance(context).getString("token_temp", "");
                UserConfig.getInstance(context).setUserIdToken(temp_token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化HttpClient的请求拦截器
     */
    private void initHttpClient() {
        // 添加请求拦截器
        HttpClient.addInterceptor(new ContextInterceptor(AppContext.getContext()));
        //为请求拼接请求参数
        boolean hasParams = ConfigSwitchManager.isEnabled(AppContext.getContext(), "append_user_agent", true);
        // The "append_user_agent" switch defaults to true when no value is stored;
        // ContextInterceptor is added before RequestInterceptor.
        HttpClient.addInterceptor(new RequestInterceptor(AppContext.getContext(), hasParams));
    }

}
