package com.oblatia.app.common.http;

import android.content.Context;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.framework.http.RequestParams;

/**
 * Builds the request parameters of the app's own API calls: the client id, the user's mode and
 * the user's token (real as XDS, else virtual as VDS). Managers hold one and pass it to the
 * static builders, which read the signed-in user at each call.
 */
public class BizHttpManager {
    public BizHttpManager(Context context) {
    }

    public static RequestParams createRequestParams(Context context, BizHttpManager manager) {
        RequestParams params = new RequestParams(context);
        AccountManager account = AccountManager.getInstance();
        params.setClientId(account.getClient());
        params.setMode(String.valueOf(account.getUserIdentify(context)));
        String token = account.getUserToken(context);
        if (token != null && token.length() > 0) {
            params.setAuthType(RequestParams.TYPE_XDS);
            params.setAuthToken(token);
        } else {
            params.setAuthType(RequestParams.TYPE_VDS);
            params.setAuthToken(account.getUserVirtualToken(context));
        }
        return params;
    }

    // The builder under the names its callers use.

    public static RequestParams create(Context context, BizHttpManager manager) {
        return createRequestParams(context, manager);
    }

    public static RequestParams createParams(Context context, BizHttpManager manager) {
        return createRequestParams(context, manager);
    }

    public static RequestParams createProtocol(Context context, BizHttpManager manager) {
        return createRequestParams(context, manager);
    }

    public static RequestParams createHttpBizProtocol(Context context, BizHttpManager manager) {
        return createRequestParams(context, manager);
    }

    public static RequestParams buildParams(Context context, BizHttpManager manager) {
        return createRequestParams(context, manager);
    }

    public static RequestParams buildRequestParams(Context context, BizHttpManager manager) {
        return createRequestParams(context, manager);
    }

    public static RequestParams buildBizProtocol(Context context, BizHttpManager manager) {
        return createRequestParams(context, manager);
    }

    public static RequestParams buildHttpBizProtocol(Context context, BizHttpManager manager) {
        return createRequestParams(context, manager);
    }

    // This manager under the names its callers hand it to the builders.

    public BizHttpManager getClient() {
        return this;
    }

    public BizHttpManager getConfig() {
        return this;
    }

    public BizHttpManager getProvider() {
        return this;
    }

    public BizHttpManager getCommonParams() {
        return this;
    }

    public BizHttpManager getProtocolConfig() {
        return this;
    }

    public BizHttpManager getProtocolParams() {
        return this;
    }
}
