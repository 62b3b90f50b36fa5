package com.oblatia.framework.http;

import android.content.Context;

import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;

import java.util.HashMap;

/**
 * Gives a request sent without a header protocol the app's common headers (user, app, device):
 * it gets a framework {@link RequestParams} filled by {@link HttpBizProtocolProvider}, whose
 * headers are added (only the basic ones for hosts that are not the app's own).
 */
public class CommonParamsInterceptor extends HttpInterceptor {
    private final Context context;

    public CommonParamsInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public InterceptorData beforeExecute(InterceptorData data) {
        if (data != null && data.protocol == null) {
            RequestParams params = HttpBizProtocolProvider.applyBaseParams(context, new RequestParams(context));
            HttpRequestHelper.prepare(data.url, params);
            if (data.headers == null) {
                data.headers = new HashMap<String, String>();
            }
            data.headers.putAll(params.buildHeaders());
            data.protocol = params;
        }
        return data;
    }
}
