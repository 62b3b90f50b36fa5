package com.velnenex.account.http.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.util.CommonUtils;
import com.oblatia.app.common.util.JsonUtils;
import com.oblatia.app.common.util.SignUtils;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.crypto.CryptoManager;
import com.oblatia.framework.http.RequestParams;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.QueryRequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.period.base.api.ApiEndpoint;
import com.velnenex.period.base.api.ApiResponse;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.Token;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi extends AccountRequester {

    private static AccountApi instance;
    private Context appContext;
    private static String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    public static final int TYPE_PASSWORD = 0;
    public static final int TYPE_SMS = 1;
    public static final String TYPE_CHANGE = "change";
    public static final String TYPE_VERIFY_CODE_LOGIN = "verify_code_login";
    public static final String TYPE_CONFIRM = "confirm";
    public static final int TYPE_THIRD_PARTY = 3;
    public static final int TYPE_PHONE = 1;

    public AccountApi(Context context) {
        super(context);
        this.appContext = context;
    }

    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            Context context = AppContext.getContext();
            instance = new AccountApi(context);
        }
        return instance;
    }

    public HttpResult loginWithPassword(boolean z, Context context, String str, String str2) {
        String str3 = null;
        try {
            str3 = CryptoManager.getInstance().encrypt(str2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("account", str);
        treeMap.put("password", str3);
        treeMap.put("mac_address", DeviceUtils.getDeviceId(context));
        String str4 = str + str2;
        return submitMap(context, z, true, treeMap, com.velnenex.account.http.AccountApi.userLogin.getUrl() + "?sign=" + SignUtils.sign(str4));
    }

    public HttpResult loginWithNationCode(boolean z, Context context, String str, String str2, String str3) {
        TreeMap treeMap = new TreeMap();
        if (!StringUtils.isEmpty(str3)) {
            treeMap.put("nation_code", str3);
        }
        treeMap.put("mac_address", DeviceUtils.getDeviceId(context));
        treeMap.put("account", str);
        String str4 = null;
        try {
            str4 = CryptoManager.getInstance().encrypt(str2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        treeMap.put("password", str4);
        treeMap.put("platform", "phone");
        if (UserController.getInstance().isLoggedIn(context.getApplicationContext())) {
            treeMap.put("changeid", "1");
        }
        String str5 = str + str2;
        return submitMap(context, z, true, treeMap, ApiEndpoint.LOGIN.getUrl() + "?sign=" + SignUtils.sign(str5));
    }

    public HttpResult loginWithThirdParty(Context context, String str, Token token, String str2) {
        int type = token.type;
        String uid = token.uid;
        String str3 = token.token;
        String str4 = token.unionid;
        JSONObject buildThirdPartyParams = buildThirdPartyParams(context, type, uid, str3, str4, str2);
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createRequestWithOptions = createRequestWithOptions(context, buildThirdPartyParams == null ? "" : buildThirdPartyParams.toString(), true, true, null);
            if (!StringUtils.isEmpty(str)) {
                createRequestWithOptions.getHeaders().put("regsign", str);
            }
            String sign = SignUtils.sign(uid + str3);
            return execute(ApiEndpoint.LOGIN.getUrl() + "?sign=" + sign, ApiEndpoint.LOGIN.getMethod(), new JsonRequestBody(buildThirdPartyParams == null ? "" : buildThirdPartyParams.toString(), null), createRequestWithOptions);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }


    }

    private HttpResult submitMap(Context context, boolean z, boolean z2, TreeMap<String, String> treeMap, String str) {
        JSONObject jsonObject = CommonUtils.toJsonObject(treeMap);
        HttpResult httpResult = new HttpResult();
        try {
            return execute(str, ApiEndpoint.LOGIN.getMethod(), new JsonRequestBody(jsonObject.toString(), null), createRequestWithOptions(context, jsonObject == null ? "" : jsonObject.toString(), z2, true, null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }
    }

    private JSONObject buildThirdPartyParams(Context context, int i, String str, String str2, String str3, String str4) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("platform", Token.getPlatform(i));
            if (i == 2 && !StringUtils.isEmpty(str3)) {
                jSONObject.put("unionid", str3);
            }
            String encrypt = CryptoManager.getInstance().encrypt(str2);
            jSONObject.put("mac_address", DeviceUtils.getDeviceId(context));
            jSONObject.put("account", str);
            jSONObject.put("password", encrypt);
            jSONObject.put("expires", "1");
            if (!StringUtils.isEmpty(str4)) {
                jSONObject.putOpt("rawData", new JSONObject(str4));
            }
            if (UserController.getInstance().isLoggedIn(context.getApplicationContext())) {
                jSONObject.put("changeid", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    public HttpResult registerWithPassword(Context context, String str, boolean z, String str2) {
        TreeMap treeMap = new TreeMap();
        treeMap.put("account", str);
        treeMap.put("password", str2);
        treeMap.put("mac_address", DeviceUtils.getDeviceId(context));
        String str3 = str + str2;
        String registerUrl = com.velnenex.account.http.AccountApi.register.getUrl() + "?sign=" + SignUtils.sign(str3);
        HttpResult httpResult = new HttpResult();
        JSONObject jsonObject = CommonUtils.toJsonObject(treeMap);
        try {
            String jsonStr = jsonObject.toString();
            return execute(registerUrl, com.velnenex.account.http.AccountApi.register.getMethod(), new JsonRequestBody(jsonObject.toString(), null), createSignedRequest(context, jsonStr, true));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult registerWithAuthCode(Context context, String str, String str2, String str3, String str4, int i) {
        String str5 = str2 + str4;
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("platform", "phone");
            jSONObject.put("account", str2);
            jSONObject.put("mac_address", deviceId);
            jSONObject.put("authnum", str3);
            jSONObject.put("password", CryptoManager.getInstance().encrypt(str4));
            jSONObject.put("nation_code", i);
            RequestParams createRequestWithOptions = createRequestWithOptions(context.getApplicationContext(), jSONObject.toString(), true, true, null);
            if (!StringUtils.isEmpty(str)) {
                createRequestWithOptions.getHeaders().put("regsign", str);
            }
            httpResult = execute(com.velnenex.account.http.AccountApi.loginsAlt.getUrl() + "?sign=" + SignUtils.sign(str5), com.velnenex.account.http.AccountApi.loginsAlt.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserController.getInstance().isLoggedIn(context);
        return httpResult;
    }

    public HttpResult loginWithVerifyCode(Context context, String str, String str2, String str3) {
        TreeMap treeMap = new TreeMap();
        treeMap.put("nation_code", str3);
        treeMap.put("mac_address", DeviceUtils.getDeviceId(context));
        String str4 = null;
        try {
            str4 = CryptoManager.getInstance().encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        treeMap.put("account", str4);
        treeMap.put("authnum", str2);
        treeMap.put("platform", "verify_code_logins");
        if (UserController.getInstance().isLoggedIn(context.getApplicationContext())) {
            treeMap.put("changeid", "1");
        }
        return submitMap(context, true, false, treeMap, ApiEndpoint.LOGIN.getUrl());
    }

    public HttpResult requestVirtualId(Context context, String str) {
        HttpResult httpResult = new HttpResult();
        try {
            return execute(ApiEndpoint.NO_LOGIN.getUrl(), ApiEndpoint.NO_LOGIN.getMethod(), new JsonRequestBody(str, null), createSignedRequest(context, str.toString(), false));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult submitSign(Context context, String str) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jSONObject = new JSONObject();
            if (!StringUtils.isEmpty(str)) {
                jSONObject.put("sign", str.toString());
            }
            RequestParams createSignedRequest = createSignedRequest(context, jSONObject.toString(), false);
            return execute(ApiEndpoint.SIGN_SUBMIT.getUrl(), ApiEndpoint.SIGN_SUBMIT.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createSignedRequest);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult bindThirdParty(Context context, Token token, String str) {
        int type = token.type;
        String uid = token.uid;
        String str2 = token.token;
        String valueOf = String.valueOf(11);
        String str3 = token.unionid;
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("platform", Token.getPlatform(type));
            if (type == 2 && !StringUtils.isEmpty(str3)) {
                jSONObject.put("unionid", str3);
            }
            jSONObject.put("account", uid);
            jSONObject.put("password", CryptoManager.getInstance().encrypt(str2));
            jSONObject.put("expires", valueOf);
            jSONObject.put("rawData", new JSONObject(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sign = SignUtils.sign(uid + str2);
        HttpResult httpResult = new HttpResult();
        try {
            String body = jSONObject == null ? "" : jSONObject.toString();
            RequestParams createRequestWithOptions = createRequestWithOptions(context, body, false, true, null);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl() + "?sign=" + sign, ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(body, null), createRequestWithOptions);
        } catch (Exception e2) {
            e2.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult checkPhoneBound(Context context, String str) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("platform", "phone");
            jSONObject.put("account", str);
            jSONObject.put("phonebind", false);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl(), ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions(context, jSONObject.toString(), false, true, null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult checkPlatformAccount(Context context, int i, String str) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("account", str);
            jSONObject.put("platform", Token.getPlatform(i));
            return execute(ApiEndpoint.LOGIN_ALT.getUrl(), ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions(context, jSONObject.toString(), false, true, null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult sendSmsCodeForBind(Context context, String account, int nationCode, String type) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("platform", "phone");
            jSONObject.put("account", account);
            jSONObject.put("mac_address", deviceId);
            jSONObject.put("nation_code", nationCode);
            jSONObject.put("phonebind", true);
            String sign = SignUtils.sign(account);
            RequestParams createRequestWithOptions = createRequestWithOptions(context.getApplicationContext(), jSONObject.toString(), false, true, type);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl() + "?sign=" + sign, ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult verifyPhone(Activity activity, String str, int i, String str2, String str3, String str4, String str5) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(activity);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("platform", "phone");
            jSONObject.put("phone", str);
            jSONObject.put("mac_address", deviceId);
            jSONObject.put("nation_code", i);
            jSONObject.put("verify", str4);
            jSONObject.put("authnum", str3);
            if (!StringUtils.isEmpty(str5)) {
                jSONObject.put("password", CryptoManager.getInstance().encrypt(str5));
            }
            RequestParams createRequestWithOptions = createRequestWithOptions(activity.getApplicationContext(), jSONObject.toString(), false, true, str2);
            return execute(ApiEndpoint.PHONE.getUrl(), ApiEndpoint.PHONE.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult bindPhone(Context context, String str, int i, String str2, String str3, String str4, String str5) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("platform", "phone");
            jSONObject.put("phone", str);
            jSONObject.put("mac_address", deviceId);
            jSONObject.put("nation_code", i);
            jSONObject.put("authnum", str3);
            if (!StringUtils.isEmpty(str4)) {
                jSONObject.put("ticket", str4);
            }
            if (!StringUtils.isEmpty(str5)) {
                jSONObject.put("password", CryptoManager.getInstance().encrypt(str5));
            }
            RequestParams createRequestWithOptions = createRequestWithOptions(context.getApplicationContext(), jSONObject.toString(), false, true, str2);
            return execute(ApiEndpoint.PHONE_ALT.getUrl(), ApiEndpoint.PHONE_ALT.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult setPasswordWithAuth(Context context, String str, String str2, String str3, int i, int i2, int i3) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("platform", "phone");
            jSONObject.put("account", str);
            jSONObject.put("mac_address", deviceId);
            jSONObject.put("authnum", str2);
            jSONObject.put("nation_code", i2);
            if (i3 > -1) {
                jSONObject.put("type", i3);
            }
            if (!StringUtils.isEmpty(str3)) {
                jSONObject.put("password", CryptoManager.getInstance().encrypt(str3));
            }
            jSONObject.put("needpass", i);
            jSONObject.put("phonebind", true);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl(), ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions(context.getApplicationContext(), jSONObject.toString(), false, true, null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult loginBySms(Context context, String str, String str2, String str3) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("phone", str);
            jSONObject.put("sms_code", str3);
            jSONObject.put("nation_code", str2);
            RequestParams createRequestWithOptions = createRequestWithOptions(context.getApplicationContext(), jSONObject.toString(), false, true, "");
            return execute(ApiEndpoint.PHONE_CONFIRM.getUrl(), ApiEndpoint.PHONE_CONFIRM.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult loginBySmsWithTicket(String str, String str2, String str3, String str4) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("phone", str);
            jSONObject.put("sms_code", str2);
            jSONObject.put("nation_code", str3);
            if (str4 != null) {
                jSONObject.put("ticket", str4);
            }
            return requestWithoutParse(new HttpClient(), ApiEndpoint.PHONE_CHANGE.getUrl(), ApiEndpoint.PHONE_CHANGE.getMethod(), new JsonRequestBody(jSONObject.toString(), null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult sendSmsCode(Context context, String account, int nationCode, String type) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("platform", "phone");
            jSONObject.put("account", account);
            jSONObject.put("mac_address", deviceId);
            jSONObject.put("nation_code", nationCode);
            String sign = SignUtils.sign(account);
            RequestParams createRequestWithOptions = createRequestWithOptions(context.getApplicationContext(), jSONObject.toString(), true, true, type);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl() + "?sign=" + sign, ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult checkAccountExists(Context context, String str) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jSONObject = new JSONObject();
            if (!StringUtils.isEmpty(str)) {
                jSONObject.put("account", str);
            }
            return execute(ApiEndpoint.FORGET_ACCOUNT.getUrl(), ApiEndpoint.FORGET_ACCOUNT.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createSignedRequest(context, jSONObject.toString(), false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult getUserAgent(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createSignedRequest = createSignedRequest(context, "", false);
            return execute(com.velnenex.account.http.AccountApi.mymobileAccount.getUrl(), com.velnenex.account.http.AccountApi.mymobileAccount.getMethod(), null, createSignedRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult sendCodeByAccount(Context context, String account, int nationCode, String type) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("account", account);
            jSONObject.put("mac_address", deviceId);
            jSONObject.put("nation_code", nationCode);
            RequestParams createRequestWithOptions = createRequestWithOptions(context.getApplicationContext(), jSONObject.toString(), false, true, type);
            return execute(com.velnenex.account.http.AccountApi.retrievePass.getUrl(), com.velnenex.account.http.AccountApi.retrievePass.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createRequestWithOptions);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return httpResult;
    }

    public HttpResult resetPassword(Context context, String account, String authNum, String newPassword, int nationCode) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("account", account);
            jSONObject.put("nation_code", nationCode);
            jSONObject.put("authnum", authNum);
            jSONObject.put("password", newPassword);
            return execute(com.velnenex.account.http.AccountApi.retrievePass.getUrl(), com.velnenex.account.http.AccountApi.retrievePass.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createSignedRequest(context.getApplicationContext(), jSONObject.toString(), false));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult queryPhoneAccounts(Context context, String phone) {
        HttpResult httpResult = new HttpResult();
        try {
            TreeMap treeMap = new TreeMap();
            if (!StringUtils.isEmpty(phone)) {
                treeMap.put("phone", phone);
            }
            RequestParams createSignedRequest = createSignedRequest(context, "", false);
            return execute(com.velnenex.account.http.AccountApi.imageGet.getUrl(), com.velnenex.account.http.AccountApi.imageGet.getMethod(), new QueryRequestParams(treeMap), createSignedRequest);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult verifyCodeByGuid(Context context, String str, String str2, String str3) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("phone", str3);
            jSONObject.put("verify_guid", str);
            jSONObject.put("verify_code", str2);
            String jSONObject2 = jSONObject.toString();
            return execute(com.velnenex.account.http.AccountApi.imageUpload.getUrl(), com.velnenex.account.http.AccountApi.imageUpload.getMethod(), new JsonRequestBody(jSONObject2, null), createSignedRequest(context, jSONObject2, false));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult fetchHomeData(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createSignedRequest = createSignedRequest(context, "", false);
            return execute(ApiEndpoint.USER_BIND_INFO.getUrl(), ApiEndpoint.USER_BIND_INFO.getMethod(), null, createSignedRequest);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult fetchSettings(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createSignedRequest = createSignedRequest(context, "", false);
            return execute(ApiEndpoint.ME_FIRST.getUrl(), ApiEndpoint.ME_FIRST.getMethod(), null, createSignedRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult submitJson(Context context, JSONObject jSONObject) {
        HttpResult httpResult = new HttpResult();
        try {
            String jSONObject2 = jSONObject == null ? "" : jSONObject.toString();
            return execute(ApiEndpoint.ME_SECOND.getUrl(), ApiEndpoint.ME_SECOND.getMethod(), new JsonRequestBody(jSONObject2, null), createSignedRequest(context, jSONObject2, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult checkVersion(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createSignedRequest = createSignedRequest(context, "", false);
            String string = PreferenceUtils.getString("build_v", this.context);
            if (StringUtils.isBlank(string)) {
                string = "0";
            }
            Map hashMap = new HashMap();
            hashMap.put("build_v", string);
            MapRequestParams mapRequestParams = new MapRequestParams(hashMap);
            return execute(ApiEndpoint.APP_UPDATES.getUrl(), ApiEndpoint.APP_UPDATES.getMethod(), mapRequestParams, createSignedRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult requestByApi(com.velnenex.account.http.AccountApi accountApi) {
        HttpResult httpResult = null;
        try {
            RequestParams createSignedRequest = createSignedRequest(this.appContext, "", false);
            httpResult = execute(accountApi.getUrl(), accountApi.getMethod(), null, createSignedRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult fetchServerTime(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createSignedRequest = createSignedRequest(context, "", false);
            return execute(com.velnenex.account.http.AccountApi.addressGet.getUrl(), com.velnenex.account.http.AccountApi.addressGet.getMethod(), null, createSignedRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult saveAddress(Context context, String addressId, String recipient, String detail, String postcode, String phoneNumber, int province, int city, int area) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("recipient", recipient);
            jSONObject.put("phone_number", phoneNumber);
            jSONObject.put("postcode", postcode);
            jSONObject.put("detail", detail);
            jSONObject.put("province", province);
            jSONObject.put("city", city);
            jSONObject.put("area", area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createSignedRequest = createSignedRequest(context, jSONObject.toString(), false);
            String url = com.velnenex.account.http.AccountApi.addressSave.getUrl();
            if (!StringUtils.isEmpty(addressId)) {
                url = com.velnenex.account.http.AccountApi.addressDelete.getUrl() + "/" + addressId;
            }
            return execute(url, com.velnenex.account.http.AccountApi.addressSave.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createSignedRequest);

        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult fetchCityInfo(Context context, int areaId) {
        HttpResult httpResult = new HttpResult();
        try {
            TreeMap treeMap = new TreeMap();
            treeMap.put("cityid", StringUtils.intToString(areaId));
            String queryString = CommonUtils.toQueryString(treeMap);
            RequestParams createSignedRequest = createSignedRequest(context, queryString, false);
            return execute(com.velnenex.account.http.AccountApi.hospitals.getUrl(), com.velnenex.account.http.AccountApi.hospitals.getMethod(), new QueryRequestParams(treeMap), createSignedRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult fetchLoadList(Context context, String loadDirection,
                                    String timestamp, boolean type) {
        HttpResult httpResult = new HttpResult();
        try {
            TreeMap treeMap = new TreeMap();
            if (!StringUtils.isEmpty(loadDirection)) {
                treeMap.put("load_direction", loadDirection);
            }
            if (!StringUtils.isEmpty(timestamp)) {
                treeMap.put("timestamp", timestamp);
            }
            treeMap.put("type", type ? "1" : "0");
            String queryString = CommonUtils.toQueryString(treeMap);
            RequestParams createSignedRequest = createSignedRequest(context, queryString, false);

            return execute(com.velnenex.account.http.AccountApi.questionReport.getUrl(), com.velnenex.account.http.AccountApi.questionReport.getMethod(), new QueryRequestParams(treeMap), createSignedRequest);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult submitFeedback(Context context, String content, String qqNum, String telephone, int tagId, int feedbackType, List<String> imageUrls) {
        HttpResult httpResult = new HttpResult();
        JSONArray jsonArray = null;
        try {
            jsonArray = JsonUtils.toJsonArray(imageUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("qq", qqNum);
            jSONObject.put("content", content);
            jSONObject.put("telephone", telephone);
            jSONObject.put("tag_id", tagId + "");
            jSONObject.put("type", feedbackType);
            if (jsonArray != null && jsonArray.length() > 0) {
                jSONObject.put("image", jsonArray);
            }
            String str = AccountPrefs.getInstance(context).getString("recordUrl", "");
            if (!TextUtils.isEmpty(str)) {
                jSONObject.put("file_url", new JSONArray(Arrays.asList(new String[]{str})));
            }
            RequestParams createSignedRequest = createSignedRequest(context, jSONObject.toString(), false);
            createSignedRequest.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
            httpResult = execute(com.velnenex.account.http.AccountApi.questionReportPost.getUrl() + "/?type=" + feedbackType, com.velnenex.account.http.AccountApi.questionReportPost.getMethod(), new JsonRequestBody(jSONObject.toString(), null), createSignedRequest);


        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return httpResult;

    }

    public HttpResult fetchWithEtag(Context context, String str, String str2) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createSignedRequest = createSignedRequest(context, "", false);
            MapRequestParams mapRequestParams = new MapRequestParams(null);
            mapRequestParams.setEnabled(false);
            if (!StringUtils.isEmpty(str2)) {
                createSignedRequest.getHeaders().put("If-None-Match", str2);
            }
            return executeRequest(str, 4, mapRequestParams, createSignedRequest, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult fetchDataByUrl(Context context, String str) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createSignedRequest = createSignedRequest(context, "", false);
            return execute(str, 0, null, createSignedRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult<ApiResponse> requestBoundDevices() {
        return requestBoundDevicesFor(null);
    }

    public HttpResult<ApiResponse> requestBoundDevicesFor(String str) {
        HttpResult<ApiResponse> httpResult = null;
        Map hashMap = new HashMap();
        if (!StringUtils.isEmpty(str)) {
            hashMap.put("openudid", str);
        }

        try {
            return requestWithoutParse(new HttpClient(), ApiEndpoint.PROTECT.getUrl(), ApiEndpoint.PROTECT.getMethod(), new MapRequestParams(hashMap));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult<ApiResponse> requestDeviceSwitch(boolean z) {
        HttpResult httpResult = null;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("is_protect", z);
            HttpClient httpClient = new HttpClient();
            Class cls = ApiResponse.class;
            return requestWithoutParse(httpClient, com.velnenex.account.http.AccountApi.userSettings.getUrl(), com.velnenex.account.http.AccountApi.userSettings.getMethod(), new JsonRequestBody(jSONObject.toString(), null));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult<ApiResponse> requestUnbindDevice(String str) {
        HttpResult<ApiResponse> httpResult = null;
        Map hashMap = new HashMap();
        if (!StringUtils.isEmpty(str)) {
            hashMap.put("openudid", str);
        }
        try {
            return requestWithoutParse(new HttpClient(), com.velnenex.account.http.AccountApi.protectSet.getUrl(), com.velnenex.account.http.AccountApi.protectSet.getMethod(), new MapRequestParams(hashMap));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult verifySign(Context context, String str) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams createRequest = createRequest();
            Map hashMap = new HashMap();
            hashMap.put("sign", str);
            return execute(ApiEndpoint.REFRESH.getUrl(), ApiEndpoint.REFRESH.getMethod(), new JsonRequestBody(hashMap), createRequest);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }


    public HttpResult fetchAccountStatus(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            return execute(ApiEndpoint.INIT.getUrl(), ApiEndpoint.INIT.getMethod(), new JsonRequestBody(new HashMap()), createRequest());
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult sendSmsWithType(String phone, String nationCode, String type) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("phone", type != null && type.equals(TYPE_VERIFY_CODE_LOGIN) ? CryptoManager.getInstance().encrypt(phone) : phone);
            jSONObject.put("nation_code", nationCode);
            jSONObject.put("type", type);
            SignUtils.sign(phone);
            return requestWithoutParse(new HttpClient(), ApiEndpoint.SMS_CODE.getUrl(), ApiEndpoint.SMS_CODE.getMethod(), new JsonRequestBody(jSONObject.toString(), null));

        } catch (Exception e) {
            e.printStackTrace();

        }
        return httpResult;
    }

    private static String md5Hex(String str) {
        char[] cArr = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String str2 = null;
        try {
            byte[] bytes = str.getBytes();
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bytes);
            bytes = instance.digest();
            int length = bytes.length;
            char[] cArr2 = new char[(length * 2)];
            int i = 0;
            int i2 = 0;
            while (i < length) {
                int i3 = bytes[i];
                int i4 = i2 + 1;
                cArr2[i2] = cArr[(i3 >>> 4) & 15];
                i2 = i4 + 1;
                cArr2[i4] = cArr[i3 & 15];
                i++;
            }
            str2 = new String(cArr2);
        } catch (Exception e) {
        }
        return str2;
    }

    // Upper-cased first six hex characters of the salted MD5
    @SuppressLint("DefaultLocale")
    public static String makeSignCode(String str) {
        String str2;
        try {
            str2 = md5Hex(SIGN_SALT + str);
            return StringUtils.isEmpty(str2) || str2.length() < 6 ? str2.toUpperCase() : str2.substring(0, 6).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            str2 = "";
        }
        return  str2;
    }

    private String buildSignedUrl(String str, String str2) {
        return str + "?sign=" + str2 + "&os=" + "android" + "&version=" + PackageUtil.getVersionName(AppContext.getContext());
    }
}
