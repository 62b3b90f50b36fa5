/*
 * Holds, once init has run, one HttpCache built from the context and a map from a key of url,
 * method and config string to RequestCache. getSyncRequest and the deprecated getRequester look up
 * that key and either reuse the stored RequestCache or build and store a new one, so calls with
 * equal url, method and config share one instance. The clear methods remove entries from both the
 * HttpCache and the map, while the cache-time and validity queries delegate to the HttpCache.
 */
package com.oblatia.framework.requester;

import android.content.Context;

import com.oblatia.framework.requester.cache.HttpCache;
import com.oblatia.framework.requester.cache.RequestCache;
import com.oblatia.framework.requester.call.Call;
import com.oblatia.framework.requester.call.SyncRequest;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RequestManager {

    private Context context;
    /**
     * Passed to every RequestCache built here, so all of them read and write the same stored
     * responses.
     */
    private HttpCache httpCache;

    // 维护<cacheKey, RequestCache>缓存
    private Map<String, RequestCache> requesterCache = new HashMap<String, RequestCache>();

    private RequestManager(Context context) {
        this.context = context;
        httpCache = new HttpCache.Builder()
                .setContext(this.context)
                .build();
    }

    private static RequestManager instance;

    /**
     * Replaces any previous instance, so calling it again starts with an empty request map and a
     * new HttpCache.
     */
    public static void init(Context context) {
        instance = new RequestManager(context);
    }

    /**
     * Returns null until init has run.
     */
    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public RequestCache getRequester(Call call) {
        return createRequestCache(call);
    }

    public <R> SyncRequest<R> getSyncRequest(Call<R> call) {
        return createRequestCache(call).toSyncRequest();
    }

    private RequestCache createRequestCache(Call call) {
        String url = call.getUrl();
        int method = call.getMethod();
        MapRequestParams config = null;
        String paramsKey = "";
        // If getConfig throws, the exception is printed and paramsKey stays empty, so the call is
        // keyed by url and method alone.
        try {
            config = call.getConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config != null) {
            paramsKey = config.toKeyString();
        }


        // 如果缓存存在，返回，否则重新创建
        RequestCache requestCache;
        // Calls with the same url and method but different config strings get different keys and
        // separate RequestCache instances; an existing entry is returned even when it was built
        // from an earlier Call object.
        String cacheKey = StringUtils.join(url, method, paramsKey);
        if (requesterCache.containsKey(cacheKey)) {
            requestCache = requesterCache.get(cacheKey);
        } else {
            requestCache = new RequestCache.Builder()
                    .setRequest(call)
                    .setHttpCache(httpCache)
                    .build();
            requesterCache.put(cacheKey, requestCache);
        }
        return requestCache;
    }

    /**
     * 删除所有缓存
     */
    public void clearAll() {
        httpCache.clearAll();
        requesterCache.clear();
    }

    /**
     * 删除接口缓存，参数不同也删除
     *
     * @param url
     * @param method
     */
    public void clearCache(String url, int method) {
        // Removes stored responses for every parameter variant of this url and method from the
        // HttpCache, then drops the matching map entries.
        httpCache.clearCache(url, method);
        removeMatching(url, method);
    }

    /**
     * 删除接口缓存，参数不同时只删除与之匹配的
     *
     * @param url
     * @param method
     * @param conf
     */
    public void clearCacheWithParams(String url, int method, MapRequestParams conf) {
        httpCache.clearCache(url, method, conf);
        removeEntry(url, method, conf);
    }

    /**
     * 删除与之匹配的缓存
     *
     * @param url
     * @param method
     */
    private void removeMatching(String url, int method) {
        // Matches by substring, so every map key containing the joined url and method is removed,
        // whatever its config part.
        String urlAndMethod = StringUtils.join(url, method);
        // Removing through the iterator keeps the map walk free of
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, RequestCache>> iterator = requesterCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RequestCache> entry = iterator.next();
            if (entry.getKey().contains(urlAndMethod)) {
                iterator.remove();
            }
        }
    }

    /**
     * 删除与之匹配的缓存
     *
     * @param url
     * @param method
     * @param conf
     */
    private void removeEntry(String url, int method, MapRequestParams conf) {
        // Rebuilds the same key as createRequestCache, with an empty config part when conf is
        // null, so only that exact entry is dropped.
        String paramsKey = "";
        if (conf != null) {
            paramsKey = conf.toKeyString();
        }
        String cacheKey = StringUtils.join(url, method, paramsKey);
        requesterCache.remove(cacheKey);
    }

    public long getCacheTime(String url, int method) {
        return httpCache.getCacheTime(url, method);
    }

    public long getCacheTimeWithParams(String url, int method, MapRequestParams conf) {
        return httpCache.getCacheTimeWithParams(url, method, conf);
    }

    public boolean isCacheValid(String url, int method, MapRequestParams conf) {
        return httpCache.isCacheValid(url, method, conf);
    }

    /**
     * Checks only the RequestCache map, not whether the HttpCache holds a stored response.
     */
    public boolean hasCacheEntry(String url, int method, MapRequestParams conf) {
        String paramsKey = "";
        if (conf != null) {
            paramsKey = conf.toKeyString();
        }
        String cacheKey = StringUtils.join(url, method, paramsKey);
        return requesterCache.containsKey(cacheKey);
    }

}
