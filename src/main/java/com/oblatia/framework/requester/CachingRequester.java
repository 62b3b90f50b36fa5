/*
 * Wraps a Call, reading its url, method, parameters, config and preset result through delegating
 * getters, and sends it with its own HttpClient while storing raw responses in an HttpCache.
 * execute returns the raw HttpResult, while executeAs and executeForList parse the response into
 * one object or into a list. Each path first checks the call's preset result, which bypasses both
 * network and cache. The cacheOnly flag, fixed at construction, makes every path read from the
 * cache instead of sending; otherwise each non-null response is written back. The cache key is
 * built on the first cache access and then reused.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.http.ListParser;
import com.oblatia.framework.http.ObjectParser;
import com.oblatia.framework.http.HttpRequestHelper;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.requester.cache.HttpCache;
import com.oblatia.framework.requester.call.Call;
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

public class CachingRequester<T> implements Call<T> {

    /**
     * Created per instance in the constructor; every send in this class goes through it.
     */
    HttpClient httpClient;

    private HttpCache cacheStore;
    /**
     * Raw Call that supplies every request detail; the getters below only delegate to it.
     */
    private Call request;
    /**
     * Empty until ensureCacheKey first runs, then kept, so all reads and writes of one instance
     * use the same key even if the call's config changes later.
     */
    private String cacheKey;
    /**
     * When true, execute and both parsing paths read from the cache and never send a request.
     */
    private boolean cacheOnly;

    public CachingRequester(Call apiRequest, HttpCache cacheStore, boolean cacheOnly) {
        this.httpClient = new HttpClient();

        this.request = apiRequest;
        this.cacheStore = cacheStore;
        this.cacheOnly = cacheOnly;
    }

    /**
     * Wraps the preset value in a successful result without touching network or cache; the raw
     * HttpResult type lets it be assigned to HttpResult<R> or HttpResult<List<R>> unchecked.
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
     * Looks up the raw response stored under this call's key; a failure while building the key is
     * only printed, and the lookup still runs.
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
     * Stores the raw response, not a parsed one, so a later cache read can be parsed into any
     * target type.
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
     * Builds the key from url, method and the call's original config only while the field is
     * empty; for example, two reads on one instance compute it once and reuse it the second time.
     */
    private void ensureCacheKey() throws Exception {
        if (StringUtils.isEmpty(cacheKey)) {
            cacheKey = CacheKeys.build(getUrl(), getMethod(), getConfig());
        }
    }

    /**
     * Picks the result in a fixed priority: a non-null preset wins, then a cache read when
     * cacheOnly is set, otherwise a live request; any exception is printed and leaves the result
     * null.
     */
    public HttpResult execute() {
        HttpResult<?> result = null;
        if (getPresetResult() != null) {
            result = buildPresetResult();
        } else if (cacheOnly) {
            result = readCache();
        } else {
            try {
                MapRequestParams httpParams = getConfig();
                HttpBizProtocol params = getParams();
                // Extra values go into the headers of params.copy() made by mergeParams, which
                // replaces params for this send only.
                if (getExtraParams().size() > 0) {
                    params = mergeParams(getExtraParams());
                }

                // Non-JSON calls fold the parameters into the config and rebuild them for the HTTP
                // method; JSON calls let the parameter object apply itself and keep the config
                // exactly as getConfig returned it.
                if (!isUseJson()) {
                    httpParams = HttpRequestHelper.applyParams(httpParams, params);
                    params = buildRequest(httpParams, params, getMethod());
                } else {
                    params.apply();
                }

                result = httpClient.send(getUrl(), getMethod(), params, httpParams);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs even when sending threw; a null result leaves the cached entry as it is.
                if (!cacheOnly && result != null) {
                    writeCache(result);
                }
            }
        }
        return result;
    }

    /**
     * Parses the response into one object of the given class with ObjectParser; a preset result is
     * returned unparsed, and any exception from executeRequest is printed and yields null.
     */
    @SuppressWarnings("unchecked")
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
                        new ObjectParser<R>(clazz)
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
        // This is the list counterpart of executeAs. The raw response is written to the cache by
        // executeListRequest.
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
                        new ListParser(clazz)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String getUrl() {
        return request.getUrl();
    }

    @Override
    public int getMethod() {
        return request.getMethod();
    }

    @Override
    public Object getPresetResult() {
        return request.getPresetResult();
    }

    @Override
    public HttpBizProtocol getParams() {
        return request.getParams();
    }

    @Override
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

    /**
     * Prepares the parameter object for the given method through HttpRequestHelper.prepareRequest;
     * used on the non-JSON path after applyParams.
     */
    public HttpBizProtocol buildRequest(MapRequestParams conf, HttpBizProtocol params, int method) {
        return HttpRequestHelper.prepareRequest(conf, params, method);
    }

    /**
     * Requires getParams to return a RequestParams, or the cast throws ClassCastException; the
     * extra entries are put into the headers of params.copy(), and that copy is what is returned.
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
            ResponseParser<R> responseParse
    ) throws Exception {
        // Merges extra headers and, for non-JSON calls, folds parameters into the config; then it
        // takes the raw response from the cache or the network according to cacheOnly and parses
        // it with the given parser. Exceptions propagate to the caller.
        HttpResult<?> httpResult = null;
        HttpResult<K> result = null;
        HttpBizProtocol params = getParams();
        if (getExtraParams().size() > 0) {
            params = mergeParams(getExtraParams());
        }
        if (!isUseJson()) {
            conf = HttpRequestHelper.applyParams(conf, params);
            params = buildRequest(conf, params, method);
        }

        // A freshly received response is cached before parsing, so if the parser throws afterwards
        // the raw response is already stored.
        if (cacheOnly) {
            httpResult = readCache();
        } else {
            httpResult = client.send(apiId, method, params,
                    conf);
            if (httpResult != null) {
                writeCache(httpResult);
            }
        }

        // Only a non-null response with a non-null payload is parsed: a String directly, a
        // JSONObject or JSONArray after turning it back into text; any other payload type leaves
        // the parsed value null while the other response fields are still copied. A null response
        // or payload returns null.
        if (httpResult != null && httpResult.getResult() != null) {
            result = new HttpResult<K>();
            K obj = null;
            if (httpResult.getResult() instanceof String) {
                obj = (K) responseParse.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject || httpResult.getResult() instanceof JSONArray) {
                obj = (K) responseParse.parse(httpResult.getResult().toString());
            }
            // The parsed value is set after copyFrom, so the returned result carries it instead of
            // the raw payload.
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
            MapRequestParams conf, ResponseParser<K> responseParse
    ) throws Exception {
        // List variant of executeRequest: it also calls apply() on the parameters for JSON calls
        // and casts the parser's output to List<R>, with the same cache and parse rules.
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

        if (cacheOnly) {
            httpResult = readCache();
        } else {
            httpResult = client.send(apiId, method, params,
                    conf);
            if (httpResult != null) {
                writeCache(httpResult);
            }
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

}
