/*
 * Carries HttpInfo, the interceptor's request data for one finished request plus the status it
 * ended with.
 */
package com.oblatia.sdk.common.http.monitor;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;

/** What is known of a finished request. */
public class HttpMonitor {

    public static class HttpInfo extends HttpInterceptor.InterceptorData {
        /**
         * The HTTP status of the finished request.
         */
        public int statusCode;

        public HttpInfo(String url, int method, HttpBizProtocol protocol, RequestParams params) {
            super(url, method, protocol, params);
        }
    }
}
