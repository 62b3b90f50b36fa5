package com.oblatia.sdk.common.http.interceptor;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Sees each request of the HttpClient before it is sent (and may change its url, headers and
 * params) and each result after it. Higher priority runs first.
 */
public abstract class HttpInterceptor {

    public static class InterceptorData {
        public String url;
        public int method;
        public HttpBizProtocol protocol;
        public RequestParams params;
        public Map<String, String> headers;
        public final Map<String, Object> extras = new HashMap<String, Object>();

        public InterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams params) {
            this.url = url;
            this.method = method;
            this.protocol = protocol;
            this.params = params;
        }
    }

    public InterceptorData beforeExecute(InterceptorData data) {
        return data;
    }

    public HttpResult afterExecute(InterceptorData data, HttpResult result) {
        return result;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public int getPriority() {
        return 0;
    }
}
