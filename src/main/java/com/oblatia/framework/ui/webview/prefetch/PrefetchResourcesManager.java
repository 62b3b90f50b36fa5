/*
 * Prefetches web page and applet resources into the shared WebResourceCache so later page loads
 * can be served from it. A page URL passed to prefetchUrls is fetched and parsed with Jsoup, and
 * the absolute src, data-src and link href values that pass isCacheableResource are handed to
 * downloadResource. downloadResource checks the cache, the in-flight set and WebResourceFilter
 * before calling cacheManager.fetch. requestPrefetchData instead asks a remote prefetch API for
 * the resource lists of given target URLs and sends each list down the same download path.
 * prefetchApplet matches a URL against a fixed list of applet paths, asks the RN protocol to
 * prefetch the matched path, and sends the decoded params as an event two seconds after success;
 * static URL sets shared by all calls keep each page and applet from being handled twice.
 */
package com.oblatia.framework.ui.webview.prefetch;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.oblatia.app.common.door.ApiConfig;
import com.oblatia.app.common.door.DoorManager;
import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.app.common.util.TextUtil;
import com.oblatia.dilutions.utils.CallParamUtil;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.http.HttpRequestHelper;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.BaseFrameworkManager;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.oblatia.framework.ui.rn.PrefetchHelper;
import com.oblatia.framework.ui.webview.WebResourceFilter;
import com.oblatia.framework.ui.webview.cache.WebResourceCache;
import com.oblatia.framework.ui.webview.d.WebModuleUtils;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 资源预加载
 */
