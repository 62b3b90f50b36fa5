/*
 * Sends the cross-app login request. requestLogin posts a JSON body holding sign and auth to the
 * LOGIN_APP endpoint. getHttpBizProtocol supplies the common parameters, filling the helper's
 * params with token, identity, stat and channel data.
 */
package com.velnenex.framework.biz.ui.traveler;

import android.content.Context;

import com.oblatia.framework.ui.base.BaseFrameworkManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;

import org.json.JSONObject;

/**
 * 跨平台登录请求接口对象
 */
public class TravelerLoginApiBiz extends BaseFrameworkManager {

    private Context context;
    private TravelerRequestHelper httpHelper;

    public TravelerLoginApiBiz(Context context) {
        this.context = context;
        httpHelper = new TravelerRequestHelper(this.context);
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return TravelerRequestHelper.fillCommonParams(context, httpHelper.getHttpParams());
    }

    /**
     * 跨平台登录API
     */
    public HttpResult requestLogin(HttpClient httpClient, String sign,String auth) {
        // This starts as an empty result, so a failure while building or sending the request still
        // returns a non-null HttpResult instead of throwing.
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject json = new JSONObject();
            // Joining with an empty string turns a null sign or auth into the text null rather
            // than dropping the key.
            json.put("sign", "" + sign);
            json.put("auth", "" + auth);

            JsonRequestBody body = new JsonRequestBody(json.toString(), null);
            httpResult = requestWithoutParse(httpClient, TravelerLoginAPI.LOGIN_APP.getUrl(), TravelerLoginAPI.LOGIN_APP.getMethod(), body);
            return httpResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

}
