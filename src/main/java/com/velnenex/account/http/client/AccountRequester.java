/*
 * Prepares and sends account HTTP requests and reads their JSON replies. A RequestParams object
 * comes from createRequest, createSignedRequest or createRequestWithOptions; the signed variants
 * fill it through applyHeaders with client identity, a timestamped content signature and an auth
 * token picked from UserInfoProvider. execute passes an AccountApi's URL and method to
 * executeRequest, which may append signed common query parameters, merges the parameter sets and
 * sends them through a fresh HttpClient. The static helpers parse the reply body for its code,
 * data and message fields and swallow parse errors, returning false or an empty value instead.
 */
package com.velnenex.account.http.client;

import android.content.Context;
import android.content.pm.PackageManager;

import com.oblatia.app.common.http.BizHttpManager;
import com.oblatia.app.common.service.AccountManager;
import com.oblatia.app.common.service.ServiceLocator;
import com.oblatia.framework.user.AppContext;
import com.oblatia.framework.user.UserInfoProvider;
import com.oblatia.framework.http.HttpBizProtocolProvider;
import com.oblatia.framework.http.HttpRequestHelper;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.http.crypto.Digest;
import com.oblatia.framework.http.crypto.Encryptor;
import com.oblatia.framework.ui.base.BaseFrameworkManager;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.common.http.volley.util.Signer;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.AccountApi;
import com.velnenex.period.base.api.ApiUrls;
import com.velnenex.period.base.controller.SyController;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountRequester extends BaseFrameworkManager {

    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String MIME_JSON = "application/json";
    public static final String REGSIGN_HEADER = "regsign";
    /**
     * 格式为"包名/客户端版本号"
     */
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String APP_ID_KEY = "app_id";
    public static final String HEADER_IF_NONE_MATCH = "If-None-Match";// 缓存的判断字段
    public static final String EMPTY_VALUE = "";
    public static final String PARAM_COMPAT = "compat";// 兼容字段
    public static final String EMPTY_KEY = "";
    public static final String PARAM_GUID = "guid";// 设备唯一标识字段

    /**
     * Used to construct every RequestParams here, even when a method receives its own Context
     * argument for the header values.
     */
    public Context context;

    /**
     * Kept only so getHttpBizProtocol can reuse its client.
     */
    private BizHttpManager commonProtocol;

    public AccountRequester(Context context) {
		this.context = context;
		commonProtocol = new BizHttpManager(context);
	}

    /**
     * 获取通讯协议
     */
    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // Each call builds a new protocol object, but all of them share the one client owned by
        // commonProtocol.
        return BizHttpManager.create(context, commonProtocol.getClient());
    }

    public RequestParams createRequest() {
        RequestParams paramsWrapper = new RequestParams(context);
        // The object returned by applyBaseParams, not the one constructed above, is the one whose
        // headers are built and that is returned.
        RequestParams finalParamsWrapper = HttpBizProtocolProvider.applyBaseParams(context, paramsWrapper);
        finalParamsWrapper.buildHeaders();
        return finalParamsWrapper;
    }

    public RequestParams createRequestWithOptions(Context context, String contentToSign,
                                                        boolean needOauth, boolean needAddCompat, String uniqueId) {
        // needOauth is forwarded as userVirtualToken, so true forces the virtual token; compat and
        // guid are then added on top of the signed headers.
        RequestParams requestParams = createSignedRequest(context, contentToSign, needOauth);
        Map<String, String> headers = requestParams.getHeaders();
        if (needAddCompat) {
            headers.put(PARAM_COMPAT, EMPTY_KEY);
        }
        if (!StringUtils.isEmpty(uniqueId)) {
            // guid is set only when StringUtils.isEmpty reports uniqueId as not empty; otherwise
            // the header is left out entirely.
            headers.put(PARAM_GUID, uniqueId);
        }
        return requestParams;
    }

	public RequestParams createSignedRequest(Context context, String contentToSign, boolean userVirtualToken) {
        // The RequestParams is built from the field context, while applyHeaders reads its values
        // from the context argument.
        RequestParams paramsWrapper = new RequestParams(this.context);
        applyHeaders(context, paramsWrapper, contentToSign, userVirtualToken);
        return paramsWrapper;
    }

    /**
     * 返回"包名/版本名"
     */
    private String getUserAgent(Context context) {
        String packageName = PackageUtil.getPackageInfo(context).packageName;
        String versionName = EMPTY_VALUE;
        try {
            // Yields "package/versionName"; if the package lookup throws NameNotFoundException the
            // method returns EMPTY_VALUE rather than a partial string.
            versionName = packageName + "/" + context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void applyHeaders(Context context, RequestParams paramsWrapper, String contentToSign, boolean userVirtualToken) {
        Map<String, String> headers = paramsWrapper.getHeaders();
        headers.put(HEADER_USER_AGENT, getUserAgent(context));
        // This header carries the platform app id from AccountManager, while appendCommonParams
        // sends an app_id query value taken from BizHelper's channel id.
        headers.put(APP_ID_KEY, AccountManager.getInstance().getPlatFormAppId());
        final String gmtDate = getGmtDate();
        // One timestamp string feeds both the signed input (timestamp followed by contentToSign)
        // and the header below, so within a call the signature and its stated timestamp match.
        String strContentSign = Digest.digest(Encryptor.encrypt(gmtDate + contentToSign, ""));
        // The result reads signature=<digest>;signer=2;timestamp=<the same GMT string>.
        final String contentSignature = "signature=" + strContentSign + ";signer=2;timestamp=" + gmtDate;
        paramsWrapper.setContentSignature(contentSignature);
        paramsWrapper.setAppVersion(String.valueOf(PackageUtil.getPackageInfo(context).versionName));
        ServiceLocator serviceLocator = AccountManager.getInstance();
        paramsWrapper.setClientId(serviceLocator.getClient());
        paramsWrapper.setBundleId(AppUtil.getBundleId(context));
        paramsWrapper.setDeviceId(DeviceUtils.getCachedImei(context));
        paramsWrapper.setMyClient(AppUtil.getMyClient(context));
        paramsWrapper.setUserAgent(DeviceUtils.getUserAgent(context));
        UserInfoProvider userInfoProvider = UserInfoProvider.getInstance();
        final String virtualToken = userInfoProvider.getVirtualToken();
        final String realToken = userInfoProvider.getRealToken();
        int userIdentify = serviceLocator.getUserIdentify(context);
        // Forcing the virtual token gives auth type 1 with the virtual token; otherwise a
        // non-empty real token gives type 0 with that token, and an empty one falls back to type 1
        // with the virtual token. For example, a user with only a virtual token gets type 1
        // whichever flag is passed.
        if (userVirtualToken) {
            paramsWrapper.setAuthType(1);
            paramsWrapper.setAuthToken(virtualToken);
        } else {
            boolean isRegisteredUser = !StringUtils.isEmpty(realToken);
            paramsWrapper.setAuthType(isRegisteredUser ? 0 : 1);
            paramsWrapper.setAuthToken(isRegisteredUser ? realToken : virtualToken);
        }
        // The identity read from the service locator above is sent as the mode, as a decimal
        // string.
        paramsWrapper.setMode(String.valueOf(userIdentify));
        paramsWrapper.setStatInfo(AppUtil.getStatInfo(context));
    }

    /**
     * Both execute overloads always request common parameters by passing true for isCommonParams.
     */
    public HttpResult execute(AccountApi mApi, MapRequestParams request_map, RequestParams request_params) throws ParseException, IOException, HttpException {
        return executeRequest(mApi.getUrl(), mApi.getMethod(), request_map, request_params,true);
    }
    public HttpResult execute(String url, int method, MapRequestParams request_map, RequestParams request_params) throws ParseException, IOException, HttpException {
        return executeRequest(url, method, request_map, request_params,true);
    }

    public HttpResult executeRequest(String url, int method, MapRequestParams request_map, RequestParams request_params, boolean isCommonParams) throws ParseException, IOException, HttpException {
        if (isCommonParams){
            // The URL is replaced by its signed form before merging; if signing throws,
            // appendCommonParams hands back the URL unchanged.
            url = appendCommonParams(url);
        }
        // The merged map replaces the caller's request_map, and both it and request_params go to
        // the client.
        request_map = HttpRequestHelper.mergeParams(request_map, request_params);
        HttpClient httpClient = new HttpClient();
        return httpClient.execute(url, method, request_params, request_map);
    }

    public static String getGmtDate() {
        // Converts the current time with Date.toGMTString, the string used both in the signature
        // input and its timestamp field.
        Calendar cd = (Calendar) Calendar.getInstance().clone();
        return cd.getTime().toGMTString();
    }

    //---------------------逻辑代码 start----------------------------

    /**
     * 补充通用参数
     */
    private String appendCommonParams(String url) {
        // Collects mode and app_id (the channel id) for every URL, adds two further entries from
        // BizHelper's login time and user id only when the URL contains ApiUrls.HOST_KEY, then
        // signs the URL with them through Signer.sign. Any exception is printed and the URL is
        // returned as it was before signing.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            AppContext.getInstance();
            BizHelper instance = BizHelper.getInstance();
            int mode = instance.getMode();
            long loginTime = instance.getLoginTime();
            int channelId = instance.getChannelId();
            params.put("mode", "" + mode);
            params.put("app_id", channelId + "");
            if (url.contains(ApiUrls.HOST_KEY)) {
                String md5Digest = instance.getTbUserId();
                params.put("myuid", "" + loginTime);
                params.put("", md5Digest);
            }
            if (needsCommonParams(url)) {
                url = Signer.sign(url, params, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 请求的url是包含某些字符时，需要补充通用参数
     */
    private boolean needsCommonParams(String url) {
        return containsAny(url, "", "", "", ApiUrls.HOST_KEY);
    }

    /**
     * Returns true at the first argument found in source and false when none match or none are
     * given; a null source throws NullPointerException once there is at least one string to check.
     */
    public static boolean containsAny(String source, String... strings) {
        boolean ret = false;
        for (String string : strings) {
            if (source.contains(string)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static boolean isSuccess(HttpResult httpResult) {
        boolean ret = false;
        // A missing result or result body counts as failure; otherwise the body's string form is
        // judged by SyController.isV2Success.
        if (httpResult == null || httpResult.getResult() == null) return ret;
        String response = httpResult.getResult().toString();
        ret = SyController.isV2Success(response);
        return ret;
    }

    public static String getData(HttpResult httpResult) {
        String ret = null;
        if (httpResult == null) return null;
        // A null body becomes an empty string, which extractData turns into an empty result, so
        // only a null httpResult yields null.
        String response = httpResult.getResult() == null ? "" : httpResult.getResult().toString();
        ret = extractData(response);
        return ret;
    }

    /**
     * Returns the data field as text, or an empty string for an empty response, a missing field or
     * text that is not a JSON object.
     */
    public static String extractData(String response) {
        String ret = "";
        try {
            if (!StringUtils.isEmpty(response)) {
                JSONObject responseJson = new JSONObject(response);
                ret = responseJson.optString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean hasCode(HttpResult httpResult, int code) {
        boolean ret = false;
        try {
            if (httpResult != null) {
                String response = httpResult.getResult() == null ? "" : httpResult.getResult().toString();
                if (!StringUtils.isEmpty(response)) {
                    JSONObject responseJson = new JSONObject(response);
                    // optInt yields 0 when code is absent or not numeric, so hasCode(result, 0) is
                    // true for a JSON body with no code field.
                    int responseCode = responseJson.optInt("code");
                    if (code == responseCode) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getMessage(HttpResult httpResult) {
        String ret = "";
        try {
            if (httpResult != null) {
                // With a body, the message comes from its message field; without one, the
                // transport's error text from getErrorMessage is used.
                if (httpResult.getResult() != null) {
                    String response = httpResult.getResult() == null ? "" : httpResult.getResult().toString();
                    if (!StringUtils.isEmpty(response)) {
                        JSONObject responseJson = new JSONObject(response);
                        ret = responseJson.optString("message");
                    }
                } else {
                    ret = httpResult.getErrorMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isAuthError(HttpResult httpResult) {
        boolean ret = false;
        try {
            if (httpResult != null) {
                String response = httpResult.getResult() == null ? "" : httpResult.getResult().toString();
                if (!StringUtils.isEmpty(response)) {
                    JSONObject responseJson = new JSONObject(response);
                    int responseCode = responseJson.optInt("code");
                    // Any one of these three codes marks an auth error; a body without a code
                    // reads as 0 and matches none.
                    if (11000006 == responseCode
                            || 11000408 == responseCode
                            || 11000409 == responseCode
                    ) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
