package com.oblatia.framework.http;

import android.content.Context;

import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;

/**
 * Gives every request the app's common headers: a request without a framework protocol gets
 * one, filled by {@link HttpBizProtocolProvider}.
 */
public class CommonParamsInterceptor extends HttpInterceptor {
    private final Context context;

    public CommonParamsInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public InterceptorData beforeExecute(InterceptorData data) {
        if (data != null && data.protocol == null) {
            data.protocol = HttpBizProtocolProvider.applyBaseParams(context, new RequestParams(context));
        }
        return data;
    }
}
