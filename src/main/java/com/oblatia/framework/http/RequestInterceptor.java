/*
 * Intercepts each HTTP request before and after it runs. beforeExecute prepares the protocol and
 * appends a client marker to the user agent when asked. It then merges headers into the request,
 * moves GET parameters into the url, and turns an rn_request header into an extras flag.
 * afterExecute reads that flag to blank the error of failed requests. Otherwise it shows a toast
 * for /v2 and /v3 JSON replies carrying a nonzero code, subject to RequestFilter's entry,
 * skip-path and ignored-code rules.
 */
package com.oblatia.framework.http;

import android.content.Context;

import com.oblatia.framework.provider.UserInfoProvider;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.volley.VolleyHeaders;
import com.oblatia.sdk.common.http.volley.toolbox.UrlUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestInterceptor extends HttpInterceptor {
    private Context context;
    /**
     * When true, the client marker and version are appended to both the RequestParams user agent
     * and the User-Agent header.
     */
    private boolean appendUserAgent;// 是否加上请求头
    private static final String TAG = "V2Interceptor";
    private static final String RN_REQUEST_KEY = "rn_request";

    /**
     * These values are the same as the defaults in RequestFilter's ignored code list.
     */
    public static final int ERROR_CODE_11000110 = 11000110;
    public static final int ERROR_CODE_11001103 = 11001103;
    public static final int ERROR_CODE_13102401 = 13102401;

    public RequestInterceptor(Context context, boolean appendUserAgent) {
        this.context = context;
        this.appendUserAgent = appendUserAgent;
    }

    @Override
    public HttpInterceptor.InterceptorData beforeExecute(HttpInterceptor.InterceptorData data) {
        try {
            // Without a url or protocol there is nothing to prepare, so the request goes to the
            // superclass unchanged.
            if (data == null || data.url == null || data.protocol == null) {
                return super.beforeExecute(data);
            }
            // The protocol is replaced by whatever HttpRequestHelper.prepare returns, so the
            // instanceof checks below see the prepared object.
            data.protocol = HttpRequestHelper.prepare(data.url, data.protocol);

            // 是否需要在User—Agent中追加当前app信息
            if (appendUserAgent) {
                Logger2.logWithTag(TAG, "==>InterceptorData isAppendUserAgent");
                if (data.protocol instanceof RequestParams) {
                    RequestParams params = (RequestParams) data.protocol;
                    if (params.isAutoHeaders()) {
                        // The contains check stops a later pass from appending twice. For example
                        // Foo/1 gains one suffix with version 2.0.0 and the AppUtil.getMyClient
                        // value in parentheses, and keeps it on later passes.
                        if ((!StringUtils
                                .isBlank(params.getUserAgent()))
                                && (!params.getUserAgent()
                                .contains("AcmeClient"))) {
                            params.setUserAgent(params.getUserAgent()
                                    + " AcmeClient/2.0.0 ("
                                    + AppUtil.getMyClient(context)
                                    + ")");
                        }
                    }
                }
            }
            Map<String, String> headers = null;
            if (data.protocol instanceof RequestParams) {
                // For RequestParams the live headers map is taken as is, without calling
                // buildHeaders, so every write below also changes that object's own map.
                RequestParams httpParams = (RequestParams) data.protocol;
                headers = httpParams.getHeaders();
            } else {
                headers = data.protocol.getRequestHeaders();
            }
            // A missing User-Agent gets the library default, so the append step below has a value
            // to extend.
            if (!headers.containsKey(VolleyHeaders.USER_AGENT)) {
                headers.put(VolleyHeaders.USER_AGENT,
                        VolleyHeaders.DEFAULT_USER_AGENT);
            }
            if (appendUserAgent) {
                if (!StringUtils.isEmpty(headers.get(VolleyHeaders.USER_AGENT))) {
                    if (data.protocol instanceof RequestParams) {
                        if (((RequestParams) data.protocol).isAutoHeaders()) {
                            if (!headers.get(
                                    VolleyHeaders.USER_AGENT)
                                    .contains("AcmeClient")) {
                                String str = headers.get(
                                        VolleyHeaders.USER_AGENT)
                                        + " AcmeClient/2.0.0 ("
                                        + AppUtil.getMyClient(context) + ")";
                                headers.remove(
                                        VolleyHeaders.USER_AGENT);
                                headers
                                        .put(VolleyHeaders.USER_AGENT,
                                                str);
                            }
                        }
                    }
                }
            }
            // When data.headers was null, it now shares the same map object as the protocol
            // headers.
            if (data.headers != null) {
                data.headers.putAll(headers);
            } else {
                data.headers = headers;
            }

            // 参数拼接到url上
            if (data.params != null && data.params.isGet()) {
                // Only GET requests have their parameters copied into a new map and appended to
                // the url as a UTF-8 encoded query string.
                String filter = data.url;
                Map<String, String> p = new HashMap<String, String>();
                p.putAll(data.params.getParams());
                data.url = UrlUtils.appendQueryParams(
                        filter, p, "UTF-8");
            }

            // 除去标识字段，传回去判断
            if (data.headers != null) {
                if (data.headers
                        .containsKey(RN_REQUEST_KEY)) {
                    String rn_request = data.headers
                            .get(RN_REQUEST_KEY);
                    // Only a value equal to true, ignoring case, is stripped from the outgoing
                    // headers and recorded as Boolean true in extras for afterExecute. Any other
                    // value stays in the headers.
                    if (rn_request.equalsIgnoreCase("true")) {
                        data.headers.remove(RN_REQUEST_KEY);
                        data.extras.put(RN_REQUEST_KEY, true);
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure here is printed, and the request still continues through
            // super.beforeExecute.
            ex.printStackTrace();
        }
        return super.beforeExecute(data);
    }

    @Override
    public HttpResult afterExecute(
            HttpInterceptor.InterceptorData data, HttpResult handle) {
        try {
            // A failed request flagged as rn_request gets an empty JSON object, the text {}, as
            // its error message. It returns at once and skips the toast logic below. A null handle
            // throws here, is caught, and is returned unchanged at the end.
            if (!handle.isSuccess()) {
                if (data.extras != null
                        && data.extras
                        .containsKey(RN_REQUEST_KEY)) {
                    boolean rn_request = ((Boolean) data.extras
                            .get(RN_REQUEST_KEY))
                            .booleanValue();
                    if (rn_request) {
                        // 请求失败时返回空的错误信息
                        JSONObject jSessionErrorCode = new JSONObject();
                        handle.setErrorMsg(jSessionErrorCode
                                .toString());
                        return handle;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (data != null && !StringUtils.isEmpty(data.url)) {
            if (handle != null
                    && handle.getResult() != null) {
                try {
                    boolean isNewEntry = RequestFilter.isNewEntry(data);
                    // Only urls containing /v2 or /v3 that match no registered entry are
                    // inspected, and only when the body text starts with {.
                    if (isNewEntry && (data.url.contains("/v2") || data.url.contains("/v3"))) {
                        if (handle.getResult().toString()
                                .startsWith("{")) {
                            JSONObject jSONObject = new JSONObject(
                                    handle.getResult().toString());
                            // A missing code reads as 0 and a missing message as empty, and either
                            // one stops the toast. For example {"code":1234,"message":"x"} on a
                            // non-skipped /v2 url shows x, while code 11000110 stays silent as an
                            // ignored code.
                            int code = jSONObject.optInt("code");
                            String message = jSONObject.optString("message");

                            boolean skipPath = RequestFilter.isSkipPath(data.url);
                            if (!skipPath && code != 0 && !StringUtils.isEmpty(message)) {
                                if (RequestFilter
                                        .isIgnoredCode(code) == false) {// 忽略的错误码不弹提示
                                    UserInfoProvider.getInstance().showToastAction(context, message);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return handle;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }
}
