/*
 * Decides whether a page URL can be shown through a local template and, if so, starts loading it.
 * It reads the module config for the mywtb_name query value, picks the entry keyed by the URL
 * path, and requires the entry's index file to exist. It then reads that HTML through
 * WebHtmlModule and requests the entry's API data through WebApiModule. setCallback and
 * setApiCallback must come before preloading, because their values are handed to the modules at
 * that point. loaded records whether the template path was taken.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.webview.d.WebModuleUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.json.JSONObject;

public class WebModuleLoader {
    private WebApiModule apiModule = new WebApiModule();
    private WebHtmlModule htmlModule = new WebHtmlModule();
    private WebViewProvider moduleCallback;
    private WebModuleCallback apiCallback;

    private boolean loaded = false;

    /**
     * Only attaches the view to the API module; nothing is rendered.
     */
    public void loadIntoView(CustomWebView webView) {
        apiModule.setWebView(webView);
    }


    public void setCallback(WebViewProvider webViewProvider) {
        moduleCallback = webViewProvider;
    }

    public void setApiCallback(WebModuleCallback callback) {
        this.apiCallback = callback;
    }

    public boolean isLoaded() {
        return loaded;
    }


    public WebView getWebView() {
        return apiModule.getWebView();
    }

    public void loadHtmlIntoView(CustomWebView webView) {
        htmlModule.loadHtmlIntoView(webView);
    }

    public WebHtmlModule getHtmlModule() {
        return htmlModule;
    }

    /**
     * Asks a page-side object named local_obj to show the current document markup. It acts only
     * after preloadModule started an HTML read that has set the path.
     */
    public void showSource(CustomWebView webView) {
        if (htmlModule.getHtmlPath() != null) {
            webView.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

    }

    public WebApiModule getApiModule() {
        return apiModule;
    }

    /**
     * Attaches the view, then renders data that arrived before any loaded view existed.
     */
    public void bindWebView(WebView webView) {
        apiModule.setWebView(webView);
        apiModule.loadCachedData();
    }

    /**
     * Network-only request without a cached render. It relies on preloadModule having configured
     * apiModule.
     */
    public void loadApi(final Context context) {
        apiModule.requestData(context, false, moduleCallback);
    }

    /**
     * 预加载模板页：渲染HTML并请求API数据
     */
    public boolean preload(Context context, String url, String origin_h5) {
        return preloadModule(context, url, origin_h5, true, false, false);
    }

    /**
     * Returns true only when the URL has mywtb_name, a config exists with an entry for the path,
     * and the index file exists. When offline, cached data must also exist and nocache must be
     * true. Config, JSON or other exceptions give false.
     */
    public boolean preloadModule(Context context, String url, String origin_h5, boolean needRenderHtml, boolean forceLoadNetworkData, boolean onlyLoadNetworkData) {
        try {
            Logger2.log("webmodule", "preload:" + url+",orgin_h5:"+origin_h5);
            Uri uri = Uri.parse(url);
            String name = uri.getQueryParameter("mywtb_name");
            if (!StringUtils.isBlank(name)) {
                String nameParam = StringUtils.join("mywtb_name=", name);
                String config = WebModuleUtils.getInstance().getWebModuleConfig(context, nameParam);
                if (!StringUtils.isBlank(config)) {
                    JSONObject object = new JSONObject(config);
                    // The config key is the path without its leading slash: "/a/b" looks up "a/b".
                    String path = uri.getPath();
                    if (StringUtils.startsWith(path, "/")) {
                        path = path.substring(1, path.length());
                    }
                    JSONObject data = object.optJSONObject(path);
                    if (data == null) {
                        return false;
                    }
                    String indexFile = data.optString("index");
                    String moduleRoot = WebModuleUtils.getInstance().getCacheRoot(context, nameParam);
                    String htmlPath = moduleRoot + File.separator + indexFile;
                    boolean fileExists = new File(htmlPath).exists();
                    if (!fileExists) {
                        if (ConfigManager.getInstance(AppContext.getInstance()).isDebug()) {
                            ToastHelper.showToast(AppContext.getInstance(), "不走模板，模板不存在：" + htmlPath);
                        }
                        return false;
                    }
                    Logger2.log("webmodule", "准备preload");
                    Logger2.log("webmodule", "进行preload");
                    if (needRenderHtml) {
                        htmlModule.loadHtml(context, url, nameParam, indexFile, moduleCallback);
                    }
                    // The page query is added to the entry's api. For example, api "x" with query
                    // "id=3" gives "x?id=3". The cache prefix uses the bare api, so the cache key
                    // does not vary with the query.
                    String api = data.optString("api");
                    String query = uri.getQuery();
                    if (!StringUtils.isBlank(query)) {
                        if (StringUtils.matches(api, "?")) {
                            api = api + "&" + query;
                        } else {
                            api = api + "?" + query;
                        }
                    }
                    apiModule.setApiUrl(api);
                    apiModule.setCachePrefix(data.optString("api"));
                    apiModule.setCallback(apiCallback);
                    apiModule.setModuleName(origin_h5);
                    // 没有缓存的HTML时才先渲染缓存数据
                    boolean nocache = !new File(htmlPath + "-cache.html").exists();
                    if (!forceLoadNetworkData) {
                        if (data.has("nocache") && data.optInt("nocache") == 1) {
                            nocache = false;
                        }
                        //load api
                        apiModule.requestDataInBackground(context, nocache, moduleCallback, onlyLoadNetworkData);
                    } else {
                        // Forced network loads never render stored data first.
                        apiModule.requestDataInBackground(context, false, moduleCallback, onlyLoadNetworkData);

                    }
                    loaded = true;
                    // 无网络时只有存在可用的缓存数据才算走了模板
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        String cachedData = null;
                        if (!StringUtils.isEmpty(apiModule.cachePrefix) && !StringUtils.isEmpty(apiModule.apiUrl)) {
                           cachedData = PreferenceUtils.get(apiModule.cachePrefix + apiModule.moduleName.hashCode(), context);
                        }
                        if (nocache && !TextUtils.isEmpty(cachedData)) {
                            loaded = true;
                        } else {
                            loaded = false;
                        }
                    }
                    if (ConfigManager.getInstance(AppContext.getInstance()).isDebug() && loaded) {
                        ToastHelper.showToast(AppContext.getInstance(), "当前页走了模板：" + name);
                    }
                    return loaded;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
