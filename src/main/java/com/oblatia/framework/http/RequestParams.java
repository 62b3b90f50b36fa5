/*
 * Collects request settings and turns them into HTTP headers for the HTTP layer. Callers set
 * fields through the setters, then buildHeaders, also reached through getRequestHeaders, writes
 * them into one shared headers map. Anything unset falls back to device, app and user values from
 * helper classes. Three setters change the map at once: setOwnDomain(false) and
 * setSkipBaseParams(true) remove header groups, and setAuthType removes the authorization header
 * of the other type. copy and clone return an instance with its own headers map.
 */
package com.oblatia.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.abtest.ABTestManager2;
import com.oblatia.framework.common.LegacyAppFlags;
import com.oblatia.framework.provider.UserInfoProvider;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestParams implements HttpBizProtocol, Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    private static final String ACCEPT_HEADER = "Accept";
    private static final String ACCEPT_ALL_VALUE = "*/*";
    private static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
    private static final String ENCODING_VALUE = "gzip, deflate";
    private static final String CONNECTION_HEADER = "Connection";
    private static final String KEEP_ALIVE_VALUE = "keep-alive";
    private static final String VERSION_KEY = "version";
    private static final String PLATFORM_ANDROID = "android";
    private static final String CLIENT_KEY = "client";
    private static final String BUNDLE_ID_KEY = "bundleid";
    private static final String STAT_INFO_KEY = "statinfo";
    private static final String CHANNEL_ID_KEY = "channel_id";
    /**
     * The ua header key. buildHeaders puts userAgent under it, separate from the standard
     * User-Agent header.
     */
    public static final String USER_AGENT_KEY = "ua";
    static final String VERSION_CODE_KEY = "v";
    static final String PLATFORM_KEY = "platform";
    static final String DEVICE_ID_KEY = "device_id";
    static final String MY_CLIENT_KEY = "myclient";
    static final String THEME_ID_KEY = "themeid";
    static final String EXP_KEY = "exp";
    static final String ISOL_KEY = "isol";
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String XDS_PREFIX = "XDS ";
    public static final String VIRTUAL_AUTHORIZATION_HEADER = "Authorization-Virtual";
    public static final String VDS_PREFIX = "VDS ";
    public static final String CONTENT_SIGNATURE_HEADER = "Content-Signature";
    public static final String MODE_KEY = "mode";
    public static final String SOURCE_KEY = "source";
    public static final int TYPE_XDS = 0;
    public static final int TYPE_VDS = 1;
    protected String userAgent;

    /**
     * The one map behind getHeaders, buildHeaders and putHeader. buildHeaders only adds or
     * overwrites entries, so a header stays until it is overwritten or removed by setOwnDomain,
     * setAuthType or setSkipBaseParams.
     */
    protected HashMap<String, String> headers = new HashMap<>();

    protected Context context;
    protected String authToken; // 鉴权参数
    protected int authType; // 鉴权类型
    protected String appVersion;
    protected String bundleId;
    protected String statInfo;
    protected String clientId;
    protected String deviceId;
    protected String myClient;
    protected String themeId;
    protected String mode;
    /**
     * When true, buildHeaders leaves out the platform, version, bundle and client headers, and
     * switches statinfo to its encoded or simple form.
     */
    private boolean skipBaseParams = false;// 不加基础参数
    protected String source;
    /**
     * When false, buildHeaders stops after the Accept, Accept-Encoding, Connection and
     * Content-Signature headers.
     */
    private boolean ownDomain = true;  // 是否是自有域名，默认是
    /**
     * RequestParams itself never reads this flag; RequestInterceptor checks it before appending to
     * the user agent.
     */
    private boolean autoHeaders = true;  // 是否自动添加基础信息Header
    protected String contentSignature;  // 报文签名

    public RequestParams(Context context) {
        this.context = context;
    }

    public boolean isOwnDomain() {
        return ownDomain;
    }

    public void setOwnDomain(boolean ownDomain) {
        this.ownDomain = ownDomain;
        // Clearing the flag removes every base and auth header at once. Setting it back to true
        // adds nothing until the next buildHeaders.
        if (!this.ownDomain) {
            removeAllParams();
        }
    }

    public boolean isAutoHeaders() {
        return autoHeaders;
    }

    public void setAutoHeaders(boolean autoHeaders) {
        this.autoHeaders = autoHeaders;
    }

    /**
     * Content-Signature is removed here, but buildHeaders puts it back whenever contentSignature
     * is set, because that step runs before the own-domain check.
     */
    private void removeAllParams() {
        try {
            // 非自有域名不加任何基础参数
            headers.remove(CONTENT_SIGNATURE_HEADER);
            headers.remove(MY_CLIENT_KEY);
            headers.remove(SOURCE_KEY);
            headers.remove(VIRTUAL_AUTHORIZATION_HEADER);
            headers.remove(AUTHORIZATION_HEADER);
            headers.remove(STAT_INFO_KEY);
            headers.remove(DEVICE_ID_KEY);
            headers.remove(MODE_KEY);
            headers.remove(THEME_ID_KEY);
            headers.remove(USER_AGENT_KEY);
            // 基础信息
            headers.remove(PLATFORM_KEY);
            headers.remove(VERSION_KEY);
            headers.remove(VERSION_CODE_KEY);
            headers.remove(CLIENT_KEY);
            headers.remove(BUNDLE_ID_KEY);
            headers.remove(CHANNEL_ID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getMyClient() {
        return myClient;
    }

    public void setMyClient(String myClient) {
        this.myClient = myClient;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(String statInfo) {
        this.statInfo = statInfo;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
        // TYPE_XDS drops Authorization-Virtual. Every other value, TYPE_VDS included, drops
        // Authorization, so only the header matching the new type can remain.
        if (authType == TYPE_XDS) {
            headers.remove(VIRTUAL_AUTHORIZATION_HEADER);
        } else {
            headers.remove(AUTHORIZATION_HEADER);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Cost
    public Map<String, String> buildHeaders() {
        // A missing token, mode or statInfo is only logged; the build goes on and falls back where
        // it can.
        if (StringUtils.isBlank(authToken) || StringUtils.isBlank(mode)
                || StringUtils.isBlank(statInfo)) {
            Logger2.log("protocol params have empty value!!");
        }
        headers.put(ACCEPT_HEADER, ACCEPT_ALL_VALUE);
        headers.put(ACCEPT_ENCODING_HEADER, ENCODING_VALUE);
        headers.put(CONNECTION_HEADER, KEEP_ALIVE_VALUE);

        // The signature is added before the own-domain check, so foreign domains receive it too.
        String contentSignature = getContentSignature();
        if (StringUtils.isNotEmpty(contentSignature)) {
            headers.put(CONTENT_SIGNATURE_HEADER, contentSignature);
        }

        // 非自有域名不加任何基础参数
        if (!isOwnDomain()) {
            Logger2.log("不是Acme域名，不加任何參數");
            return headers;
        }

        if (StringUtils.isNotEmpty(myClient)) {
            headers.put(MY_CLIENT_KEY, myClient);
        } else {
            headers.put(MY_CLIENT_KEY, AppUtil.getMyClient(context));
        }

        if (StringUtils.isNotEmpty(source)) {
            headers.put(SOURCE_KEY, source);
        } else {
            headers.put(SOURCE_KEY, AppUtil.getSource());
        }

        // authToken为空时不加鉴权头
        if (!StringUtils.isEmpty(authToken)) {
            // With token abc, TYPE_XDS gives Authorization: XDS abc, and any other type gives
            // Authorization-Virtual: VDS abc.
            if (authType == TYPE_XDS) {
                headers.put(AUTHORIZATION_HEADER, XDS_PREFIX + authToken);
            } else {
                headers.put(VIRTUAL_AUTHORIZATION_HEADER, VDS_PREFIX + authToken);
            }
        }

        // There are four cases. A given statInfo is sent raw, or through AppUtil.encodeStatInfo
        // when base params are skipped. Without one, AppUtil.getStatInfo is used, or
        // getSimpleStatInfo with true when skipped.
        if (StringUtils.isNotEmpty(statInfo)) {
            if (!isSkipBaseParams()) {
                headers.put(STAT_INFO_KEY, statInfo);
            } else {
                headers.put(STAT_INFO_KEY, AppUtil.encodeStatInfo(statInfo));
            }
        } else {
            if (!isSkipBaseParams()) {
                headers.put(STAT_INFO_KEY, AppUtil.getStatInfo(context));
            } else {
                headers.put(STAT_INFO_KEY, AppUtil.getSimpleStatInfo(context, true));
            }
        }

        if (StringUtils.isNotEmpty(deviceId)) {
            headers.put(DEVICE_ID_KEY, deviceId);
        } else {
            headers.put(DEVICE_ID_KEY, DeviceUtils.getCachedImei(context));
        }

        // An unset mode falls back to UserInfoProvider's mode, turned into text by concatenation
        // with an empty string.
        if (StringUtils.isNotEmpty(mode)) {
            headers.put(MODE_KEY, mode);
        } else {
            headers.put(MODE_KEY, "" + UserInfoProvider.getInstance().getMode());
        }

        // Theme id and ua are sent only when set, with no fallback.
        if (StringUtils.isNotEmpty(getThemeId())) {
            headers.put(THEME_ID_KEY, getThemeId());
        }

        if (!TextUtils.isEmpty(userAgent)) {
            headers.put(USER_AGENT_KEY, userAgent);
        }

        // The session id comes from the IStat implementation obtained through ProtocolInterpreter.
        // It is sent under session-id only when non-empty.
        String sessionId = ProtocolInterpreter.getDefault().create(IStat.class).getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("session-id", sessionId);
        }

        if (!isSkipBaseParams()) {
            headers.put(PLATFORM_KEY, PLATFORM_ANDROID);

            // A missing appVersion or bundleId is written into the field itself, so later builds
            // reuse the first looked-up value.
            if (StringUtils.isEmpty(appVersion)) {
                appVersion = PackageUtil.getVersionName(context);
            }
            // The same version string goes under both version and v, and the same bundle id under
            // both bundleid and channel_id.
            headers.put(VERSION_KEY, appVersion);
            headers.put(VERSION_CODE_KEY, appVersion);
            if (StringUtils.isEmpty(bundleId)) {
                bundleId = AppUtil.getChannel(context);
            }
            headers.put(BUNDLE_ID_KEY, bundleId);
            headers.put(CHANNEL_ID_KEY, bundleId);
            if (StringUtils.isNotEmpty(clientId)) {
                headers.put(CLIENT_KEY, clientId);
            } else {
                // Without a clientId, the legacy flag is sent as text. addBaseHeaders, by
                // contrast, leaves client out when clientId is empty.
                headers.put(CLIENT_KEY, "" + LegacyAppFlags.getLegacyFlag());
            }
        }
        // 注意如果加新的字段需判断不为空的情况
        String exp = ABTestManager2.getInstance().getExp();
        String isol = ABTestManager2.getInstance().getIsol();
        // exp and isol come from ABTestManager2 and are sent whatever skipBaseParams says.
        if (!TextUtils.isEmpty(exp)) {
            headers.put(EXP_KEY, exp);
        }
        if (!TextUtils.isEmpty(isol)) {
            headers.put(ISOL_KEY, isol);
        }
        return headers;
    }

    /**
     * Removes the six base keys that setSkipBaseParams(true) hides.
     */
    private void removeBaseHeaders() {
        try {
            headers.remove(PLATFORM_KEY);
            headers.remove(VERSION_KEY);
            headers.remove(VERSION_CODE_KEY);
            headers.remove(CLIENT_KEY);
            headers.remove(BUNDLE_ID_KEY);
            headers.remove(CHANNEL_ID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the base headers straight into the map when setSkipBaseParams(false) is called,
     * before any buildHeaders. The version and bundle fallbacks are stored in the fields, as in
     * buildHeaders.
     */
    private void addBaseHeaders() {
        headers.put(PLATFORM_KEY, PLATFORM_ANDROID);
        if (StringUtils.isEmpty(appVersion)) {
            appVersion = PackageUtil.getVersionName(context);
        }
        headers.put(VERSION_KEY, appVersion);
        headers.put(VERSION_CODE_KEY, appVersion);
        if (StringUtils.isEmpty(bundleId)) {
            bundleId = AppUtil.getChannel(context);
        }
        headers.put(BUNDLE_ID_KEY, bundleId);
        headers.put(CHANNEL_ID_KEY, bundleId);
        if (StringUtils.isNotEmpty(clientId)) {
            headers.put(CLIENT_KEY, clientId);
        }
    }

    // The traveler requests name these setters after their own fields.
    public void setToken(String token) { setAuthToken(token); }

    /**
     * Also clears the authorization header of the other type, as setAuthType does.
     */
    public void setTokenType(int type) { setAuthType(type); }

    /**
     * The channel value feeds both the bundleid and channel_id headers.
     */
    public void setChannel(String channel) { setBundleId(channel); }

    /**
     * The identify value becomes the mode header.
     */
    public void setUserIdentify(String identify) { setMode(identify); }

    public boolean isSkipBaseParams() {
        return skipBaseParams;
    }

    /**
     * * 请求header是否要加上基础协议 返回true，则不加基础协议
     *
     * @param skipBaseParams
     */
    public void setSkipBaseParams(boolean skipBaseParams) {
        // The flag is stored first and the map changes at once: true removes the base keys, and
        // false writes them back.
        this.skipBaseParams = skipBaseParams;
        if (skipBaseParams) {
            removeBaseHeaders();
        } else {
            addBaseHeaders();
        }
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Rebuilds the map on every call, unlike getHeaders, which returns the map as it stands.
        return buildHeaders();
    }

    String getContentSignature() {
        return contentSignature;
    }

    public void setContentSignature(String contentSignature) {
        this.contentSignature = contentSignature;
    }

    /**
     * Returns the live map, so changes made by callers show up in later builds.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void putHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public RequestParams copy() {
        RequestParams clone = null;
        try {
            clone = (RequestParams) super.clone();
            // super.clone copies fields shallowly, so the headers map is replaced with a fresh
            // copy to keep the two instances' headers apart.
            clone.headers = new HashMap<>();
            clone.headers.putAll(headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }
}
