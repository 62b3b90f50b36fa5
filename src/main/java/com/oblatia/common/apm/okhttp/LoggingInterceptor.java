/*
 * Intercepts each OkHttp call and fills a network record with the URL, host, start and end times,
 * request and response sizes, status and content type. It posts the record to the APM event
 * centre. On success it also logs one line: URL and status at BASIC level, otherwise the request,
 * status and headers.
 */
package com.oblatia.common.apm.okhttp;

import com.oblatia.common.apm.XLogging;
import com.oblatia.common.apm.core.ApmEventCenter;
import com.oblatia.common.apm.db.network.HttpBean;
import com.oblatia.common.apm.util.ApmLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Records each request's timing, status and sizes as an APM network record, and logs it at
 * the given level.
 */
public class LoggingInterceptor implements Interceptor {
    private final XLogging.Level level;

    public LoggingInterceptor(XLogging.Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpBean bean = new HttpBean();
        bean.url = request.url().toString();
        bean.host = request.url().host();
        bean.startTime = System.currentTimeMillis();
        // contentLength is -1 when the size is unknown; a request without a body counts 0.
        bean.requestBodyLength = request.body() == null ? 0 : request.body().contentLength();
        try {
            Response response = chain.proceed(request);
            bean.endTime = System.currentTimeMillis();
            bean.totalMills = bean.endTime - bean.startTime;
            bean.httpCode = response.code();
            bean.sentRequestAtMillis = response.sentRequestAtMillis();
            bean.receivedResponseAtMillis = response.receivedResponseAtMillis();
            bean.contentType = response.header("Content-Type");
            bean.responseBodyLength = response.body() == null ? 0 : response.body().contentLength();
            ApmLog.info(level == XLogging.Level.BASIC ? bean.url + " " + bean.httpCode
                    : request + " -> " + response.code() + " " + response.headers());
            ApmEventCenter.getInstance().onEvent(bean);
            return response;
        } catch (IOException e) {
            bean.endTime = System.currentTimeMillis();
            bean.totalMills = bean.endTime - bean.startTime;
            // Only IOExceptions are recorded here, with errorCode -1 and no status. The exception
            // is rethrown so the caller still sees the failure.
            bean.errorCode = -1;
            ApmEventCenter.getInstance().onEvent(bean);
            throw e;
        }
    }
}
