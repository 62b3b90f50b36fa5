/*
 * Wraps a Call like CachingRequester but lets each call choose between network and cache instead
 * of fixing the choice per instance. execute, executeAs and executeForList always send a request
 * and never write the cache; executeFromCache, executeCachedAs and executeCachedForList read only
 * the stored raw response, and saveToCache writes one on demand. The parsing paths use wrapper
 * parsers for JSON calls and plain parsers otherwise. A preset result on the call overrides every
 * path, and the cache key is built on the first cache access and then kept.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.http.DataWrapperParser;
import com.oblatia.framework.http.HttpRequestHelper;
import com.oblatia.framework.http.ListParser;
import com.oblatia.framework.http.ListWrapperParser;
import com.oblatia.framework.http.ObjectParser;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.requester.cache.HttpCache;
import com.oblatia.framework.requester.call.Call;
import com.oblatia.framework.requester.call.SyncRequest;
import com.oblatia.framework.requester.util.CacheKeys;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.ResponseParser;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * </p>
 * <p>
 * 请求包装类，支持：
 * 1、缓存数据
 * 2、转换成对象列表
 * </p>
 * <p>
 */

public class SyncRequester<T> implements SyncRequest<T> {

    /**
     * Created per instance; used only by the network branches.
     */
    HttpClient httpClient;

    private HttpCache cacheStore;
    private Call request;
    /**
     * Empty until ensureCacheKey first runs; after that every read and write of this instance uses
     * the same key.
     */
    private String cacheKey;

    public SyncRequester(Call request, HttpCache cacheStore) {
        this.httpClient = new HttpClient();

        this.request = request;
        this.cacheStore = cacheStore;
    }

    /**
     * Turns the preset value into a successful result; the raw type lets it stand in for
     * HttpResult<R> and HttpResult<List<R>>.
     */
    private HttpResult buildPresetResult() {
        HttpResult result = new HttpResult();
        result.setSuccess(true);
        result.setResult(getPresetResult());
        return result;
    }

    @Override
    public boolean isCancelled() {
        return request.isCancelled();
    }

