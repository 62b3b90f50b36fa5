/*
 * Sends one HTTP request synchronously per execute call. Headers start from the factory or the
 * protocol, the static HttpInterceptor chain may replace the request data before sending and the
 * result after, and params go into the query or a form body depending on the method and on whether
 * a raw body is set. The interceptor lists, charset and the shared OkHttpClient are static and
 * shared by every instance. An instance holds only its current call and its cancel flag, so
 * cancel() from another thread can abort a call in progress.
 */
package com.oblatia.sdk.common.http;

import android.content.Context;

import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.framework.http.HttpRequestHelper;
import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.request.HttpRequest;
import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.http.volley.toolbox.UrlUtils;
import com.oblatia.sdk.core.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests through okhttp. Each request runs the registered {@link HttpInterceptor}s
 * (highest priority first) before it is sent and after it returns; okhttp interceptors added
 * here run inside okhttp. Methods: 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 7 PATCH.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_PUT = 2;
    public static final int METHOD_DELETE = 3;
    public static final int METHOD_HEAD = 4;
    /**
     * PATCH is 7, not 5; methodName maps any unlisted number, 5 and 6 included, to GET.
     */
    public static final int METHOD_PATCH = 7;

    /** Builds the headers a request starts from. */
    public interface RequestParamsFactory {
        /**
         * multipartParams is the request's params only when they are MapRequestParams; otherwise
         * it is null.
         */
        HttpRequest.Params create(String url, int method, HttpBizProtocol protocol, MapRequestParams multipartParams);
    }

    /**
     * Sorted by priority, highest first, on each add and guarded by the class lock.
     */
    private static final List<HttpInterceptor> interceptors = new ArrayList<HttpInterceptor>();
    private static final List<Interceptor> okInterceptors = new ArrayList<Interceptor>();
    private static RequestParamsFactory requestParamsFactory;
    private static Context appContext;
    private static boolean httpDnsEnabled;
    /**
     * Used to decode response bodies and to encode appended query values. init with a null
     * encoding keeps the current value.
     */
    private static String charset = "UTF-8";
    private static OkHttpClient okHttpClient;

    /**
     * volatile, so cancel() on another thread sees the call that execute sets.
     */
    private volatile okhttp3.Call currentCall;
    private volatile boolean cancelled;

    public static void init(Context context, boolean enableHttpDns, String encoding) {
        // Only the application context is kept, and a null context leaves it null.
        appContext = context == null ? null : context.getApplicationContext();
        httpDnsEnabled = enableHttpDns;
        if (encoding != null) {
            charset = encoding;
        }
    }

    public static void setup(Context context, boolean enableHttpDns, String encoding) {
        init(context, enableHttpDns, encoding);
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    public static synchronized void addInterceptor(HttpInterceptor interceptor) {
        // A duplicate, judged by equals, is ignored. Collections.sort is stable, so interceptors
        // of equal priority keep the order they were added in.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
            Collections.sort(interceptors, new Comparator<HttpInterceptor>() {
                @Override
                public int compare(HttpInterceptor a, HttpInterceptor b) {
                    // b is compared before a, so priorities 1, 5, 3 sort to 5, 3, 1.
                    return Integer.compare(b.getPriority(), a.getPriority());
                }
            });
        }
    }

    public static synchronized void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            okInterceptors.add(interceptor);
            // Dropping the client makes the next getOkHttpClient build a new one that includes
            // this interceptor; calls already made keep the old client.
            okHttpClient = null;
        }
    }

    public static void setRequestParamsFactory(RequestParamsFactory factory) {
        requestParamsFactory = factory;
    }

    static synchronized OkHttpClient getOkHttpClient() {
        // Built once and reused by every instance until an okhttp interceptor is added.
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS);
            for (Interceptor interceptor : okInterceptors) {
                builder.addInterceptor(interceptor);
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        // The flag is set first, so an execute that has not yet made its call cancels the call as
        // soon as it is made.
        cancelled = true;
        okhttp3.Call call = currentCall;
        // cancelled is never reset. Every later execute on this instance therefore cancels its
        // call before running it, and okhttp then fails that call with an IOException.
        if (call != null) {
            call.cancel();
        }
    }

    public HttpResult send(String url, int method, HttpBizProtocol protocol, RequestParams params)
            throws HttpException, IOException {
        return execute(url, method, protocol, params);
    }

    public HttpResult request(String url, int method, HttpBizProtocol protocol, RequestParams params)
            throws HttpException, IOException {
        return execute(url, method, protocol, params);
    }

    /**
     * Sends the request and waits for it. A response of any status gives a result (success for
     * 2xx, with the body as text); a failure to connect throws IOException.
     */
    public HttpResult execute(String url, int method, HttpBizProtocol protocol, RequestParams params)
            throws HttpException, IOException {
        // Thrown before any interceptor runs.
        if (url == null) {
            throw new HttpException("url is null");
        }
        if (params != null) {
            params.setMethod(method);
        }
        HttpInterceptor.InterceptorData data = new HttpInterceptor.InterceptorData(url, method, protocol, params);
        // The own-host check comes first, so a protocol sent to another host carries no app tokens.
        HttpRequestHelper.prepare(url, protocol);
        data.headers = startHeaders(url, method, protocol, params);
        // The list is copied under the lock, so interceptors added during this request don't
        // change its chain, and no lock is held while they run.
        List<HttpInterceptor> chain;
        synchronized (HttpClient.class) {
            chain = new ArrayList<HttpInterceptor>(interceptors);
        }
        for (HttpInterceptor interceptor : chain) {
            HttpInterceptor.InterceptorData changed = interceptor.beforeExecute(data);
            // A null return keeps the current data; a non-null return replaces it for the rest of
            // the chain and for the request itself.
            if (changed != null) {
                data = changed;
            }
        }
        Request request = buildRequest(data);
        HttpResult result = new HttpResult();
        okhttp3.Call call = getOkHttpClient().newCall(request);
        // The call is stored before the flag check, so a cancel() racing from this point either
        // finds the call or is caught by the check.
        currentCall = call;
        if (cancelled) {
            call.cancel();
        }
        // Blocks until the response headers arrive. A connection failure, timeout or cancel throws
        // IOException, and the after-interceptors are skipped.
        Response response = call.execute();
        try {
            // The whole body is read into memory, and a missing body counts as empty.
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            String text = new String(bytes, charset);
            result.setStatusCode(response.code());
            result.setBytes(bytes);
            Cache.Entry entry = new Cache.Entry();
            entry.data = bytes;
            Headers headers = response.headers();
            for (String name : headers.names()) {
                // Headers.get returns the last value of a repeated header, so one value per name
                // is kept.
                entry.responseHeaders.put(name, headers.get(name));
            }
            entry.etag = headers.get("ETag");
            result.setEntry(entry);
            // isSuccessful covers only 200 to 299. A 304 is still kept as a result, with success
            // false, code 304 and the body text, while a 404 goes to fail.
            if (response.isSuccessful() || response.code() == 304) {
                result.setSuccess(response.isSuccessful());
                result.setCode(response.code());
                result.setResult(text);
            } else {
                result.fail(response.code(), text);
            }
        } finally {
            response.close();
            // Always cleared, so a cancel() after the response has no call to cancel.
            currentCall = null;
        }
        Logger2.d(TAG, "%s %s -> %s", methodName(method), data.url, result.getStatusCode());
        // After-interceptors run in the same priority order as the before-interceptors, and each
        // may replace the result.
        for (HttpInterceptor interceptor : chain) {
            HttpResult changed = interceptor.afterExecute(data, result);
            if (changed != null) {
                result = changed;
            }
        }
        return result;
    }

    private static Map<String, String> startHeaders(String url, int method, HttpBizProtocol protocol, RequestParams params) {
        Map<String, String> headers = null;
        // With a factory set, its headers are used instead of the protocol's own map.
        if (requestParamsFactory != null) {
            if (protocol != null) {
                // The factory reads the protocol's header map: build it first.
                protocol.getRequestHeaders();
            }
            HttpRequest.Params built = requestParamsFactory.create(url, method, protocol,
                    params instanceof MapRequestParams ? (MapRequestParams) params : null);
            if (built != null) {
                headers = built.headers;
            }
        } else if (protocol != null) {
            headers = protocol.getRequestHeaders();
        }
        // Always returns a new mutable map, so interceptors can change headers without touching
        // the factory's or the protocol's map.
        return headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
    }

    private static Request buildRequest(HttpInterceptor.InterceptorData data) {
        RequestParams params = data.params;
        String url = data.url;
        boolean enabled = params != null && params.isEnabled();
        // Params go into the query for GET or when a raw body is set, since the raw body then
        // fills the request body; otherwise they go into a form body.
        boolean queryParams = enabled && (params.isGet() || data.method == METHOD_GET || params.getBody() != null);
        if (queryParams && !params.getParams().isEmpty()) {
            Map<String, String> missing = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                // A key already in the url is not added again; for example, url a?x=1 with params
                // x=2 and y=3 appends only y=3.
                if (entry.getKey() != null && !hasQueryKey(url, entry.getKey())) {
                    missing.put(entry.getKey(), entry.getValue());
                }
            }
            url = UrlUtils.appendQueryParams(url, missing, charset);
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (data.headers != null) {
            for (Map.Entry<String, String> header : data.headers.entrySet()) {
                // header() replaces any earlier value for the same name, and entries with a null
                // key or value are dropped.
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        okhttp3.RequestBody body = null;
        // GET and HEAD are built with no body, as okhttp requires.
        if (data.method != METHOD_GET && data.method != METHOD_HEAD) {
            if (enabled && params.getBody() != null) {
                // MediaType.parse returns null for an unparsable content type, and the body is
                // then sent without one.
                body = okhttp3.RequestBody.create(MediaType.parse(params.getContentType()), params.getBody());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                // When params are disabled or already went into the query, the form stays empty,
                // so POST, PUT and the other methods still send a body.
                if (enabled && !queryParams) {
                    for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                        if (entry.getKey() != null) {
                            // A null value is sent as an empty string.
                            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                        }
                    }
                }
                body = form.build();
            }
        }
        builder.method(methodName(data.method), body);
        return builder.build();
    }

    private static boolean hasQueryKey(String url, String key) {
        // The ? or & prefix keeps key b from matching ab=1. The url is not decoded, so a
        // percent-encoded key in it is not found.
        return url.contains("?" + key + "=") || url.contains("&" + key + "=");
    }

    private static String methodName(int method) {
        switch (method) {
            case METHOD_POST:
                return "POST";
            case METHOD_PUT:
                return "PUT";
            case METHOD_DELETE:
                return "DELETE";
            case METHOD_HEAD:
                return "HEAD";
            case METHOD_PATCH:
                return "PATCH";
            default:
                return "GET";
        }
    }
}