public class PrefetchResourcesManager extends FrameworkManager {
    private final String spName = "sp_prefetch_resource";
    /**
     * Endpoint and HTTP method read by requestPrefetchData on each request; the field is public
     * and mutable, so other code can replace it before a request is made.
     */
    public static ApiConfig prefetchApi = new ApiConfig("https://news-node.example", "/api/turbo/prefetch", 0);
    private static PrefetchResourcesManager instance = null;
    private WebResourceCache cacheManager = null;
    private Context context = null;
    private final String logTag = "PrefetchResourcesTool";


    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return buildHttpConfig();
    }


    private BizHttpManager requestHelper;

    /**
     * Runs once through getInstance, so AppContext must already hold a context by the first call;
     * the application context is kept so the long-lived singleton does not hold the context
     * AppContext handed back.
     */
    private PrefetchResourcesManager() {
        context = AppContext.getContext().getApplicationContext();
        cacheManager = WebResourceCache.getInstance(context);
        requestHelper = new BizHttpManager(context);
    }

    /**
     * Builds new request params on every call from the stored context and the BizHttpManager
     * config; getHttpBizProtocol returns the same object.
     */
    public RequestParams buildHttpConfig() {
        return BizHttpManager.buildRequestParams(context, requestHelper.getConfig());
    }

    /**
     * Lazy singleton; synchronization makes sure concurrent first callers share a single instance
     * and its caches.
     */
    public static synchronized PrefetchResourcesManager getInstance() {
        if (instance == null) {
            instance = new PrefetchResourcesManager();
        }
        return instance;
    }

    /**
     * 单页预加载: 针对一个页面进行的预加载解析
     *
     * @param urlList
     * @param syncNet 为 true 时在后台任务中解析
     */
    public void prefetchUrlList(ArrayList<String> urlList, boolean syncNet) {
        // A null or empty list does nothing; otherwise the list is copied into an array and passed
        // to prefetchUrls.
        if (urlList != null && urlList.size() > 0) {
            final String[] urls = new String[urlList.size()];
            urlList.toArray(urls);
            prefetchUrls(urls, syncNet);
        }
    }

    /**
     * 预加载页面资源
     *
     * @param urls
     * @param syncNet 为 true 时在后台任务中解析
     */
    public void prefetchUrls(final String[] urls, boolean syncNet) {
        // With syncNet false, the blocking Jsoup fetch and every resource download run on the
        // calling thread.
        if (urls != null && urls.length > 0) {
            if (syncNet) {
                TaskManager.getInstance().postRunnableDefault("parse-preload-html", new Runnable() {
                    @Override
                    public void run() {
                        preloadPageResources(urls);
                    }
                });
            } else {
                preloadPageResources(urls);
            }
        }
    }

    /**
     * Holds both page URLs and applet paths. Page URLs are never removed, so each page is parsed
     * at most once per process; applet paths are removed again when their prefetch fails.
     */
    private static HashSet<String> processedUrls = new HashSet<>();

    private void preloadPageResources(String[] urls) {
        for (String url : urls) {
            if (processedUrls.contains(url)) {
                continue;
            }
            // The URL is marked before it is fetched, so a fetch or parse that throws is not
            // retried on a later call.
            processedUrls.add(url);
            AppContext.getContext();
            try {
                // Blocking network fetch and parse; any exception goes to the catch below, which
                // prints it and moves on to the next URL.
                Document document = Jsoup.connect(url).get();
                // A set, so a resource found under several attributes or elements is downloaded
                // once.
                HashSet<String> respurces = new HashSet<>();
                Elements elements = document.select("[src]");
                Elements elements2 = document.select("[data-src]");
                Elements elements3 = document.select("link[href]");
                for (Element ele : elements) {
                    // The "abs:" prefix makes Jsoup resolve the value against the page URL, so a
                    // relative value such as img/a.png becomes absolute; an unresolvable value
                    // comes back empty and is rejected as blank.
                    String src = ele.attr("abs:src");
                    if (isCacheableResource(src)) {
                        respurces.add(src);
                    }
                }
                for (Element ele : elements2) {
                    String srcfalse = ele.attr("abs:data-src");
                    if (isCacheableResource(srcfalse)) {
                        respurces.add(srcfalse);
                    }
                }
                for (Element ele : elements3) {
                    String link = ele.attr("abs:href");
                    if (isCacheableResource(link)) {
                        respurces.add(link);
                    }
                }
                Logger2.log(logTag, "url : " + url + " , preload res size : " + respurces.size());
                downloadResources(respurces);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Input is lower-cased before matching, so the opt-out marker is found in any letter case;
     * blank URLs are never cacheable.
     */
    private boolean isCacheableResource(String url) {
        if (TextUtil.isBlank(url)) {
            return false;
        }
        url = url.toLowerCase();
        //排除关闭了缓存的资源
        if (url.contains("imycache_off=1")) {
            return false;
        }

        return url.endsWith(".css")
                || url.endsWith("")
                || url.contains(".css?")
                || url.contains("");
    }

    /**
     * The network call runs in onExcute and its result is handed to onFinish; the request body is
     * JSON with the URL array under "targetUrls".
     */
    public void requestPrefetchData(final String[] urls) {
        AsyncTaskManager.addTask(AppContext.getContext(), new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                HttpResult result = null;
                try {
                    RequestParams params = buildHttpConfig();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("targetUrls", urls);
                    String url = prefetchApi.getUrl();
                    int httpMethod = prefetchApi.getMethod();
                    HttpBizProtocol protocol = HttpRequestHelper.buildProtocol(
                            HttpRequestHelper.buildRequest(url, new MapRequestParams(null), params), params, httpMethod);
                    // Any exception while building or sending leaves result null, and onFinish
                    // gets that null.
                    result = requestWithoutParse(new HttpClient(), prefetchApi.getUrl(), prefetchApi.getMethod(), protocol, new JsonRequestBody(map));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    HttpResult httpResult = (HttpResult) result;
                    // The response maps each target URL to its resource set; every set goes
                    // through downloadResources, whose de-duplication also applies across target
                    // URLs.
                    HashMap<String, HashSet<String>> data = null;
                    if (HttpResult.isSuccess(httpResult)) {
                        data = parsePrefetchResponse(httpResult.getResult().toString());
                    }
                    if (data != null && data.size() > 0) {
                        for (String url : data.keySet()) {
                            downloadResources(data.get(url));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Applet paths that already received the prefetch event; entries are never removed, so each
     * path gets at most one event per process.
     */
    private static HashSet<String> sentEventUrls = new HashSet<>();

    /**
     * 根据url集合，下载资源
     *
     * @param urls
     */
    public void downloadResources(HashSet<String> urls) {
        // Null or empty sets are ignored; each URL is handled on its own by downloadResource.
        if (urls == null || urls.size() <= 0) {
            return;
        }
        for (String url : urls) {
            downloadResource(url);
        }
    }

    /**
     * URLs already attempted. Ignored URLs and successful downloads stay here, so they are not
     * checked again; a failed fetch removes its URL so a later call can retry it.
     */
    private HashSet<String> downloadingUrls = new HashSet<>();

    /**
     * 判断资源是不是已经缓存，如果没有缓存，下载入缓存；
     *
     * @param url
     */
    private void downloadResource(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (downloadingUrls.contains(url)) {
            return;
        }
        // The cache lookup takes both the derived key and the raw URL; a cached resource is not
        // added to downloadingUrls.
        String cacheKey = WebResourceCache.getCacheKey(url);
        boolean cached = cacheManager.isCached(cacheKey, url);
        if (cached) {
            Logger2.log(logTag, "已经缓存了，不再解析资源=> %s ", url);
            return;
        }
        if (downloadingUrls.contains(url)) {
            return;
        }
        downloadingUrls.add(url);
        // An ignored URL has already been added above, so WebResourceFilter is not asked about it
        // again.
        if (WebResourceFilter.isIgnored(url, null)) {
            Logger2.log(logTag, "不需要下载这个资源=> %s ", url);
        } else {
            Logger2.log(logTag, "", url);
            // A null return from fetch counts as a failed download.
            if (cacheManager.fetch(url) == null) {
                Logger2.log(logTag, "未下载成功，资源=> %s ", url);
                downloadingUrls.remove(url);
            } else {
                Logger2.log(logTag, "下载成功，资源=> %s ", url);
            }
        }
    }

    /**
     * 是否已经缓存
     **/
    public boolean isResourceCached(String host, String url) {
        // Blank URLs count as not cached; otherwise the raw URL is looked up with contains, unlike
        // downloadResource, which checks the derived cache key.
        if (TextUtil.isBlank(url)) {
            return false;
        }
        return cacheManager.contains(url);
    }

    /**
     * Expects {"data":[{"targetUrl":...,"resources":[...]}]}. A missing "data", "targetUrl" or
     * "resources" throws and ends parsing silently, keeping the entries already added. The result
     * is never null, only possibly empty.
     */
    private HashMap<String, HashSet<String>> parsePrefetchResponse(String responseStr) {
        HashMap<String, HashSet<String>> ret = new HashMap<>();
        try {
            JSONObject response = new JSONObject(responseStr);
            JSONArray data = response.getJSONArray("data");
            if (data != null) {
                int size = data.length();
                for (int pointer = 0; pointer < size; pointer++) {
                    JSONObject resourceObj = data.optJSONObject(pointer);
                    if (resourceObj != null) {
                        String targetUrl = resourceObj.getString("targetUrl");
                        HashSet<String> resourceSet = new HashSet<>();
                        JSONArray resources = resourceObj.getJSONArray("resources");
                        if (resources != null) {
                            int length = resources.length();
                            for (int i = 0; i < length; i++) {
                                resourceSet.add(resources.getString(i));
                            }
                        }
                        // Entries with an empty targetUrl are dropped, even when they list
                        // resources.
                        if (!StringUtils.isEmpty(targetUrl)) {
                            ret.put(targetUrl, resourceSet);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * prefetch applet resources
     *
     * @param url
     */
    public void prefetchApplet(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        //解析参数
        String paramsStr = uri.getQueryParameter("params");
        JSONObject params = null;
        try {
            String paramsJson = CallParamUtil.base64Decode(paramsStr);
            params = new JSONObject(paramsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String appletPath = matchAppletPath(url);
        // A URL that matches no applet path, or whose path was already prefetched, is not
        // prefetched again. Instead a preload URL taken from the "url" field inside params, when
        // present, is passed to WebModuleUtils; a missing field ends the call silently.
        if (StringUtils.isEmpty(appletPath) || processedUrls.contains(appletPath)) {
            if (params == null) {
                return;
            }
            try {
                String appletData = params.getString("url");
                if (StringUtils.isEmpty(appletData)) {
                    return;
                }
                String preloadUrl = Uri.parse(appletData).getQueryParameter("");
                if (StringUtils.isEmpty(preloadUrl)) {
                    Logger2.log(logTag, "" + appletData + "]");
                    prefetchUrls(new String[]{}, true);
                } else {
                    Logger2.log(logTag, "" + preloadUrl + "]");
                    WebModuleUtils.getInstance().preload(preloadUrl);
                }
            } catch (Exception e) {
                return;
            }
            return;
        }

        //切换CPU的arm64的device灰度，如果灰度中，允许prefetch有限的页面。
        boolean allowPrefetchCpuArm64 = DoorManager.getInstance(context).getBoolean("allowPrefetchCpuArm64", false);
        if (!allowPrefetchCpuArm64) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    Logger2.log(logTag, "" + appletPath + "]");
                    return;
                }
            }
        }

        Logger2.log(logTag, "" + appletPath + "]");
        // The path is marked before the asynchronous prefetch, so repeat calls during the prefetch
        // take the fallback branch above; onFailure removes it so a later call can retry.
        processedUrls.add(appletPath);

        // Final copy so the anonymous callback can capture the decoded params.
        final JSONObject eventParams = params;
        //开始prefetch
        ProtocolInterpreter.getDefault().create(RnProtocol.class).prefetch(appletPath, new PrefetchHelper.PrefetchCallback() {
            @Override
            public void onFailure(String content, Exception e) {
                processedUrls.remove(appletPath);
                Logger2.log(logTag, "" + appletPath + "]");
            }

            @Override
            public void onSuccess(final String s) {
                //如果参数为空，不需要给applet发事件
                if (sentEventUrls.contains(appletPath) || eventParams == null) {
                    return;
                }
                if (sentEventUrls.contains(appletPath)) {
                    return;
                }
                sentEventUrls.add(appletPath);

                //延迟两秒发事件
                Logger2.log(logTag, "" + appletPath + "]");
                // new Handler() binds to the Looper of the thread running onSuccess, so that
                // thread must have one. The event goes out 2000 ms later, with the prefetch result
                // s as its first argument.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProtocolInterpreter.getDefault().create(RnProtocol.class).sendEvent(s, "onAppletDataPrefetchStart", eventParams);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Tried in order by matchAppletPath, so when a URL contains more than one entry the earlier
     * one wins.
     */
    private static String[] appletPaths = new String[]{
            "/tools/applet/hieron/yima",
            "/tools/applet/astro",
            "/tools/applet/calorie",
            "/tools/applet/life",
            "/tools/applet/task",
            "/novel/index",
            "/novel/chapter",
            "/novel/introduce"
    };

    /**
     * 匹配applet路径
     *
     * @param url
     * @return
     */
    private static String matchAppletPath(String url) {
        // A plain substring test on the whole URL, query included; a URL ending in
        // /novel/chapter?id=3 yields "/novel/chapter". Returns null when nothing matches; url must
        // be non-null.
        for (String path : appletPaths) {
            if (url.contains(path)) {
                return path;
            }
        }
        return null;
    }
}
