/*
 * Process-wide hub for web view features, reached through getInstance. It owns the WebViewManager
 * created by the first init, a lazily created DownloadHelper, the host whitelist, the extra
 * params, the user-agent append flag stored in a cache file, and a floating top-right button.
 * resolveUrl, getParams and setManagerList return empty results or do nothing until init has built
 * the manager. applyPolicy combines the HTTP host checker with flags on each model to decide
 * whether a page runs in restricted link-intercept mode, and sets the static forcedPure flag when
 * it does.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavolix.cache.AbstractQuavolixCache;
import com.oblatia.framework.http.HttpHostChecker;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.CacheManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * webview 的业务控制中心
 *
 */
public class WebViewController {
    private static final String TAG = "WebViewController";

    /**
     * 单例
     */
    private static WebViewController instance;

    private boolean enabled = true;		// 是否启用
    /**
     * Entries may have leading dots or mixed case; hostMatches normalizes both.
     */
    private List<String> hostWhitelist = new ArrayList<String>();	// 域名白名单

    // 是否要拦截禁用
    public static boolean interceptEnabled = true;
    // 强制外链
    public static boolean forcedPure = false;
    /**
     * webView 生命周期的回调接口
     */
    private WebViewLifecycleCallback callbacks;

    /**
     * webView 管理类
     */
    private WebViewManager manager;

    /**
     * 长链参数
     */
    private WebViewParamsExtra extra;

    /**
     * 初始化需要的参数封装
     */
    private WebViewConfig config;

    /**
     * 下载工具类
     */
    private DownloadHelper downloadHelper;
    private Context context;

    /**
     * The cache file and key for the user-agent append flag; the flag counts as true when it has
     * never been saved.
     */
    private static final String APPEND_UA_CACHE_FILE = "append_useragent_file";
    private static final String KEY_APPEND_UA = "is_append_useragent";

    /**
     * 右上角悬浮按钮相关
     */

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView floatButton;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static WebViewController getInstance() {
        if (instance == null) {
            instance = new WebViewController();
        }
        return instance;
    }

    /**
     * 可扩展参数
     *
     * @return 拓展参数
     */
    public WebViewParamsExtra getExtra() {
        return extra;
    }

    public void setExtra(WebViewParamsExtra extra) {
        this.extra = extra;
    }

