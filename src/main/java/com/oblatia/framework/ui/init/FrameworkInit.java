/*
 * Sets up the app's framework services when the app starts. init() runs its body only once per
 * instance, guarded by the initialized flag. It configures the WebView controller, the HTTP stack
 * (interceptors on HttpClient; handlers, converters and interceptors on MountainClient), storage,
 * URL routing, downloads and analytics. initThread(), annotated with Thread(true), sets up
 * preferences, image upload, statistics, logging and APM. Two activity lifecycle callbacks hold
 * work until an Activity is created: one starts HTTP DNS and logs the URLs recorded before that
 * point, the other posts an A/B test init and a device info report. The recordRequests flag and
 * the applicationRequests list are shared between the recording interceptor and the HTTP DNS
 * callback.
 */
package com.oblatia.framework.ui.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.quavolix.wukong.analytics.BiAgent;
import com.oblatia.app.common.door.BaseDoorHandler;
import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.common.apm.app.ApmAgent;
import com.oblatia.detector.DetectorManager;
import com.oblatia.dilutions.UriRouter;
import com.oblatia.dilutions.intercept.CacheEntry;
import com.oblatia.dilutions.intercept.RouteInterceptor;
import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.devicedns.DeviceDnsManager;
import com.oblatia.framework.http.CommonParamsInterceptor;
import com.oblatia.framework.http.RequestInterceptor;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.http.params.HttpParamsManager;
import com.oblatia.framework.httpdns.HttpDnsManager;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.UploaderConfig;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.statistics.GaManager;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.storage.StorageManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.abtest.controller.ABTestController;
import com.oblatia.framework.ui.cache.staticres.StaticResourceController;
import com.oblatia.framework.ui.header.ErrorCodeInterceptor;
import com.oblatia.framework.ui.header.HeaderInterceptor;
import com.oblatia.framework.ui.header.HeaderSetup;
import com.oblatia.framework.ui.header.ResponseInterceptor;
import com.oblatia.framework.ui.init.interceptor.SwitchInterceptor;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.webview.WebViewConfig;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.widgets.expression.ExpressionManager;
import com.oblatia.framework.util.DateFormatter;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.mountain.MountainClient;
import com.oblatia.sdk.common.http.mountain.MountainHandlerRegistry;
import com.oblatia.sdk.common.http.request.HttpRequest;
import com.oblatia.sdk.common.http.volley.converter.ParamEncodeConverter;
import com.oblatia.sdk.common.http.volley.converter.RequestParamConverter;
import com.oblatia.sdk.common.log.LogManager;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.init.WrapperInit;
import com.oblatia.usopp.annotations.FrameworkApplication;
import com.oblatia.usopp.annotations.Usopp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Usopp("")
public class FrameworkInit {


    /**
     * Set by the first init() call; later calls see true and return before any setup runs.
     */
    private boolean initialized = false;

    @FrameworkApplication
    public void init() {
        if (!initialized){
            initialized = true;
        }else {
            return;
        }
        //init webview
        final Context context = AppContext.getContext();
        // The static interceptEnabled flag is set before the controller instance is initialized
        // with a default-built WebViewConfig and a null third argument.
        WebViewController.interceptEnabled = true;
        WebViewController.getInstance().init(context, WebViewConfig.newBuilder().build(), null);
        // Networking is set up first, so HttpClient and MountainClient are configured before
        // storage, routing, download and analytics setup run.
        initNetwork();
        StorageManager.init(context);
        WrapperInit.init(context);
        ConfigManager configManager = ConfigManager.getInstance(context);
        // DateFormatter is initialized only outside the test environment.
        if (!configManager.isTestEnvironment()) {
            DateFormatter.getInstance().init(context);
        }

        // Called only to create the singleton; the returned instance is discarded.
        ProtocolUIManager.getInstance();
        initUrlRouting(AppContext.getContext());
        initReserved();
        initSwitchChecker();
        initDownload();
        registerDeviceInfoCollector();
        initAnalytics();
        // Puts a handler under the "H5Source" key; when onDoorChanged is called for it, the JSON
        // payload and open state go to StaticResourceController to parse the static resource
        // config.
        ConfigSwitchManager.listeners.put("H5Source", new BaseDoorHandler() {
            @Override
            public void onDoorChanged(Context context, String key, JSONObject object, boolean open) {
                StaticResourceController.getInstance().parseResourceConfig(context, object, open);
            }
        });
    }

