/*
 * Each instance holds a base url and request options. Every instance shares the process-wide
 * okhttp interceptors, param converters, engine adapter and a lazily built OkHttpClient.
 * newRequest starts a MountainRequest with the options' headers, and MountainRequest.execute later
 * reads getConverters and getClient.
 */
package com.oblatia.sdk.common.http.mountain;

import com.oblatia.framework.ui.init.MountainEngineAdapter;
import com.oblatia.sdk.common.http.mountain.options.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * A client for one base url. Its requests are sent with the engine adapter's okhttp client
 * (a plain one until an adapter is set), through the okhttp interceptors added here, the
 * param converters (in the order added) and the handlers of {@link MountainHandlerRegistry}.
 */
public class MountainClient {

    /** Rewrites a request's params before it is sent. */
    public interface ParamConverter {
        Map<String, Object> convert(Map<String, Object> params);
    }

    /**
     * Shared by every client, and applied only when getClient next builds the okhttp client.
     */
    private static final List<Interceptor> interceptors = new ArrayList<Interceptor>();
    private static final List<ParamConverter> converters = new ArrayList<ParamConverter>();
    private static MountainEngineAdapter engineAdapter;
    /**
     * The cached client. It is set to null whenever the adapter or the interceptor list changes,
     * so the next getClient rebuilds it.
     */
    private static OkHttpClient client;
    private static boolean debug;

    private final String baseUrl;
    private final RequestOptions options;

    private MountainClient(String baseUrl, RequestOptions options) {
        this.baseUrl = baseUrl;
        this.options = options;
    }

    public static MountainClient newInstance(String baseUrl, RequestOptions options) {
        return new MountainClient(baseUrl, options);
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static synchronized void setEngineAdapter(MountainEngineAdapter adapter) {
        engineAdapter = adapter;
        client = null;
    }

    public static synchronized void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
            client = null;
        }
    }

    public static synchronized void addParamConverter(ParamConverter converter) {
        if (converter != null) {
            // Converters are read afresh on each request through getConverters, so unlike
            // interceptors they need no client rebuild.
            converters.add(converter);
        }
    }

    static synchronized List<ParamConverter> getConverters() {
        // Returns a copy, so execute iterates without holding the lock, and converters added
        // meanwhile do not change a running request.
        return new ArrayList<ParamConverter>(converters);
    }

    static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient base = engineAdapter != null ? engineAdapter.getClient() : new OkHttpClient();
            // newBuilder keeps the base client's settings and interceptors; the ones added here
            // are appended after them.
            OkHttpClient.Builder builder = base.newBuilder();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    public MountainRequest newRequest() {
        MountainRequest request = new MountainRequest(baseUrl);
        if (options != null) {
            // Option headers are added first, so a later addHeader with the exact same name
            // replaces the value.
            for (Map.Entry<String, String> header : options.headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        return request;
    }

    public MountainRequest builder() {
        return newRequest();
    }
}