    /**
     * 获取下载器，如果无下载器，则创建一个新的下载器
     */
    public DownloadHelper getDownloadHelper() {
        // Every caller, including DownloadButtonController, shares this one helper, so listeners
        // added through addDownloadListener see all downloads started through it.
        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper();
        }
        return downloadHelper;
    }

    public void addDownloadListener(DownloadHelper.DownloadStatusListener listener) {
        getDownloadHelper().addListener(listener);
    }

    public void removeDownloadListener(DownloadHelper.DownloadStatusListener listener) {
        getDownloadHelper().removeListener(listener);
    }

    /**
     * 初始化的时候需要用到的工具，任意组件用到之前记得初始化
     */
    public void init(final Context context, WebViewConfig config, final WebViewLifecycleCallback callback) {
        try {
            // Only the first call, while no context is stored, does any work; later calls ignore
            // their arguments, so config and callbacks cannot be replaced this way. Exceptions are
            // printed and swallowed, so a failure can leave, for example, the manager created but
            // the X5 task not queued.
            if (this.context == null) {
                this.context = context;
                this.config = config;
                this.callbacks = callback;
                long startTime = System.currentTimeMillis();
                manager = new WebViewManager(context, this.config);
                Logger2.log(TAG, "==> new WebViewManager   耗时：" + (System.currentTimeMillis() - startTime));
                // On that model the system WebView is forced before the X5 setup task is queued.
                if (Build.MODEL.equals("M351")) {
                    startTime = System.currentTimeMillis();
                    QbSdk.forceSysWebView();    // 该机型强制使用系统WebView
                    Logger2.log(TAG, "==>  forceSysWebView   耗时：" + (System.currentTimeMillis() - startTime));
                }

                // 异步初始化腾讯x5
                startTime = System.currentTimeMillis();
                // X5 setup and manager.preload run on a background task, so the time logged after
                // this call covers only queuing the task, not the setup itself.
                AsyncTaskManager.addTaskWithMsg(context, "", new AsyncTaskManager.TaskCallback() {
                    @Override
                    public Object onExcute() {
                        try {
                            QbSdk.initX5Environment(context, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The manager field is read when the task runs, so it is checked for null
                        // there.
                        if (manager != null) {
                            manager.preload();// 提前加载一个webview
                        }
                        return null;
                    }

                    @Override
                    public void onFinish(Object o) {

                    }
                });
                Logger2.log(TAG, "==> initX5Environment   耗时：" + (System.currentTimeMillis() - startTime));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 是否安装了 Google WebView
     */
    private boolean hasGoogleWebView(Context context) {
        try {
            return PackageUtil.isInstalled(context, "com.google.android.webview");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public WebViewLifecycleCallback getCallbacks() {
        return callbacks;
    }

    public WebViewManager getManager() {
        return manager;
    }

    /**
     * 检查 关键字替换后的Url
     */
    public String resolveUrl(String key, int type) {
        // Returns "" when init has not built the manager or when the lookup throws.
        String url = "";
        try {
            if (manager == null)
                return url;
            url = manager.getUrl(key, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    public HashMap<String, String> getParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Returns an empty map before init; after init it uses the static WebViewManager.getParams
        // with the stored context.
        if (this.manager != null) {
            params = WebViewManager.getParams(context, url);
        }
        return params;
    }

    public void setManagerList(List<String> list) {
        if (manager != null) {
            manager.setList(list);
        }
    }

    /**
     * 获取config 有可能返回默认Config
     */
    public WebViewConfig getConfigOrDefault() {
        // Builds an all-default config (null URL and title, type 0, cacheable true) and keeps it,
        // so later calls return that same object and the warning is logged only once.
        if (config == null) {
            config = WebViewConfig.newBuilder().build();
            Logger2.warn("WebViewConfig", "为了防止NPE 设置了默认的Config,请检查代码!!!");
        }
        return config;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** 获取域名白名单列表 */
    public List<String> getWhitelist() {
        return hostWhitelist;
    }

    public void setWhitelist(List<String> list) {
        hostWhitelist = list;
    }

    /** 判断当前链接是否属于白名单域名 */
    public boolean matchesWhitelist(String url) {
        try {
            // A null or empty whitelist, a null URL, or a URL with no host all give false. The
            // host is lowercased, so matching ignores case.
            if (hostWhitelist != null && hostWhitelist.size() != 0 && url != null) {
                String host = Uri.parse(url.trim()).getHost();
                if (host == null || host.length() == 0)
                    return false;
                host = host.toLowerCase(Locale.US);
                for (String str : hostWhitelist) {
                    if (hostMatches(host, str))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Matches the exact domain or any subdomain of it. For the entry ".Example.com", d becomes
     * "example.com": "a.example.com" matches, but "badexample.com" does not, because the suffix
     * must start with a dot. An entry made only of dots never matches.
     */
    private static boolean hostMatches(String host, String domain) {
        if (domain == null)
            return false;
        String d = domain.trim().toLowerCase(Locale.US);
        while (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.length() == 0)
            return false;
        return host.equals(d) || host.endsWith("." + d);
    }

    /**
     * 保存追加UserAgent状态
     */
    public void saveAppendUserAgent(boolean isAppend) {
        // Write failures are printed and ignored.
        try {
            AbstractQuavolixCache cache = CacheManager.getInstance().getCache(APPEND_UA_CACHE_FILE);
            cache.put(KEY_APPEND_UA, isAppend);
            cache.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取追加UserAgent状态
     *
     * @return 是否追加当前app信息到UserAgent中
     */
    public boolean loadAppendUserAgent() {
        // Gives true when the cache is null, the key is missing or the read throws.
        boolean isAppend = true;
        try {
            AbstractQuavolixCache cache = CacheManager.getInstance().getCache(APPEND_UA_CACHE_FILE);
            if (cache != null) {
                if (cache.containsKey(KEY_APPEND_UA)) {
                    isAppend = cache.get(KEY_APPEND_UA, boolean.class);
                } else {
                    isAppend = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAppend;
    }

    public void showFloatButton(Activity activity, final WebView webView) {
        try {
            hideFloatButton();
            windowManager = (WindowManager) activity.getSystemService(android.content.Context.WINDOW_SERVICE);    //获取系统服务
            int imageSize = DeviceUtils.dpToPx(activity.getApplicationContext(), 50.0F);
            // A 50dp square application window anchored at the top right; FLAG_NOT_FOCUSABLE keeps
            // key input with the activity underneath.
            layoutParams = new WindowManager.LayoutParams(imageSize, imageSize,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            floatButton = new ImageView(activity.getApplicationContext());

            floatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        // A click becomes the JS event "onRightTopLayerClick" with an empty
                        // payload, sent to the web view captured when the button was shown.
                        JSBridgeDispatcher.getInstance().dispatchListener(webView, "onRightTopLayerClick", "");
                    }
                }
            });
            // Each call removes the previous button before adding a new one and overwriting the
            // field.
            windowManager.addView(floatButton, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only removes the view; the windowManager and floatButton fields keep their values, and any
     * exception from removal is printed.
     */
    public void hideFloatButton() {
        try {
            if (windowManager != null && floatButton != null)
                windowManager.removeView(floatButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据webViewModel，判断当前页面的拦截处理策略
     */
    public WebViewModel applyPolicy(WebViewModel model) {
        // Restricted mode applies when the URL is non-empty, the model does not ignore the policy,
        // and the host checker rejects the URL or the model is blacklisted. It then sets
        // link-intercept-only, turns on skipping of cookies and cross-domain handling, and sets
        // forcedPure. A forced nav bar afterwards clears only link-intercept-only; for example, a
        // rejected URL with forceNavBar ends with linkInterceptOnly false and skipCookie still
        // true.
        if (model != null) {
            String url = model.getUrl();
            if (StringUtils.isNotEmpty(url)) {
                // 如果禁用列表中包含自己, 或不包含在白名单中
                if (!model.isIgnorePolicy()
                        && (!HttpHostChecker.getInstance().isWhitelisted(url)
                        || model.isInBlacklist())) {
                    model.setLinkInterceptOnly(true);
                    model.setSkipCookie(true);
                    model.setSkipCrossDomain(true);

                    forcedPure = true;
                }
            }

            if (model.isForceNavBar()) {
                model.setLinkInterceptOnly(false);
            }
        }
        return model;
    }

    public boolean isWebPure(){
        // false when no extra has been set.
        return extra != null ? extra.isWebPure() : false;
    }
}
