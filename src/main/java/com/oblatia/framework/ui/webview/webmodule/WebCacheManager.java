/*
 * Process-wide singleton that remembers, per key, when a page's API data was last loaded, and uses
 * this to skip preloading a template page within ten minutes. preload builds a load URL from the
 * page URL, the resolved suffix and an env parameter. It runs a WebModuleLoader that renders no
 * HTML and goes straight to the network. The key is marked only when the returned data is
 * non-empty and not "{}". The loader's moduleName is the url passed to preload, so markLoaded and
 * isRecentlyLoaded use the same key.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

public class WebCacheManager {
    private static final String TAG = "WebCache-webview";
    /**
     * Key to the millis of the last successful load. It is a concurrent map because markLoaded
     * runs from the loader's background task while lookups run on the caller's thread.
     */
    ConcurrentHashMap<String, Long> timestamps = new ConcurrentHashMap<>();
    private volatile static WebCacheManager instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static WebCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebCacheManager.class) {
                if (instance == null) {
                    instance = new WebCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否ten分钟之内打开过
     */
    public boolean isRecentlyLoaded(String key) {
        try {
            long time = System.currentTimeMillis();
            Long val = timestamps.get(key);
            if (val != null) {
                if (time - val > 10 * 60 * 1000) {
                    timestamps.remove(key);
                    return false;
                }
            }
            if (val != null && val != 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 更新时间戳
     */
    public void markLoaded(String key) {
        long time = System.currentTimeMillis();
        timestamps.put(key, time);
    }


    /**
     * 预加载模板页的API数据，十分钟内已加载过的页面跳过
     */
    public void preload(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            return;
        }
        boolean hasCache = WebCacheManager.getInstance().isRecentlyLoaded(url);
        if (!hasCache) {
            WebModuleLoader loader = new WebModuleLoader();
            int identify = AccountManager.getInstance().getUserIdentify(context);
            // The resolved suffix for the user's identity is concatenated directly onto the url
            // before the env parameter is added.
            String loadUrl = appendEnv(context, url + WebViewController.getInstance().resolveUrl(url, identify));
            //添加回调,以便更新时间戳
            loader.setApiCallback(new WebModuleCallback() {
                @Override
                public void onEmpty() {

                }

                @Override
                public void onApiLoaded(String moduleName, String data) {

                }

                @Override
                public void onApiLoadedWithData(String moduleName, String cachedData, String data) {
                    Logger2.log(TAG, "预加载已经完成API加载:" + moduleName + ",Data:" + data);
                    if (!StringUtils.isEmpty(data) && !StringUtils.isEqual(data, "{}")) {
                        WebCacheManager.getInstance().markLoaded(moduleName);
                    }
                }
            });
            // Flags: no HTML render, network forced with no cached render first, and the network
            // step not skipped.
            loader.preloadModule(AppContext.getInstance(), loadUrl, url, false, true, false);
        } else {
            Logger2.log(TAG, "缓存预加载失败:hasCache：" + hasCache + ",isLoad:");
        }

    }

    /**
     * For any other environment, env stays empty and appendParam adds a bare "env" key.
     */
    private String appendEnv(Context context, String url) {
        String env = "";
        ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
        switch (environment) {
            case PRODUCT:
                env = "prod";
                break;
            case TEST:
                env = "test";
                break;
            case PRE_PRODUCT:
                env = "yf";
                break;
        }
        return appendParam(url, "env", env);
    }

    /**
     * Picks '&' when a query already exists, else '?'. For example, ("p?a=1", "env", "test") gives
     * "p?a=1&env=test", and ("p", "env", "") gives "p?env". An empty url is returned unchanged.
     */
    private String appendParam(String url, String key, String param) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += key;
            if (!TextUtils.isEmpty(param)) {
                url += "=" + param;
            }

        }
        return url;
    }


}
