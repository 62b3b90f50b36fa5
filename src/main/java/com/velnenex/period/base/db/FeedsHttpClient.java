/*
 * Sends HTTP requests through the inherited requestWithoutParse and returns the unparsed
 * HttpResult. Each call builds a new HttpClient. URL and method come either from an ApiBase or
 * straight from the caller. Any Exception thrown while building the body or sending is printed and
 * becomes a null result, so callers must check for null. The shared BizHttpManager supplies the
 * protocol config that getHttpBizProtocol turns into a protocol.
 */
package com.velnenex.period.base.db;

import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.base.BaseFrameworkManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.velnenex.period.base.api.ApiBase;

import java.util.Map;

import org.json.JSONObject;

public class FeedsHttpClient extends BaseFrameworkManager {
    private BizHttpManager api;

    public FeedsHttpClient() {
        api = new BizHttpManager(AppContext.getContext());

    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // A new protocol is built from the manager's config on every call.
        return BizHttpManager.buildHttpBizProtocol(AppContext.getContext(),api.getProtocolConfig());
    }

    public HttpResult requestGet(ApiBase apiBase,Map<String, String> map) {
        HttpResult result=null;
        try {
            result=requestWithoutParse(new HttpClient(), apiBase.getUrl(), apiBase.getMethod(), new MapRequestParams(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult requestPost(ApiBase apiBase, JSONObject json,Map<String, String> headerMap) {
        HttpResult result=null;
        try {
            // A null json throws inside the try, so it also yields null rather than an exception.
            result=requestWithoutParse(new HttpClient(), apiBase.getUrl(), apiBase.getMethod(), new JsonRequestBody(json.toString(),headerMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult requestRaw(String url,int method, JSONObject json,Map<String, String> headerMap) {
        HttpResult result=null;
        try {
            result=requestWithoutParse(new HttpClient(), url, method, new JsonRequestBody(json.toString(),headerMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult requestWithProtocol(String url,int method,String json,Map<String, String> headerMap,HttpBizProtocol protocol) {
        HttpResult result=null;
        try {
            // The json string is passed as it is, unlike the other methods, which serialize a
            // JSONObject.
            result=requestWithoutParse(new HttpClient(), url,method,protocol,new JsonRequestBody(json,headerMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }




}
