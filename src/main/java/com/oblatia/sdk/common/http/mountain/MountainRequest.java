/*
 * Builds one request around an HttpRequest through fluent setters for method, url or path,
 * headers, params and body. execute() sends it on the calling thread, and send() runs execute on a
 * shared pool. execute runs the params through MountainClient's converters and puts them in the
 * url query (GET, HEAD) or the form fields. It then lets each registered handler change or replace
 * the HttpRequest, sends it with MountainClient's okhttp client, and passes the response through
 * the same handlers into an ApiResponse. Each execute appends the params again to the stored url
 * or form fields.
 */
package com.oblatia.sdk.common.http.mountain;

import com.oblatia.sdk.common.http.volley.converter.ParamEncodeConverter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds and sends one mountain request. Params go in the query of a GET or HEAD and in a form
 * body otherwise; a body set with setBody is sent as JSON (or with the given Content-Type).
 */
public class MountainRequest {
    /**
     * One cached pool for all requests: threads are created as needed and reused once idle.
     */
    private static final ExecutorService SENDER = Executors.newCachedThreadPool();
    private final HttpRequest request;
    /**
     * Insertion-ordered, so params are sent in the order added. A repeated name replaces the
     * earlier value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    MountainRequest(String baseUrl) {
        request = new HttpRequest(baseUrl);
        // HttpUrl.parse gives null for empty or non-http(s) text. The url then stays null until
        // url() or path() sets one, and otherwise execute throws "bad url".
        request.setUrl(HttpUrl.parse(baseUrl == null ? "" : baseUrl));
    }

    public MountainRequest method(String method) {
        request.setMethod(method);
        return this;
    }

    /** A full url, or a path resolved against the client's base url. */
    public MountainRequest url(String url) {
        // Only an absolute http(s) url parses. Anything else, such as "v1/items", is treated as a
        // path under the base url.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return path(url);
        }
        request.setUrl(parsed);
        request.setPath(parsed.encodedPath());
        return this;
    }

    public MountainRequest path(Object path) {
        String p = path == null ? "" : path.toString();
        String base = request.getServer().getUrl();
        // Joins with exactly one slash. A base ending "/api" with "v1" gives "/api/v1". A base
        // ending "/api/" with "/v1" first gives "/api//v1", which the next step cuts to "/api/v1".
        String joined = base.endsWith("/") || p.startsWith("/") || p.isEmpty() ? base + p : base + "/" + p;
        if (base.endsWith("/") && p.startsWith("/")) {
            joined = base + p.substring(1);
        }
        request.setPath(p);
        // Replaces the whole url, dropping any query set earlier by url(). Text that does not
        // parse leaves the url null.
        request.setUrl(HttpUrl.parse(joined));
        return this;
    }

    public MountainRequest addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public MountainRequest addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public MountainRequest addParam(String name, int value) {
        // The numeric and boolean overloads store boxed values that execute turns into text with
        // toString: 3 becomes "3", 1.5f becomes "1.5", true becomes "true".
        params.put(name, value);
        return this;
    }

    public MountainRequest addParam(String name, long value) {
        params.put(name, value);
        return this;
    }

    public MountainRequest addParam(String name, float value) {
        params.put(name, value);
        return this;
    }

    public MountainRequest addParam(String name, double value) {
        params.put(name, value);
        return this;
    }

    public MountainRequest addParam(String name, boolean value) {
        params.put(name, value);
        return this;
    }

    public MountainRequest setBody(String body) {
        // Used only for a non-GET request with no okhttp body and no form fields.
        request.setBody(body);
        return this;
    }

    /** A JSON body. */
    public MountainRequest body(String json) {
        return setBody(json);
    }

    public MountainRequest body(okhttp3.RequestBody body) {
        // Takes precedence over form fields and text body on any method other than GET or HEAD.
        request.setRequestBody(body);
        return this;
    }

    public HttpUrl getUrl() {
        return request.getUrl();
    }

    public HttpRequest getHttpRequest() {
        return request;
    }

    /**
     * Returns this same object; nothing is copied or frozen.
     */
    public MountainRequest build() {
        return this;
    }

    /** Sends the request on a background thread. */
    public Future<ApiResponse> send() {
        // Any exception from execute reaches the caller wrapped in an ExecutionException from
        // Future.get.
        return SENDER.submit(new Callable<ApiResponse>() {
            @Override
            public ApiResponse call() throws Exception {
                return execute();
            }
        });
    }

    /** Sends the request and waits for its response. */
    public ApiResponse execute() throws IOException {
        List<MountainClient.ParamConverter> converters = MountainClient.getConverters();
        Map<String, Object> converted = params;
        boolean encoded = false;
        for (MountainClient.ParamConverter converter : converters) {
            // Each converter receives the previous converter's output, in the order they were
            // added.
            converted = converter.convert(converted);
            // Once any ParamEncodeConverter has run, values are taken as already percent-encoded.
            // Query params are added without encoding again, and form fields are decoded back
            // because FormBody.Builder.add encodes them itself.
            encoded |= converter instanceof ParamEncodeConverter;
        }
        HttpRequest req = request;
        // setMethod has already upper-cased the method, so exact comparison is enough.
        boolean queryMethod = "GET".equals(req.getMethod()) || "HEAD".equals(req.getMethod());
        // Params are skipped when the url is null. The request then fails at the url check below
        // unless a handler supplies a url.
        if (!converted.isEmpty() && req.getUrl() != null) {
            if (queryMethod) {
                HttpUrl.Builder url = req.getUrl().newBuilder();
                for (Map.Entry<String, Object> param : converted.entrySet()) {
                    // A null value is sent as empty text, so name "a" with null becomes "a=".
                    String value = param.getValue() == null ? "" : param.getValue().toString();
                    if (encoded) {
                        url.addEncodedQueryParameter(param.getKey(), value);
                    } else {
                        url.addQueryParameter(param.getKey(), value);
                    }
                }
                // Built on the stored url, so any query it already has is kept and these params
                // follow it.
                req.setUrl(url.build());
            } else {
                for (Map.Entry<String, Object> param : converted.entrySet()) {
                    String value = param.getValue() == null ? "" : param.getValue().toString();
                    req.addFormField(encoded ? decode(param.getKey()) : param.getKey(), encoded ? decode(value) : value);
                }
            }
        }
        // Runs over a snapshot in priority order, and each handler sees the previous handler's
        // result. Returning null keeps the current request.
        for (HttpInterceptor handler : MountainHandlerRegistry.getInstance().getHandlers()) {
            HttpRequest changed = handler.interceptRequest(req);
            if (changed != null) {
                req = changed;
            }
        }
        if (req.getUrl() == null) {
            // The message uses the request's server url and path, not whatever a handler replaced.
            throw new IOException("bad url: " + request.getServer().getUrl() + request.getPath());
        }
        Request.Builder builder = new Request.Builder().url(req.getUrl());
        String contentType = null;
        for (Map.Entry<String, String> header : req.getHeaders().entrySet()) {
            if (header.getKey() == null || header.getValue() == null) {
                continue;
            }
            // header() replaces an earlier value for the same name. The Content-Type is also kept
            // to type a text body.
            builder.header(header.getKey(), header.getValue());
            if ("content-type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
            }
        }
        okhttp3.RequestBody body = null;
        // GET and HEAD get no body, since okhttp's Request.Builder.method rejects a body for them.
        if (!queryMethod) {
            if (req.getRequestBody() != null) {
                body = req.getRequestBody();
            } else if (!req.getFormFields().isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> field : req.getFormFields().entrySet()) {
                    form.add(field.getKey(), field.getValue());
                }
                body = form.build();
            } else {
                // POST and similar methods require a body in okhttp, so with nothing set an empty
                // body is still sent, typed as JSON unless a Content-Type header was given.
                body = okhttp3.RequestBody.create(
                        MediaType.parse(contentType != null ? contentType : "application/json; charset=utf-8"),
                        req.getBody() == null ? "" : req.getBody());
            }
        }
        builder.method(req.getMethod(), body);
        // Blocks the calling thread; an IOException from the call propagates to the caller.
        Response response = MountainClient.getClient().newCall(builder.build()).execute();
        HttpResponse httpResponse;
        try {
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (String name : response.headers().names()) {
                // response.header returns the last value of a repeated header, so only one value
                // per name is kept.
                headers.put(name, response.header(name));
            }
            // The body is read fully into text before the finally block closes the response, and
            // the response is closed even if reading fails.
            httpResponse = new HttpResponse(req, response.code(),
                    response.body() == null ? null : response.body().string(), headers);
        } finally {
            response.close();
        }
        // Response handlers run in the same priority order, and each can replace the response.
        for (HttpInterceptor handler : MountainHandlerRegistry.getInstance().getHandlers()) {
            HttpResponse changed = handler.interceptResponse(httpResponse);
            if (changed != null) {
                httpResponse = changed;
            }
        }
        return new ApiResponse(httpResponse);
    }

    private static String decode(String value) {
        try {
            return java.net.URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            // URLDecoder throws on malformed escapes such as "%zz"; the text is then used
            // unchanged.
            return value;
        }
    }
}