    /**
     * Returns what the HttpCache holds under this call's key; a failure while building the key is
     * only printed.
     */
    private HttpResult readCache() {
        try {
            ensureCacheKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (HttpResult) cacheStore.get(cacheKey);
    }

    /**
     * Called only from saveToCache; no execute path writes the cache itself.
     */
    private void writeCache(HttpResult result) {
        try {
            ensureCacheKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheStore.put(cacheKey, result);
    }

    /**
     * Builds the key from url, method and config while it is empty; the config used is the call's
     * own, not the one returned by applyParams.
     */
    private void ensureCacheKey() throws Exception {
        if (StringUtils.isEmpty(cacheKey)) {
            cacheKey = CacheKeys.build(getUrl(), getMethod(), getConfig());
        }
    }

    /**
     * Shared body of execute and executeFromCache: a preset result beats the readCacheOnly flag, a
     * cache read skips all parameter building, and any exception during the send is printed and
     * yields null.
     */
    private HttpResult run(boolean readCacheOnly) {
        HttpResult<?> result = null;
        if (getPresetResult() != null) {
            result = buildPresetResult();
        } else if (readCacheOnly) {
            result = readCache();
        } else {
            try {
                MapRequestParams httpParams = getConfig();
                HttpBizProtocol params = getParams();
                // Extra values go into the headers of params.copy(), which replaces params for
                // this send only.
                if (getExtraParams().size() > 0) {
                    params = mergeParams(getExtraParams());
                }

                // Non-JSON calls fold the parameters into the config and rebuild them for the
                // method; JSON calls let the parameter object apply itself.
                if (!isUseJson()) {
                    httpParams = HttpRequestHelper.applyParams(httpParams, params);
                    params = buildRequest(httpParams, params, getMethod());
                } else {
                    params.apply();
                }

                // The response is returned as received and is not cached; saveToCache must be
                // called to store it.
                result = httpClient.send(getUrl(), getMethod(), params, httpParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public HttpResult execute() {
        return run(false);
    }

    /**
     * Parses a live response into one object, with DataWrapperParser for JSON calls and
     * ObjectParser otherwise; exceptions are printed and give null.
     */
    @Override
    public <R> HttpResult<R> executeAs(Class<R> clazz) {
        HttpResult<R> result = null;
        if (getPresetResult() != null) {
            result = buildPresetResult();
        } else {
            try {
                result = executeRequest(
                        httpClient,
                        getUrl(),
                        getMethod(),
                        getConfig(),
                        isUseJson() ? new DataWrapperParser<R>(clazz) : new ObjectParser<R>(clazz),
                        false
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 转换成实体对象列表
     *
     * @return
     */
    public <R> HttpResult<List<R>> executeForList(Class<R> clazz) {
        HttpResult<List<R>> result = null;
        if (getPresetResult() != null) {
            result = buildPresetResult();
        } else {
            try {
                result = executeListRequest(
                        httpClient,
                        getUrl(),
                        getMethod(),
                        getConfig(),
                        isUseJson() ? new ListWrapperParser<R>(clazz) : new ListParser(clazz),
                        false
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getUrl() {
        return request.getUrl();
    }

    public int getMethod() {
        return request.getMethod();
    }

    @Override
    public Object getPresetResult() {
        return request.getPresetResult();
    }

    public HttpBizProtocol getParams() {
        return request.getParams();
    }

    public MapRequestParams getConfig() throws Exception {
        return request.getConfig();
    }

    @Override
    public Map<String, String> getExtraParams() throws Exception {
        return request.getExtraParams();
    }

    @Override
    public boolean isUseJson() {
        return request.isUseJson();
    }

    public HttpBizProtocol buildRequest(MapRequestParams conf, HttpBizProtocol params, int method) {
        return HttpRequestHelper.prepareRequest(conf, params, method);
    }

    /**
     * Requires getParams to return a RequestParams, or the cast throws; the extras are put into
     * the headers of the copy that is returned.
     */
    public HttpBizProtocol mergeParams(Map<String, String> extraParams) {
        RequestParams params = (RequestParams) getParams();
        RequestParams requestParams = params.copy();
        requestParams.getHeaders().putAll(extraParams);
        return requestParams;
    }

    /**
     * 执行http请求
     *
     * @param client        {@link HttpClient}
     * @param apiId         请求地址
     * @param method        http方法
     * @param conf          {@link MapRequestParams}
     * @param responseParse 数据解析
     * @param <R>           数据解析得到的原始类型
     * @param <K>           最终返回值的类型
     * @return
     * @throws Exception
     */
    public <R, K> HttpResult<K> executeRequest(
            HttpClient client, String apiId, int method, MapRequestParams conf,
            ResponseParser<R> responseParse, boolean readCacheOnly
    ) throws Exception {
        HttpResult<?> httpResult = null;
        HttpResult<K> result = null;
        HttpBizProtocol params = getParams();
        if (getExtraParams().size() > 0) {
            params = mergeParams(getExtraParams());
        }
        if (!isUseJson()) {
            conf = HttpRequestHelper.applyParams(conf, params);
            params = buildRequest(conf, params, method);
        } else {
            params.apply();
        }

        // Unlike CachingRequester, a network response here is never written to the cache.
        if (readCacheOnly) {
            httpResult = readCache();
        } else {
            httpResult = client.send(apiId, method, params,
                    conf);
        }

        // Parses only a non-null response with a non-null payload: a String directly, a JSONObject
        // or JSONArray via toString, any other type giving a null value; otherwise null is
        // returned. For example, a JSONArray payload is turned back into text and handed to the
        // parser.
        if (httpResult != null && httpResult.getResult() != null) {
            result = new HttpResult<K>();
            K obj = null;
            if (httpResult.getResult() instanceof String) {
                obj = (K) responseParse.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject || httpResult.getResult() instanceof JSONArray) {
                obj = (K) responseParse.parse(httpResult.getResult().toString());
            }
            // copyFrom runs first and setResult last, so the returned result holds the parsed
            // value rather than the raw payload.
            HttpResult.copyFrom(result, httpResult);
            result.setResult(obj);
        }
        return result;
    }

    /**
     * 执行http请求
     *
     * @param client        {@link HttpClient}
     * @param apiId         请求地址
     * @param method        http方法
     * @param conf          {@link MapRequestParams}
     * @param responseParse 数据解析
     * @param <R>           列表元素的类型
     * @param <K>           数据解析得到的原始类型
     * @return
     * @throws Exception
     */
    public <R, K> HttpResult<List<R>> executeListRequest(
            HttpClient client, String apiId, int method,
            MapRequestParams conf, ResponseParser<K> responseParse, boolean readCacheOnly
    ) throws Exception {
        HttpResult<?> httpResult = null;
        HttpResult<List<R>> result = null;
        HttpBizProtocol params = getParams();
        if (getExtraParams().size() > 0) {
            params = mergeParams(getExtraParams());
        }
        if (!isUseJson()) {
            conf = HttpRequestHelper.applyParams(conf, params);
            params = buildRequest(conf, params, method);
        } else {
            params.apply();
        }

        if (readCacheOnly) {
            httpResult = readCache();
        } else {
            httpResult = client.send(apiId, method, params,
                    conf);
        }
        if (httpResult != null && httpResult.getResult() != null) {
            result = new HttpResult<List<R>>();
            List<R> obj = null;
            if (httpResult.getResult() instanceof String) {
                obj = (List<R>) responseParse.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject || httpResult.getResult() instanceof JSONArray) {
                obj = (List<R>) responseParse.parse(httpResult.getResult().toString());
            }

            HttpResult.copyFrom(result, httpResult);
            result.setResult(obj);
        }
        return result;
    }

    /**
     * Stores the given raw response under this call's key, for example a result from execute, so a
     * later executeFromCache or executeCached call can return it.
     */
    @Override
    public void saveToCache(HttpResult result) {
        writeCache(result);
    }

    /**
     * Asks the RequestManager singleton for the stored time under this url, method and config; if
     * getConfig throws or init never ran, the exception is caught and 0 is returned.
     */
    @Override
    public long getCacheTimestamp() {
        long timestamp = 0;
        try {
            timestamp = RequestManager.getInstance().getCacheTimeWithParams(getUrl(), getMethod(), getConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Removes the stored response for this url, method and config from this instance's HttpCache
     * only; the RequestManager map of RequestCache objects is left as it is.
     */
    @Override
    public void clearCache() {
        try {
            cacheStore.clearCache(getUrl(), getMethod(), getConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache-only counterpart of execute: returns the preset result if one is set, otherwise the
     * stored raw response, without sending.
     */
    @Override
    public HttpResult executeFromCache() {
        return run(true);
    }

    /**
     * Same parser choice as executeAs, but reads the stored response instead of sending.
     */
    @Override
    public <R> HttpResult<R> executeCachedAs(Class<R> clazz) {
        HttpResult<R> result = null;
        if (getPresetResult() != null) {
            result = buildPresetResult();
        } else {
            try {
                result = executeRequest(
                        httpClient,
                        getUrl(),
                        getMethod(),
                        getConfig(),
                        isUseJson() ? new DataWrapperParser<R>(clazz) : new ObjectParser<R>(clazz),
                        true
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same parser choice as executeForList, but reads the stored response instead of sending.
     */
    @Override
    public <R> HttpResult<List<R>> executeCachedForList(Class<R> clazz) {
        HttpResult<List<R>> result = null;
        if (getPresetResult() != null) {
            result = buildPresetResult();
        } else {
            try {
                result = executeListRequest(
                        httpClient,
                        getUrl(),
                        getMethod(),
                        getConfig(),
                        isUseJson() ? new ListWrapperParser<R>(clazz) : new ListParser(clazz),
                        true
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
