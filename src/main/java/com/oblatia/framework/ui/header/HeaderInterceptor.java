/*
 * An HTTP interceptor that enriches outgoing requests and inspects responses. For requests whose
 * full URL passes HttpHostChecker, it fills in a shared set of headers unless the request opts
 * out, and for form requests it copies the top-level fields of the JSON body into form fields. On
 * the response side, for "/v2/" URLs whose body is a JSON object, it reads "code" and "message"
 * and may show the message as a toast, subject to RequestFilter. Most headers are added only when
 * absent, so values set by the caller win. Exceptions in either direction are printed, and the
 * request or response is still returned.
 */
package com.oblatia.framework.ui.header;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.abtest.ABTestManager2;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.app.UserInfoProvider;
import com.oblatia.framework.common.LegacyAppFlags;
import com.oblatia.framework.common.ValueResult;
import com.oblatia.framework.detect.EmStateProvider;
import com.oblatia.framework.http.HttpHostChecker;
import com.oblatia.framework.http.RequestFilter;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.monitor.HttpMonitor.HttpInfo;
import com.oblatia.sdk.common.http.mountain.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.HttpRequest;
import com.oblatia.sdk.common.http.mountain.HttpResponse;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class HeaderInterceptor implements HttpInterceptor {

    private static final String ACCEPT = "Accept";
    private static final String ACCEPT_ALL = "*/*";
    private static final String CONNECTION = "Connection";
    private static final String KEEP_ALIVE = "keep-alive";
    private static final String UA_SHORT = "ua";
    private static final String USER_AGENT = "User-Agent";
    private static final String VERSION = "version";
    private static final String V_VERSION = "v";
    private static final String PLATFORM = "platform";
    private static final String ANDROID = "android";
    private static final String CLIENT = "client";
    private static final String DEVICE_ID = "device_id";
    private static final String MYCLIENT = "myclient";
    private static final String BUNDLE_ID = "bundleid";
    private static final String STAT_INFO = "statinfo";
    private static final String CHANNEL_ID = "channel_id";
    private static final String EXP = "exp";
    private static final String ISOL = "isol";
    private static final String AUTHORIZATION = "Authorization";
    private static final String XDS_PREFIX = "XDS ";
    private static final String AUTHORIZATION_VIRTUAL = "Authorization-Virtual";
    private static final String VDS_PREFIX = "VDS ";
    private static final String CONTENT_SIGNATURE = "Content-Signature";
    private static final String MODE = "mode";
    private static final String SOURCE = "source";

    /**
     * Passed to addCommonHeaders as appendClient, so it decides whether generated user-agent
     * values carry the client marker; it starts as true.
     */
    private boolean enabled = true;

    @Override
    public HttpRequest interceptRequest(HttpRequest request) {
        try {
            // The full URL is the server URL plus the path; both the host check and the "/v2/"
            // test run on this joined string.
            String url = request.getServer().getUrl() + request.getPath();
            boolean allowed = HttpHostChecker.getInstance().isHostAllowed(url);
            // isV2 switches the header rules: stat info is sent encoded, and the v1-only fields
            // (platform, version, channel, bundle, client) are skipped.
            boolean isV2 = url.contains("/v2/");

            // 1.请求头部
            if (allowed && !request.isSkipCommonHeaders()) {
                addCommonHeaders(request, isV2, this.enabled);
            }

            // 2.表单
            if (allowed && request.isForm()) {
                // Headers are added before this step, so a body that is not a JSON object makes
                // the constructor throw and the request is returned with its headers but without
                // form fields.
                String body = request.getBody();
                JSONObject object = new JSONObject(body);
                for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    // Only top-level keys are copied, each under the same key name.
                    request.addFormField(key, object.getString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same request object is returned, modified in place.
        return request;
    }

    @Override
    public HttpResponse interceptResponse(HttpResponse response) {
        if (response != null) {
            try {
                // 处理消息统一提示框
                String url = response.getRequest().getUrl().toString();
                // buildHttpInfo returns null only when the URL or method is null; the toast check
                // below treats a null result as a new entry.
                HttpInfo httpInfo = buildHttpInfo(url, response.getRequest().getMethod());
                if (httpInfo == null || RequestFilter.isNewEntry(httpInfo)) {
                    if (url.contains("/v2/")) {
                        // The body must begin exactly with "{", so JSON arrays, plain text, or
                        // bodies with leading whitespace are never parsed.
                        if (response.getBody() != null && response.getBody().startsWith("{")) {
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(response.getBody());
                            // Defaults of 0 and "" mean a body that lacks either key never
                            // produces a toast.
                            int code = 0;
                            String message = "";
                            if (object.containsKey("code")) {
                                code = object.getInteger("code");
                            }
                            if (object.containsKey("message")) {
                                message = object.getString("message");
                            }
                            // Example: a body of {"code":1001,"message":"expired"} shows
                            // "expired", unless RequestFilter allows the info's status code or
                            // ignores 1001; code 0 never toasts.
                            if ((httpInfo == null || !RequestFilter.isAllowedCode(httpInfo.statusCode)) && code != 0 && !StringUtils.isNull(message)) {
                                // 不需要忽略的code才弹toast
                                if (!RequestFilter.isIgnoredCode(code)) {
                                    // The toast is shown through UserInfoProvider using the
                                    // application context, not an Activity.
                                    UserInfoProvider.getInstance().showToastAction(AppContext.getContext(), message);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    public int getPriority() {
        // 尽量高
        return Integer.MAX_VALUE;
    }

    /**
     * 默认是GET请求
     */
    private HttpInfo buildHttpInfo(String fullUrl, String protocol) {
        // Maps the method name to a numeric code, from GET 0 through PATCH 7. equals is
        // case-sensitive, so "get" or an unlisted name such as "CONNECT" falls back to 0, the same
        // as GET. The two trailing HttpInfo arguments are passed as null.
        HttpInfo info = null;
        if (fullUrl != null && protocol != null) {
            int method = 0;
            if (protocol.equals("GET")) {
                method = 0;
            }
            if (protocol.equals("POST")) {
                method = 1;
            }
            if (protocol.equals("PUT")) {
                method = 2;
            }
            if (protocol.equals("DELETE")) {
                method = 3;
            }
            if (protocol.equals("HEAD")) {
                method = 4;
            }
            if (protocol.equals("OPTIONS")) {
                method = 5;
            }
            if (protocol.equals("TRACE")) {
                method = 6;
            }
            if (protocol.equals("PATCH")) {
                method = 7;
            }
            info = new HttpInfo(fullUrl, method, null, null);
        }
        return info;
    }

    /**
     * A null request is ignored. If any step throws, the catch stops the remaining headers, but
     * those already added stay on the request.
     */
    private void addCommonHeaders(HttpRequest request, boolean isV2, boolean appendClient) {
        if (request != null) {
            try {
                // Accept
                if (StringUtils.isEmpty(request.getHeaders().get(ACCEPT))) {
                    request.addHeader(ACCEPT, ACCEPT_ALL);
                }
                // Connection
                if (StringUtils.isEmpty(request.getHeaders().get(CONNECTION))) {
                    request.addHeader(CONNECTION, KEEP_ALIVE);
                }

                // 添加myclient
                if (StringUtils.isEmpty(request.getHeaders().get("myclient"))) {
                    // myclient and source are filled from AppUtil only when the caller has not
                    // already set them.
                    request.addHeader("myclient", AppUtil.getMyClient(AppContext.getContext()));
                }
                // source
                if (StringUtils.isEmpty(request.getHeaders().get("source"))) {
                    request.addHeader("source", AppUtil.getSource());
                }

                // REAL TOKEN
                String realToken = UserInfoProvider.getInstance().getRealToken();
                // Authorization gets "XDS " plus the real token. The else branch also runs when a
                // real token exists but Authorization is already set, so that request can still
                // receive Authorization-Virtual with the "VDS " prefix if a virtual token exists.
                if (!StringUtils.isEmpty(realToken) && StringUtils.isEmpty(request.getHeaders().get(AUTHORIZATION))) {
                    request.addHeader(AUTHORIZATION, XDS_PREFIX + realToken);
                } else {
                    // VIRTUAL TOKEN
                    String virtualToken = UserInfoProvider.getInstance().getVirtualToken();
                    if (!StringUtils.isEmpty(virtualToken) && StringUtils.isEmpty(request.getHeaders().get(AUTHORIZATION_VIRTUAL))) {
                        request.addHeader(AUTHORIZATION_VIRTUAL, VDS_PREFIX + virtualToken);
                    }
                }

                // STAT INFO
                String statInfo = AppUtil.getStatInfo(AppContext.getContext());
                // Stat info is sent only when it is non-empty and not already present; v1 URLs
                // carry it raw, and v2 URLs carry the result of AppUtil.encodeStatInfo.
                if (StringUtils.isNotEmpty(statInfo) && StringUtils.isEmpty(request.getHeaders().get(STAT_INFO))) {
                    if (!isV2) {
                        request.addHeader(STAT_INFO, statInfo);
                    } else {
                        request.addHeader(STAT_INFO, AppUtil.encodeStatInfo(statInfo));
                    }
                }

                // DEVICE ID
                if (StringUtils.isEmpty(request.getHeaders().get(DEVICE_ID))) {
                    // device_id comes from DeviceUtils' cached IMEI for the application context.
                    request.addHeader(DEVICE_ID, DeviceUtils.getCachedImei(AppContext.getContext()));
                }
                // MODE
                if (StringUtils.isEmpty(request.getHeaders().get(MODE))) {
                    // mode is the provider's value turned into text with String.valueOf.
                    request.addHeader(MODE, String.valueOf(UserInfoProvider.getInstance().getMode()));
                }
                // UA SHORT
                if (StringUtils.isEmpty(request.getHeaders().get(UA_SHORT))) {
                    // If getUserAgent fails, it yields "", so the ua header is added with an empty
                    // value.
                    request.addHeader(UA_SHORT, getUserAgent(appendClient));
                } else {
                    String currentUa = request.getHeaders().get(UA_SHORT);
                    // An existing ua without the "QuavoLixClient/" marker gets the marker and
                    // client appended, e.g. "okhttp/4 QuavoLixClient/2.0.0 (<myclient>)". The
                    // contains check keeps a second pass from appending it twice.
                    if (!StringUtils.isEmpty(currentUa) && !currentUa.contains("QuavoLixClient/")) {
                        String newUa = currentUa + " QuavoLixClient/2.0.0 (" + AppUtil.getMyClient(AppContext.getContext()) + ")";
                        request.removeHeader(UA_SHORT);
                        request.addHeader(UA_SHORT, newUa);
                    }
                }
                // USER AGENT
                if (StringUtils.isEmpty(request.getHeaders().get(USER_AGENT))) {
                    request.addHeader(USER_AGENT, getUserAgent(appendClient));
                } else {
                    // User-Agent follows the same append rule as ua. Unlike getUserAgent, this
                    // append does not depend on appendClient.
                    String currentUa = request.getHeaders().get(USER_AGENT);
                    if (!StringUtils.isEmpty(currentUa) && !currentUa.contains("QuavoLixClient/")) {
                        String newUa = currentUa + " QuavoLixClient/2.0.0 (" + AppUtil.getMyClient(AppContext.getContext()) + ")";
                        request.removeHeader(USER_AGENT);
                        request.addHeader(USER_AGENT, newUa);
                    }
                }
                ValueResult<String> cResult = EmStateProvider.getInstance().getEmState(AppContext.getContext());
                // is-em is set only when the state result is non-null, valid, and the header is
                // still absent.
                if (cResult != null && cResult.isValid()) {
                    if (StringUtils.isEmpty(request.getHeaders().get("is-em"))) {
                        request.addHeader("is-em", cResult.getValue());
                    }
                }

                // v1版本独有的字段
                if (!isV2) {
                    // PLATFORM android
                    if (StringUtils.isEmpty(request.getHeaders().get(PLATFORM))) {
                        // Only v1 URLs reach here; platform is fixed to "android".
                        request.addHeader(PLATFORM, ANDROID);
                    }
                    // VERSION 版本号
                    if (StringUtils.isEmpty(request.getHeaders().get(VERSION))) {
                        String version = PackageUtil.getVersionName(AppContext.getContext());
                        // version and v receive the same version name. Both are written only when
                        // "version" is missing, so an existing "v" alone does not block them.
                        request.addHeader(VERSION, version);
                        request.addHeader(V_VERSION, version);
                    }
                    // CHANNEL ID 渠道id
                    String channel = AppUtil.getChannelId(AppContext.getContext());
                    if (StringUtils.isEmpty(request.getHeaders().get(CHANNEL_ID))) {
                        request.addHeader(CHANNEL_ID, channel);
                    }
                    // BUNDLE ID
                    if (StringUtils.isEmpty(request.getHeaders().get(BUNDLE_ID))) {
                        // bundleid receives the same channel id as channel_id, not a package name.
                        request.addHeader(BUNDLE_ID, channel);
                    }
                    // CLIENT
                    if (StringUtils.isEmpty(request.getHeaders().get(CLIENT))) {
                        // client comes from LegacyAppFlags.getClientType when the caller has not
                        // set it.
                        request.addHeader(CLIENT, LegacyAppFlags.getClientType());
                    }
                }

                //头部添加ABTest实验号
                String exp = ABTestManager2.getInstance().getExp();
                String isol = ABTestManager2.getInstance().getIsol();
                // exp and isol are added whenever they are non-empty, without checking for an
                // existing header of the same name.
                if (!TextUtils.isEmpty(exp)) {
                    request.addHeader(EXP, exp);
                }
                if (!TextUtils.isEmpty(isol)) {
                    request.addHeader(ISOL, isol);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds "<package>/<versionName>", e.g. "com.example.app/1.2.3", plus " QuavoLixClient/2.0.0
     * (<myclient>)" when appendClient is true. Any failure, such as the package lookup throwing,
     * yields "".
     */
    private String getUserAgent(boolean appendClient) {
        String ua = "";
        try {
            Context context = AppContext.getContext();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            ua = packageName + "/" + packageInfo.versionName;
            if (appendClient) {
                ua += " QuavoLixClient/2.0.0 (" + AppUtil.getMyClient(context) + ")";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ua = "";
        }
        return ua;
    }
}