    private void initAnalytics() {
        BiAgent.init();
    }

    private void initDownload() {
        DownloadManager.getInstance(AppContext.getContext()).init(AppContext.getApplication());
    }

    private void initReserved() {
    }

    @Cost
    private void initNetwork() {
        final Context context = AppContext.getContext();
        // The switch is read once, with default false, and the same value drives three steps:
        // HttpClient.init gets its negation, HTTP DNS and its lifecycle callback are skipped when
        // it is true, and MountainClient debug is set to its negation.
        boolean disableHttpDns = ConfigSwitchManager.getSwitch(context, "DisableHttpDNS", false);
        initNetworkStack(context, disableHttpDns);
        initHttpClient();
        initHttpDnsAndLifecycle(context, disableHttpDns);
        initHttpEngine(disableHttpDns);

        // getInstance receives a null Context, and the application context is supplied afterwards
        // through init.
        PhotoManager.getInstance((Context) null).init(AppContext.getContext());
    }

    @Cost
    private void initHttpEngine(boolean disableHttpDns) {

        // With DisableHttpDNS off (the default), this becomes setDebug(true); with it on,
        // setDebug(false).
        MountainClient.setDebug(!disableHttpDns);
        // This replaces the adapter set at the end of initNetworkStack, so the instance created
        // here is the one left in place.
        MountainClient.setEngineAdapter(new MountainEngineAdapter
        ());
    }

    @Cost
    private void initHttpClient() {
        // The provider is installed before HttpParamsManager.init, then HeaderSetup.setup runs;
        // the same three calls already ran in initHttpClientDefaults during initNetworkStack.
        HttpParamsManager.setProvider(new RequestHeaderProvider());
        HttpParamsManager.init(AppContext.getContext());

        HeaderSetup.setup();
    }

    @Cost
    private void initHttpDnsAndLifecycle(Context context, boolean disableHttpDns) {
        ActivityStackHolder activityStackHolder;
        // With the DisableHttpDNS switch on, this callback is never registered, so HTTP DNS is not
        // started and recordRequests is cleared here instead.
        if (disableHttpDns) {
            recordRequests = false;
        }
        if (!disableHttpDns) {
            // HTTP DNS is initialized here with the test-environment flag, but start() is only
            // called later, when the first Activity is created.
            HttpDnsManager.getInstance().init(context, ConfigManager.getInstance(context).isTestEnvironment());
            activityStackHolder = ActivityStackHolder.getInstance();
            activityStackHolder.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    try {
                        // The count is 0 only until the first Activity is created; the increment
                        // makes every later onActivityCreated skip this block, so start() and the
                        // log run once.
                        if (activityCreatedCount == 0) {
                            HttpDnsManager.getInstance().start();
                            activityCreatedCount++;
                            // From here on RequestRecordingInterceptor stops adding URLs, so the
                            // list holds only requests sent before the first Activity.
                            recordRequests = false;
                            // Example: if two requests went out before the first Activity, the log
                            // holds the header line followed by two lines, each "==>" plus a URL.
                            if (applicationRequests.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("application阶段请求的接口可能导致接口请求量暴增：\n");
                                // Iterating a synchronizedList requires holding its lock by hand;
                                // concurrent adds from the interceptor wait until the loop ends.
                                synchronized (applicationRequests) {
                                    for (String url : applicationRequests) {
                                        sb.append("==>").append(url).append("\n");
                                    }
                                }
                                Logger2.log(sb.toString());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from starting HTTP DNS or building the log is printed and
                        // swallowed, so the Activity is still created.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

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

    private void initSwitchChecker() {
        // A toast is intercepted (true) whenever the app state does not report foreground, and
        // also when reading that state throws; only a foreground app returns false.
        ToastHelper.setInterceptor(new ToastHelper.ToastInterceptor() {

            @Override
            public boolean shouldIntercept() {
                try {
                    if (ActivityStackHolder.getInstance().getAppState().isForeground()) {
                        //全前台
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Goes from 0 to 1 on the first Activity creation and is never incremented again.
     */
    private int activityCreatedCount = 0;
    /**
     * Starts true so requests are recorded from process start; volatile so the false written by
     * the lifecycle callback is seen by request threads running the interceptor.
     */
    private volatile boolean recordRequests = true;
    /**
     * Wrapped as synchronized because adds come from network threads; it only grows, and nothing
     * in this class clears it.
     */
    private List<String> applicationRequests = Collections.synchronizedList(new ArrayList<String>());

    @Cost
    private void initNetworkStack(final Context context, boolean disableHttpDns) {
        // Interceptors are added to HttpClient before HttpClient.init runs, and the Mountain
        // handlers and converters are registered before the engine adapter is set.
        initHttpInterceptors();
        initHttpEncoding(disableHttpDns);
        initUserAgentHeaders();
        initDataHandlers();
        initRequestFactories();
        initHttpClientDefaults();
        MountainClient.setEngineAdapter(new MountainEngineAdapter
        ());
    }

    private void initHttpClientDefaults() {
        HttpParamsManager.setProvider(new RequestHeaderProvider());
        HttpParamsManager.init(AppContext.getContext());

        HeaderSetup.setup();
    }

    @Cost
    private void initHttpEncoding(boolean disableHttpDns) {
        // The second argument is true unless DisableHttpDNS is on; the charset is fixed to utf-8.
        HttpClient.init(AppContext.getContext(), !disableHttpDns, "utf-8");
    }

    @Cost
    private void initHttpInterceptors() {
        // Http请求拦截器
        if (ConfigManager.getInstance(AppContext.getContext()).isTestEnvironment()) {
            // Recording is attached only in the test environment, so applicationRequests stays
            // empty everywhere else.
            HttpClient.addInterceptor(new RequestRecordingInterceptor());
        }
        // SwitchInterceptor is added only when its own isEnabled check passes for the app context.
        if (SwitchInterceptor.isEnabled(AppContext.getContext())) {
            HttpClient.addInterceptor(new SwitchInterceptor());
        }
    }

    @Cost
    private void initUserAgentHeaders() {
        HttpClient.addInterceptor(new CommonParamsInterceptor(AppContext.getContext()));
        // "append_user_agent" defaults to true and is read once, so RequestInterceptor keeps the
        // value it had at startup.
        final boolean appendUA = ConfigSwitchManager.getSwitch(AppContext.getContext(), "append_user_agent", true);
        HttpClient.addInterceptor(new RequestInterceptor(AppContext.getContext(), appendUA));
        HttpClient.setRequestParamsFactory(new HttpClient.RequestParamsFactory() {
            @Override
            public HttpRequest.Params create(String url, int method, HttpBizProtocol httpBizProtocol, MapRequestParams multipartParams) {
                // Params starts with null or zero fields and is then filled from the factory
                // arguments.
                HttpRequest.Params params = new HttpRequest.Params(null, 0, null, null);
                params.url = url;
                params.method = method;
                params.protocol = httpBizProtocol;
                params.requestParams = multipartParams;
                //统一增加Headers
                if (null != httpBizProtocol) {
                    if (httpBizProtocol instanceof RequestParams) {
                        params.headers = ((RequestParams) httpBizProtocol).getHeaders();
                    } else {
                        params.headers = httpBizProtocol.buildHeaders();
                    }
                }
                return params;
            }
        });
    }

    @Cost
    private void initDataHandlers() {
        // Registered in this order: header, response, then error code.
        MountainHandlerRegistry.getInstance().register(new HeaderInterceptor());
        MountainHandlerRegistry.getInstance().register(new ResponseInterceptor());
        MountainHandlerRegistry.getInstance().register(new ErrorCodeInterceptor());
    }

    @Cost
    private void initRequestFactories() {
        // RequestParamConverter is added first and ParamEncodeConverter last, with the optional
        // interceptors in between.
        MountainClient.addParamConverter(new RequestParamConverter());
        if (SwitchInterceptor.isEnabled(AppContext.getContext())) {
            MountainClient.addInterceptor(new SwitchInterceptor());
        }

        // In the test environment, Mountain requests are recorded as well, feeding the same
        // applicationRequests list.
        if (ConfigManager.getInstance(AppContext.getContext()).isTestEnvironment()) {
            MountainClient.addInterceptor(new RequestRecordingInterceptor());
        }
        MountainClient.addParamConverter(new ParamEncodeConverter());
    }

    private void initLogger(Context context) {
        // PRE_PRODUCT and TEST both call LogManager.init with true, true; every other environment
        // gets false, false.
        ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
        if (environment == ConfigManager.Environment.PRE_PRODUCT) {
            LogManager.init(context, true, true);
        } else if (environment == ConfigManager.Environment.TEST) {
            LogManager.init(context, true, true);
        } else {
            LogManager.init(context, false, false);
        }
    }

    // 记录首个Activity创建前发出的请求
    private class RequestRecordingInterceptor implements Interceptor {
        /**
         * Adds the full URL of each request while recordRequests is true, then proceeds with the
         * same request; repeated URLs are added once per request.
         */
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            if (recordRequests ){
                String key = request.url().toString();
                applicationRequests.add(key);
            }
            return chain.proceed(request);
        }
    }

    /**
     * Returns the text after the last dot: "a.b.C" gives "C" and "a.b." gives "b", since split
     * drops trailing empty strings. A name without dots comes back unchanged, and "." also comes
     * back unchanged because its split has length 0.
     */
    public String getSimpleName(String className) {
        String[] classArr = className.split("\\.");
        if (classArr.length > 0) {
            className = classArr[classArr.length - 1];
        }
        return className;
    }

    /**
     * Writes one warning line: the prefix, the caller's simple name, four spaces, then the simple
     * class name, method name and argument types reduced to simple names.
     */
    public void log(String TAG, String perStr, String methodType, String className, String caller, String methodName, String argsString) {
        String[] callerArr = caller.split("\\.");
        if (callerArr.length > 0) {
            caller = callerArr[callerArr.length - 1];
        }

        String[] methodArr = className.split("\\.");
        if (methodArr.length > 0) {
            className = methodArr[methodArr.length - 1];
        }


        // Only the text before the first ';' is used, split on commas; for example
        // "java.lang.String,int;x" becomes "String,int".
        String[] agsArray = argsString.split(";")[0].split(",");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < agsArray.length; i++) {
            builder.append(getSimpleName(agsArray[i]));
            if (i + 1 < agsArray.length) {
                builder.append(",");
            }
        }
        Log.w(TAG, perStr + caller + "    " + className + "." + methodName + "(" + builder.toString() + ")");
    }

    public void initAtom() {

    }

    @FrameworkApplication
    @com.oblatia.usopp.annotations.Thread(true)
    public void initThread() {

        initPreferences();
        initImageUploader();
        initStatistics();

        // DeviceDnsManager is initialized only when one of these three package checks passes.
        if (AppPackageChecker.isMainApp() || AppPackageChecker.isPregnancyApp()
                || AppPackageChecker.isPregnancyAppVariant()) {
            DeviceDnsManager.getInstance().init();
        }

        initSkinProtocol();

        final Context context = AppContext.getContext();
        // Logging is configured only after preferences, image upload, statistics and the skin
        // protocol are set up.
        initLogger(context);

        ExpressionManager.getInstance().init(context);

        initNoop();

        initApm();
    }

    @Cost
    private void initPreferences() {
        PreferenceUtils.init(AppContext.getContext());
    }

    private void initApm() {
        // This switch can only turn APM off; when it is not on, ApmAgent.enabled keeps its current
        // value.
        if (ConfigSwitchManager.isSwitchOn(AppContext.getContext(), "apm_disable")) {
            ApmAgent.enabled = false;
        }
    }

    private void initNoop() {
    }


    private void initImageUploader() {
        try {
            // Any exception while building the common params or initializing the uploader is
            // printed and ignored, so initThread continues with statistics.
            BizHttpManager bizHttpManager = new BizHttpManager(AppContext.getContext());
            RequestParams params = BizHttpManager.createRequestParams(AppContext.getContext(), bizHttpManager.getCommonParams());
            UploaderConfig config = UploaderConfig.newBuilder()
                    .setRequestParams(params)
                    .build();
            ImageUploader.getInstance().init(AppContext.getContext(), config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStatistics() {
        Context context = AppContext.getContext();
        StatisticsConfig config = new StatisticsConfig();
        // whitelistEnabled follows the "GABatch" switch, which defaults to true.
        config.whitelistEnabled = ConfigSwitchManager.getSwitch(context, "GABatch", true);
        GaManager.getInstance(context).setConfig(config);
        GaConstant.biActiveUploaded.set(true);
    }

    @Cost
    private void initUrlRouting(Context context) {
        List<String> configFiles = new ArrayList<>();
        // The router is initialized with one config file name.
        configFiles.add("uiInterpreter.conf");
        UriRouter.init(context, configFiles);
        UriRouter.getInstance().addModule("wukong");
        UriRouter.getInstance().setInterceptor(new RouteInterceptor() {

            @Override
            public boolean matchUrl(String url) {
                // Matches blank URLs and any URL that contains "//web/".
                return StringUtils.isBlank(url) || url.contains("//web/");
            }

            @Override
            public boolean interceptUrl(String url) {
                // A blank URL does nothing. For a web URL, the decoded "params" query value is
                // re-encoded onto the web route; for example, the value "a b" is appended as
                // "a%20b", and a missing or empty value opens the bare route.
                if (StringUtils.isBlank(url)) {
                    //参数为空
                } else if (url.contains("//web/")) {
                    //URL为网页的时候
                    Uri uri = Uri.parse(url);
                    String param = uri.getQueryParameter("params");
                    if (StringUtils.isEmpty(param)) {
                        UriRouter.getInstance().open("oblatia:///web");
                    } else {
                        UriRouter.getInstance().open("oblatia:///web?params=" + Uri.encode(param));
                    }
                }
                // Returns false on every branch, including after the web route has been opened.
                return false;
            }

            @Override
            public boolean matchEntry(CacheEntry cacheEntry) {
                // Cache entries are never matched or intercepted.
                return false;
            }

            @Override
            public boolean interceptEntry(CacheEntry cacheEntry) {
                return false;
            }

        });
    }

    private void initSkinProtocol() {
        // Gets an RnProtocol implementation from the default interpreter and calls skinInit on it.
        ProtocolInterpreter.getDefault().create(RnProtocol.class).skinInit();
    }

    /**
     * Set on the first Activity creation, so the device task is posted only once per instance.
     */
    private boolean deviceInfoCollected = false;

    private void registerDeviceInfoCollector() {
        ActivityStackHolder.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!deviceInfoCollected) {
                    deviceInfoCollected = true;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            ABTestController.getInstance(AppContext.getContext()).requestABTestInit(new HashMap<String, String>());
                            reportDeviceInfo();
                        }
                    };
                    // Posted under the key "collect_device_info" with zero delay; inside the task,
                    // the A/B test init with an empty map runs before the device report.
                    TaskManager.getInstance().postRunnableDefaultDelayed("collect_device_info", runnable, 0L);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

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

    private void reportDeviceInfo() {
        // The whole report is skipped when isMenstrualCycle returns true.
        if (AppPackageChecker.isMenstrualCycle()) {
            return;
        }
        // The signed JSON is sent as the body of a POST to "/v2/dev"; the result is not read, and
        // any exception is printed and swallowed.
        String json = DetectorManager.getInstance(AppContext.getContext()).toSignedJson();
        try {
            MountainClient.newInstance("https://users.example", null).newRequest().method("POST").path("/v2/dev").body(json).build().execute();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
