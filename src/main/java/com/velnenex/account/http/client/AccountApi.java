/*
 * Builds and sends the account module's HTTP requests: password, SMS-code and third-party login,
 * registration, SMS codes, phone binding and change, password reset, settings, addresses, feedback
 * and device protection. Each method assembles a body (JSONObject, TreeMap or plain map), gets
 * RequestParams from createSignedRequest, createRequestWithOptions or createRequest, and passes
 * both to execute or requestWithoutParse inherited from AccountRequester. Login, registration and
 * some SMS calls append a ?sign= query made by SignUtils from the account and a secret. Exceptions
 * are caught and printed, not thrown; most methods then return an empty HttpResult, but
 * requestByApi and the three device-protection methods return null.
 */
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

    /**
     * Shared instance created lazily by getInstance; the constructor is public, so other instances
     * can still be made.
     */
    private static AccountApi instance;
    /**
     * Context given at construction; requestByApi uses it because that method takes no Context
     * argument.
     */
    private Context appContext;
    /**
     * Prefixed to the input in makeSignCode before hashing, so any change to it changes every sign
     * code.
     */
    private static String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    public static final int TYPE_PASSWORD = 0;
    public static final int TYPE_SMS = 1;
    /**
     * String request types; TYPE_VERIFY_CODE_LOGIN is the one sendSmsWithType checks to decide
     * whether the phone is encrypted.
     */
    public static final String TYPE_CHANGE = "change";
    public static final String TYPE_VERIFY_CODE_LOGIN = "verify_code_login";
    public static final String TYPE_CONFIRM = "confirm";
    public static final int TYPE_THIRD_PARTY = 3;
    public static final int TYPE_PHONE = 1;

    public AccountApi(Context context) {
        super(context);
        this.appContext = context;
    }

    /**
     * synchronized so two threads calling first at the same time cannot each build an instance;
     * the instance gets the context AppContext supplies, not a caller's.
     */
    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            Context context = AppContext.getContext();
            instance = new AccountApi(context);
        }
        return instance;
    }

    /**
     * Password login: account, encrypted password and device id go into a TreeMap, which submitMap
     * turns into the JSON body.
     */
    public HttpResult loginWithPassword(boolean isLoggedIn, Context context, String account, String password) {
        String encryptedPassword = null;
        try {
            // If encryption throws, the error is printed and the password field is sent as null;
            // the login still goes out.
            encryptedPassword = CryptoManager.getInstance().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("account", account);
        treeMap.put("password", encryptedPassword);
        treeMap.put("mac_address", DeviceUtils.getDeviceId(context));
        // The sign is computed over the account followed by the raw password, taken before
        // encryption; for account "a" and password "p", SignUtils signs "ap".
        String signSource = account + password;
        // needOauth is true here, and the sign is the only query parameter on the userLogin URL.
        return submitMap(context, isLoggedIn, true, treeMap, com.velnenex.account.http.AccountApi.userLogin.getUrl() + "?sign=" + SignUtils.sign(signSource));
    }

    /**
     * Same flow as loginWithPassword, but with platform "phone", the ApiEndpoint.LOGIN URL and
     * optional nation_code and changeid.
     */
    public HttpResult loginWithNationCode(boolean isLoggedIn, Context context, String account, String password, String nationCode) {
        TreeMap treeMap = new TreeMap();
        // nation_code is left out when empty, so a login without a country code sends no such key.
        if (!StringUtils.isEmpty(nationCode)) {
            treeMap.put("nation_code", nationCode);
        }
        treeMap.put("mac_address", DeviceUtils.getDeviceId(context));
        treeMap.put("account", account);
        String encryptedPassword = null;
        try {
            encryptedPassword = CryptoManager.getInstance().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        treeMap.put("password", encryptedPassword);
        treeMap.put("platform", "phone");
        // changeid=1 is added when a user is already logged in here, as buildThirdPartyParams and
        // loginWithVerifyCode also do.
        if (UserController.getInstance().isLoggedIn(context.getApplicationContext())) {
            treeMap.put("changeid", "1");
        }
        String signSource = account + password;
        return submitMap(context, isLoggedIn, true, treeMap, ApiEndpoint.LOGIN.getUrl() + "?sign=" + SignUtils.sign(signSource));
    }

    /**
     * Third-party login from a Token: the body comes from buildThirdPartyParams, and an exception
     * anywhere in the request step returns an empty HttpResult.
     */
    public HttpResult loginWithThirdParty(Context context, String regSign, Token token, String rawData) {
        int type = token.type;
        String uid = token.uid;
        String accessToken = token.token;
        String unionId = token.unionid;
        JSONObject params = buildThirdPartyParams(context, type, uid, accessToken, unionId, rawData);
        HttpResult httpResult = new HttpResult();
        try {
            // The body and the signed request share one JSON string; regsign, when given, is added
            // as a header after the params are built.
            RequestParams requestParams = createRequestWithOptions(context, params == null ? "" : params.toString(), true, true, null);
            if (!StringUtils.isEmpty(regSign)) {
                requestParams.getHeaders().put("regsign", regSign);
            }
            // Signed over uid followed by the raw access token, while the body carries the token
            // encrypted.
            String sign = SignUtils.sign(uid + accessToken);
            return execute(ApiEndpoint.LOGIN.getUrl() + "?sign=" + sign, ApiEndpoint.LOGIN.getMethod(), new JsonRequestBody(params == null ? "" : params.toString(), null), requestParams);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }


    }

    /**
     * Shared by the password, nation-code and verify-code logins. The TreeMap becomes a JSON body,
     * the request uses the LOGIN endpoint's HTTP method whatever url is given, and needOauth is
     * passed on as createRequestWithOptions' third argument; any exception yields an empty
     * HttpResult.
     */
    private HttpResult submitMap(Context context, boolean isLoggedIn, boolean needOauth, TreeMap<String, String> treeMap, String url) {
        JSONObject jsonObject = CommonUtils.toJsonObject(treeMap);
        HttpResult httpResult = new HttpResult();
        try {
            return execute(url, ApiEndpoint.LOGIN.getMethod(), new JsonRequestBody(jsonObject.toString(), null), createRequestWithOptions(context, jsonObject == null ? "" : jsonObject.toString(), needOauth, true, null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }
    }

    /**
     * One try covers every put, so if a step throws, for example rawData that is not valid JSON,
     * the object comes back with the fields added before that step and without changeid.
     */
    private JSONObject buildThirdPartyParams(Context context, int loginType, String uid, String accessToken, String unionId, String rawData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", Token.getPlatform(loginType));
            // unionid is sent only for Token.WEIXIN tokens that carry a non-empty one.
            if (loginType == Token.WEIXIN && !StringUtils.isEmpty(unionId)) {
                jsonObject.put("unionid", unionId);
            }
            String encryptedToken = CryptoManager.getInstance().encrypt(accessToken);
            jsonObject.put("mac_address", DeviceUtils.getDeviceId(context));
            jsonObject.put("account", uid);
            // The encrypted access token travels in the password field and uid in account, the
            // same layout the password logins use.
            jsonObject.put("password", encryptedToken);
            jsonObject.put("expires", "1");
            if (!StringUtils.isEmpty(rawData)) {
                jsonObject.putOpt("rawData", new JSONObject(rawData));
            }
            if (UserController.getInstance().isLoggedIn(context.getApplicationContext())) {
                jsonObject.put("changeid", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Fields are gathered in a TreeMap, which holds its keys sorted; screen_name is added only for
     * a non-empty nickname.
     */
    public HttpResult registerWithPassword(Context context, String account, boolean isLoggedIn, String password, String nickName) {
        TreeMap treeMap = new TreeMap();
        treeMap.put("account", account);
        treeMap.put("password", password);
        treeMap.put("mac_address", DeviceUtils.getDeviceId(context));
        if (!StringUtils.isEmpty(nickName)) treeMap.put("screen_name", nickName);
        String signSource = account + password;
        // The sign covers the account plus the password and is appended to the register endpoint
        // URL.
        String registerUrl = com.velnenex.account.http.AccountApi.register.getUrl() + "?sign=" + SignUtils.sign(signSource);
        HttpResult httpResult = new HttpResult();
        JSONObject jsonObject = CommonUtils.toJsonObject(treeMap);
        try {
            String jsonStr = jsonObject.toString();
            // createSignedRequest gets true as its last argument here, where the other signed
            // requests in this class pass false.
            return execute(registerUrl, com.velnenex.account.http.AccountApi.register.getMethod(), new JsonRequestBody(jsonObject.toString(), null), createSignedRequest(context, jsonStr, true));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    /**
     * Registers a phone account with an SMS code; nationCode is sent as a number, and regsign
     * becomes a header when non-empty.
     */
    public HttpResult registerWithAuthCode(Context context, String regSign, String account, String authNum, String password, int nationCode) {
        String signSource = account + password;
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "phone");
            jsonObject.put("account", account);
            jsonObject.put("mac_address", deviceId);
            jsonObject.put("authnum", authNum);
            jsonObject.put("password", CryptoManager.getInstance().encrypt(password));
            jsonObject.put("nation_code", nationCode);
            RequestParams requestParams = createRequestWithOptions(context.getApplicationContext(), jsonObject.toString(), true, true, null);
            if (!StringUtils.isEmpty(regSign)) {
                requestParams.getHeaders().put("regsign", regSign);
            }
            // httpResult is replaced only when execute returns, so after an exception the empty
            // result made at the start is returned.
            httpResult = execute(com.velnenex.account.http.AccountApi.loginsAlt.getUrl() + "?sign=" + SignUtils.sign(signSource), com.velnenex.account.http.AccountApi.loginsAlt.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserController.getInstance().isLoggedIn(context);
        return httpResult;
    }

    public HttpResult loginWithVerifyCode(Context context, String account, String authNum, String nationCode) {
        TreeMap treeMap = new TreeMap();
        // nation_code is always put, even when null, unlike loginWithNationCode, which leaves out
        // an empty one.
        treeMap.put("nation_code", nationCode);
        treeMap.put("mac_address", DeviceUtils.getDeviceId(context));
        String encryptedAccount = null;
        try {
            // Here the account, not a password, is encrypted; if that fails the account is sent as
            // null.
            encryptedAccount = CryptoManager.getInstance().encrypt(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
        treeMap.put("account", encryptedAccount);
        treeMap.put("authnum", authNum);
        treeMap.put("platform", "verify_code_logins");
        if (UserController.getInstance().isLoggedIn(context.getApplicationContext())) {
            treeMap.put("changeid", "1");
        }
        // No ?sign= query and needOauth false, unlike the password logins.
        return submitMap(context, true, false, treeMap, ApiEndpoint.LOGIN.getUrl());
    }

    /**
     * authQuery is the body unchanged; a null authQuery throws inside the try on toString and
     * yields an empty result.
     */
    public HttpResult requestVirtualId(Context context, String authQuery) {
        HttpResult httpResult = new HttpResult();
        try {
            return execute(ApiEndpoint.NO_LOGIN.getUrl(), ApiEndpoint.NO_LOGIN.getMethod(), new JsonRequestBody(authQuery, null), createSignedRequest(context, authQuery.toString(), false));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult submitSign(Context context, String sign) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject();
            // A null or empty sign leaves the body as {}, which is still sent.
            if (!StringUtils.isEmpty(sign)) {
                jsonObject.put("sign", sign.toString());
            }
            RequestParams requestParams = createSignedRequest(context, jsonObject.toString(), false);
            return execute(ApiEndpoint.SIGN_SUBMIT.getUrl(), ApiEndpoint.SIGN_SUBMIT.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    /**
     * Binds a third-party account to the current one; the body mirrors buildThirdPartyParams but
     * has no device id or changeid and always tries to include rawData.
     */
    public HttpResult bindThirdParty(Context context, Token token, String rawData) {
        int type = token.type;
        String uid = token.uid;
        String accessToken = token.token;
        String expires = String.valueOf(11);
        String unionId = token.unionid;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("platform", Token.getPlatform(type));
            if (type == Token.WEIXIN && !StringUtils.isEmpty(unionId)) {
                jsonObject.put("unionid", unionId);
            }
            jsonObject.put("account", uid);
            jsonObject.put("password", CryptoManager.getInstance().encrypt(accessToken));
            jsonObject.put("expires", expires);
            // rawData is parsed without an emptiness check; invalid JSON throws, the catch leaves
            // jsonObject with the fields put so far, and the bind request is still sent.
            jsonObject.put("rawData", new JSONObject(rawData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signed like loginWithThirdParty, but the request goes to LOGIN_ALT with false as
        // createRequestWithOptions' third argument.
        String sign = SignUtils.sign(uid + accessToken);
        HttpResult httpResult = new HttpResult();
        try {
            String body = jsonObject == null ? "" : jsonObject.toString();
            RequestParams requestParams = createRequestWithOptions(context, body, false, true, null);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl() + "?sign=" + sign, ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(body, null), requestParams);
        } catch (Exception e2) {
            e2.printStackTrace();

            return httpResult;
        }

    }

    /**
     * Asks LOGIN_ALT about a phone account with phonebind false; sendSmsCodeForBind and
     * setPasswordWithAuth hit the same endpoint with phonebind true.
     */
    public HttpResult checkPhoneBound(Context context, String account) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "phone");
            jsonObject.put("account", account);
            jsonObject.put("phonebind", false);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl(), ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jsonObject.toString(), null), createRequestWithOptions(context, jsonObject.toString(), false, true, null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    /**
     * Same endpoint with only the account and the platform name from Token.getPlatform, with no
     * phone-binding flag.
     */
    public HttpResult checkPlatformAccount(Context context, int loginType, String account) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("platform", Token.getPlatform(loginType));
            return execute(ApiEndpoint.LOGIN_ALT.getUrl(), ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jsonObject.toString(), null), createRequestWithOptions(context, jsonObject.toString(), false, true, null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    /**
     * Differs from sendSmsCode by phonebind true and by passing false where sendSmsCode passes
     * true as createRequestWithOptions' third argument; type is passed in last place there.
     */
    public HttpResult sendSmsCodeForBind(Context context, String account, int nationCode, String type) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "phone");
            jsonObject.put("account", account);
            jsonObject.put("mac_address", deviceId);
            jsonObject.put("nation_code", nationCode);
            jsonObject.put("phonebind", true);
            String sign = SignUtils.sign(account);
            RequestParams requestParams = createRequestWithOptions(context.getApplicationContext(), jsonObject.toString(), false, true, type);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl() + "?sign=" + sign, ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * The password is encrypted and added only when non-empty; uniqueId is handed to
     * createRequestWithOptions as its last argument.
     */
    public HttpResult verifyPhone(Activity activity, String phone, int nationCode, String uniqueId, String authNum, String verify, String password) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(activity);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "phone");
            jsonObject.put("phone", phone);
            jsonObject.put("mac_address", deviceId);
            jsonObject.put("nation_code", nationCode);
            jsonObject.put("verify", verify);
            jsonObject.put("authnum", authNum);
            if (!StringUtils.isEmpty(password)) {
                jsonObject.put("password", CryptoManager.getInstance().encrypt(password));
            }
            RequestParams requestParams = createRequestWithOptions(activity.getApplicationContext(), jsonObject.toString(), false, true, uniqueId);
            return execute(ApiEndpoint.PHONE.getUrl(), ApiEndpoint.PHONE.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult bindPhone(Context context, String phone, int nationCode, String uniqueId, String authNum, String ticket, String password) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "phone");
            jsonObject.put("phone", phone);
            jsonObject.put("mac_address", deviceId);
            jsonObject.put("nation_code", nationCode);
            jsonObject.put("authnum", authNum);
            // ticket and password are optional and left out when empty.
            if (!StringUtils.isEmpty(ticket)) {
                jsonObject.put("ticket", ticket);
            }
            if (!StringUtils.isEmpty(password)) {
                jsonObject.put("password", CryptoManager.getInstance().encrypt(password));
            }
            RequestParams requestParams = createRequestWithOptions(context.getApplicationContext(), jsonObject.toString(), false, true, uniqueId);
            return execute(ApiEndpoint.PHONE_ALT.getUrl(), ApiEndpoint.PHONE_ALT.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult setPasswordWithAuth(Context context, String account, String authNum, String password, int needPass, int nationCode, int type) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "phone");
            jsonObject.put("account", account);
            jsonObject.put("mac_address", deviceId);
            jsonObject.put("authnum", authNum);
            jsonObject.put("nation_code", nationCode);
            // Pass -1 or lower to leave type out of the body; 0 and above are sent.
            if (type > -1) {
                jsonObject.put("type", type);
            }
            if (!StringUtils.isEmpty(password)) {
                jsonObject.put("password", CryptoManager.getInstance().encrypt(password));
            }
            // needpass and phonebind are sent on every call, whatever password holds.
            jsonObject.put("needpass", needPass);
            jsonObject.put("phonebind", true);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl(), ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jsonObject.toString(), null), createRequestWithOptions(context.getApplicationContext(), jsonObject.toString(), false, true, null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult confirmPhone(Context context, String phone, String nationCode, String smsCode) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("sms_code", smsCode);
            jsonObject.put("nation_code", nationCode);
            RequestParams requestParams = createRequestWithOptions(context.getApplicationContext(), jsonObject.toString(), false, true, "");
            return execute(ApiEndpoint.PHONE_CONFIRM.getUrl(), ApiEndpoint.PHONE_CONFIRM.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    /**
     * Uses a fresh HttpClient and requestWithoutParse with no RequestParams; ticket is left out
     * only when null, so an empty ticket is still sent.
     */
    public HttpResult changePhone(String phone, String smsCode, String nationCode, String ticket) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("sms_code", smsCode);
            jsonObject.put("nation_code", nationCode);
            if (ticket != null) {
                jsonObject.put("ticket", ticket);
            }
            return requestWithoutParse(new HttpClient(), ApiEndpoint.PHONE_CHANGE.getUrl(), ApiEndpoint.PHONE_CHANGE.getMethod(), new JsonRequestBody(jsonObject.toString(), null));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    /**
     * Signed over the account alone; the sign goes in the URL and type is handed to
     * createRequestWithOptions.
     */
    public HttpResult sendSmsCode(Context context, String account, int nationCode, String type) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "phone");
            jsonObject.put("account", account);
            jsonObject.put("mac_address", deviceId);
            jsonObject.put("nation_code", nationCode);
            String sign = SignUtils.sign(account);
            RequestParams requestParams = createRequestWithOptions(context.getApplicationContext(), jsonObject.toString(), true, true, type);
            return execute(ApiEndpoint.LOGIN_ALT.getUrl() + "?sign=" + sign, ApiEndpoint.LOGIN_ALT.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult checkAccountExists(Context context, String account) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject();
            // An empty account leaves the body as {} and the request still goes out.
            if (!StringUtils.isEmpty(account)) {
                jsonObject.put("account", account);
            }
            return execute(ApiEndpoint.FORGET_ACCOUNT.getUrl(), ApiEndpoint.FORGET_ACCOUNT.getMethod(), new JsonRequestBody(jsonObject.toString(), null), createSignedRequest(context, jsonObject.toString(), false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult fetchMobileAccounts(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams requestParams = createSignedRequest(context, "", false);
            // No body is sent, and the signature is made over an empty string.
            return execute(com.velnenex.account.http.AccountApi.mymobileAccount.getUrl(), com.velnenex.account.http.AccountApi.mymobileAccount.getMethod(), null, requestParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * sendCodeByAccount and resetPassword share the retrievePass endpoint and method;
     * resetPassword adds authnum and the new password to the body.
     */
    public HttpResult sendCodeByAccount(Context context, String account, int nationCode, String type) {
        HttpResult httpResult = new HttpResult();
        try {
            String deviceId = DeviceUtils.getDeviceId(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("mac_address", deviceId);
            jsonObject.put("nation_code", nationCode);
            RequestParams requestParams = createRequestWithOptions(context.getApplicationContext(), jsonObject.toString(), false, true, type);
            return execute(com.velnenex.account.http.AccountApi.retrievePass.getUrl(), com.velnenex.account.http.AccountApi.retrievePass.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return httpResult;
    }

    public HttpResult resetPassword(Context context, String account, String authNum, String newPassword, int nationCode) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("nation_code", nationCode);
            jsonObject.put("authnum", authNum);
            jsonObject.put("password", newPassword);
            return execute(com.velnenex.account.http.AccountApi.retrievePass.getUrl(), com.velnenex.account.http.AccountApi.retrievePass.getMethod(), new JsonRequestBody(jsonObject.toString(), null), createSignedRequest(context.getApplicationContext(), jsonObject.toString(), false));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult fetchImageCaptcha(Context context, String phone) {
        HttpResult httpResult = new HttpResult();
        try {
            // The phone goes out as a query parameter and is left out when empty, while the
            // request params are signed over an empty string.
            TreeMap treeMap = new TreeMap();
            if (!StringUtils.isEmpty(phone)) {
                treeMap.put("phone", phone);
            }
            RequestParams requestParams = createSignedRequest(context, "", false);
            return execute(com.velnenex.account.http.AccountApi.imageGet.getUrl(), com.velnenex.account.http.AccountApi.imageGet.getMethod(), new QueryRequestParams(treeMap), requestParams);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult verifyCodeByGuid(Context context, String verifyGuid, String verifyCode, String phone) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("verify_guid", verifyGuid);
            jsonObject.put("verify_code", verifyCode);
            // The same body string is both sent and signed.
            String body = jsonObject.toString();
            return execute(com.velnenex.account.http.AccountApi.imageUpload.getUrl(), com.velnenex.account.http.AccountApi.imageUpload.getMethod(), new JsonRequestBody(body, null), createSignedRequest(context, body, false));
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult fetchBindingInfo(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams requestParams = createSignedRequest(context, "", false);
            return execute(ApiEndpoint.USER_BIND_INFO.getUrl(), ApiEndpoint.USER_BIND_INFO.getMethod(), null, requestParams);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult fetchSettings(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams requestParams = createSignedRequest(context, "", false);
            return execute(ApiEndpoint.ME_FIRST.getUrl(), ApiEndpoint.ME_FIRST.getMethod(), null, requestParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * A null jsonObject sends and signs an empty string.
     */
    public HttpResult submitJson(Context context, JSONObject jsonObject) {
        HttpResult httpResult = new HttpResult();
        try {
            String body = jsonObject == null ? "" : jsonObject.toString();
            return execute(ApiEndpoint.ME_SECOND.getUrl(), ApiEndpoint.ME_SECOND.getMethod(), new JsonRequestBody(body, null), createSignedRequest(context, body, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult checkVersion(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams requestParams = createSignedRequest(context, "", false);
            // build_v is read from preferences through the inherited context field; when it is
            // missing or blank, "0" is sent.
            String buildVersion = PreferenceUtils.getString("build_v", this.context);
            if (StringUtils.isBlank(buildVersion)) {
                buildVersion = "0";
            }
            Map hashMap = new HashMap();
            hashMap.put("build_v", buildVersion);
            // build_v travels as map params next to request params that were signed over an empty
            // string.
            MapRequestParams mapRequestParams = new MapRequestParams(hashMap);
            return execute(ApiEndpoint.APP_UPDATES.getUrl(), ApiEndpoint.APP_UPDATES.getMethod(), mapRequestParams, requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * Generic no-body call for any endpoint enum value, signed over an empty string with the
     * context stored at construction; unlike most methods it returns null when the request throws.
     */
    public HttpResult requestByApi(com.velnenex.account.http.AccountApi accountApi) {
        HttpResult httpResult = null;
        try {
            RequestParams requestParams = createSignedRequest(this.appContext, "", false);
            httpResult = execute(accountApi.getUrl(), accountApi.getMethod(), null, requestParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult fetchAddress(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams requestParams = createSignedRequest(context, "", false);
            return execute(com.velnenex.account.http.AccountApi.addressGet.getUrl(), com.velnenex.account.http.AccountApi.addressGet.getMethod(), null, requestParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * The body always holds all seven address fields. With an empty addressId the request goes to
     * the addressSave URL; otherwise the URL is addressDelete's URL with "/" and the id appended,
     * still using addressSave's HTTP method.
     */
    public HttpResult saveAddress(Context context, String addressId, String recipient, String detail, String postcode, String phoneNumber, int province, int city, int area) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("recipient", recipient);
            jsonObject.put("phone_number", phoneNumber);
            jsonObject.put("postcode", postcode);
            jsonObject.put("detail", detail);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("area", area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams requestParams = createSignedRequest(context, jsonObject.toString(), false);
            String url = com.velnenex.account.http.AccountApi.addressSave.getUrl();
            if (!StringUtils.isEmpty(addressId)) {
                url = com.velnenex.account.http.AccountApi.addressDelete.getUrl() + "/" + addressId;
            }
            return execute(url, com.velnenex.account.http.AccountApi.addressSave.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);

        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult fetchHospitals(Context context, int cityId) {
        HttpResult httpResult = new HttpResult();
        try {
            TreeMap treeMap = new TreeMap();
            // The signed query string and the sent query parameters both come from this one sorted
            // map, so the signature covers what is sent.
            treeMap.put("cityid", StringUtils.intToString(cityId));
            String queryString = CommonUtils.toQueryString(treeMap);
            RequestParams requestParams = createSignedRequest(context, queryString, false);
            return execute(com.velnenex.account.http.AccountApi.hospitals.getUrl(), com.velnenex.account.http.AccountApi.hospitals.getMethod(), new QueryRequestParams(treeMap), requestParams);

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
            // type is always sent, "1" for true and "0" for false; load_direction and timestamp
            // are sent only when non-empty.
            treeMap.put("type", type ? "1" : "0");
            String queryString = CommonUtils.toQueryString(treeMap);
            RequestParams requestParams = createSignedRequest(context, queryString, false);

            return execute(com.velnenex.account.http.AccountApi.questionReport.getUrl(), com.velnenex.account.http.AccountApi.questionReport.getMethod(), new QueryRequestParams(treeMap), requestParams);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult submitFeedback(Context context, String content, String qqNum, String telephone, int tagId, int feedbackType, List<String> imageUrls) {
        HttpResult httpResult = new HttpResult();
        JSONArray jsonArray = null;
        try {
            // A failure to convert imageUrls only drops the image field; the feedback is still
            // sent.
            jsonArray = JsonUtils.toJsonArray(imageUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("qq", qqNum);
            jsonObject.put("content", content);
            jsonObject.put("telephone", telephone);
            jsonObject.put("tag_id", tagId + "");
            jsonObject.put("type", feedbackType);
            if (jsonArray != null && jsonArray.length() > 0) {
                jsonObject.put("image", jsonArray);
            }
            // A recording URL saved under recordUrl in AccountPrefs is attached as a one-element
            // file_url array.
            String recordUrl = AccountPrefs.getInstance(context).getString("recordUrl", "");
            if (!TextUtils.isEmpty(recordUrl)) {
                jsonObject.put("file_url", new JSONArray(Arrays.asList(new String[]{recordUrl})));
            }
            RequestParams requestParams = createSignedRequest(context, jsonObject.toString(), false);
            requestParams.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
            // The feedback type appears both in the body and as a type query parameter.
            httpResult = execute(com.velnenex.account.http.AccountApi.questionReportPost.getUrl() + "/?type=" + feedbackType, com.velnenex.account.http.AccountApi.questionReportPost.getMethod(), new JsonRequestBody(jsonObject.toString(), null), requestParams);


        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return httpResult;

    }

    /**
     * The etag is sent as If-None-Match so an unchanged resource can come back without a body; the
     * map params are created empty and disabled, and executeRequest is called directly instead of
     * execute.
     */
    public HttpResult fetchWithEtag(Context context, String url, String etag) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams requestParams = createSignedRequest(context, "", false);
            MapRequestParams mapRequestParams = new MapRequestParams(null);
            mapRequestParams.setEnabled(false);
            if (!StringUtils.isEmpty(etag)) {
                requestParams.getHeaders().put("If-None-Match", etag);
            }
            return executeRequest(url, 4, mapRequestParams, requestParams, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * Fetches any given URL with no body, signed over an empty string.
     */
    public HttpResult fetchDataByUrl(Context context, String url) {
        HttpResult httpResult = new HttpResult();
        try {
            RequestParams requestParams = createSignedRequest(context, "", false);
            return execute(url, 0, null, requestParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * Passes null, so no openudid parameter is sent.
     */
    public HttpResult<ApiResponse> requestBoundDevices() {
        return requestBoundDevicesFor(null);
    }

    /**
     * openudid is added only when non-empty; the device calls use a fresh HttpClient and
     * requestWithoutParse without RequestParams, and return null on an exception.
     */
    public HttpResult<ApiResponse> requestBoundDevicesFor(String openUdid) {
        HttpResult<ApiResponse> httpResult = null;
        Map hashMap = new HashMap();
        if (!StringUtils.isEmpty(openUdid)) {
            hashMap.put("openudid", openUdid);
        }

        try {
            return requestWithoutParse(new HttpClient(), ApiEndpoint.PROTECT.getUrl(), ApiEndpoint.PROTECT.getMethod(), new MapRequestParams(hashMap));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * The flag goes in a JSON body to the userSettings endpoint.
     */
    public HttpResult<ApiResponse> requestDeviceSwitch(boolean isProtect) {
        HttpResult httpResult = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_protect", isProtect);
            HttpClient httpClient = new HttpClient();
            return requestWithoutParse(httpClient, com.velnenex.account.http.AccountApi.userSettings.getUrl(), com.velnenex.account.http.AccountApi.userSettings.getMethod(), new JsonRequestBody(jsonObject.toString(), null));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * Same request shape as requestBoundDevicesFor, sent to protectSet.
     */
    public HttpResult<ApiResponse> requestUnbindDevice(String openUdid) {
        HttpResult<ApiResponse> httpResult = null;
        Map hashMap = new HashMap();
        if (!StringUtils.isEmpty(openUdid)) {
            hashMap.put("openudid", openUdid);
        }
        try {
            return requestWithoutParse(new HttpClient(), com.velnenex.account.http.AccountApi.protectSet.getUrl(), com.velnenex.account.http.AccountApi.protectSet.getMethod(), new MapRequestParams(hashMap));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    public HttpResult verifySign(Context context, String sign) {
        HttpResult httpResult = new HttpResult();
        try {
            // createRequest takes no body, unlike createSignedRequest, and the sign travels inside
            // the JSON body rather than the URL.
            RequestParams requestParams = createRequest();
            Map hashMap = new HashMap();
            hashMap.put("sign", sign);
            return execute(ApiEndpoint.REFRESH.getUrl(), ApiEndpoint.REFRESH.getMethod(), new JsonRequestBody(hashMap), requestParams);
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }


    public HttpResult fetchAccountStatus(Context context) {
        HttpResult httpResult = new HttpResult();
        try {
            // Sends an empty map as the JSON body with plain createRequest params.
            return execute(ApiEndpoint.INIT.getUrl(), ApiEndpoint.INIT.getMethod(), new JsonRequestBody(new HashMap()), createRequest());
        } catch (Exception e) {
            e.printStackTrace();

            return httpResult;
        }

    }

    public HttpResult sendSmsWithType(String phone, String nationCode, String type) {
        HttpResult httpResult = new HttpResult();
        try {
            JSONObject jsonObject = new JSONObject();
            // The phone is encrypted only for TYPE_VERIFY_CODE_LOGIN; any other type, null
            // included, sends it as given.
            jsonObject.put("phone", type != null && type.equals(TYPE_VERIFY_CODE_LOGIN) ? CryptoManager.getInstance().encrypt(phone) : phone);
            jsonObject.put("nation_code", nationCode);
            jsonObject.put("type", type);
            SignUtils.sign(phone);
            return requestWithoutParse(new HttpClient(), ApiEndpoint.SMS_CODE.getUrl(), ApiEndpoint.SMS_CODE.getMethod(), new JsonRequestBody(jsonObject.toString(), null));

        } catch (Exception e) {
            e.printStackTrace();

        }
        return httpResult;
    }

    /**
     * Returns the MD5 digest of str's bytes in the platform's default charset as lowercase hex; a
     * digest is 16 bytes, so the result has 32 characters. On any exception it returns null.
     */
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
                // The byte is sign-extended to int, so >>> 4 alone could leave high bits set, and
                // masking with 15 keeps just the high nibble. For byte 0xAB (-85), the high nibble
                // 10 gives 'a' and the low nibble 11 gives 'b'.
                int i3 = bytes[i];
                // i2 moves two places per byte, first writing the high-nibble digit and then the
                // low-nibble digit.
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
            // A full digest is 32 characters, so the first six are taken and upper-cased; a digest
            // starting 3f9a0c yields 3F9A0C. Shorter or empty results are upper-cased whole, and
            // any exception is printed and gives an empty string.
            str2 = md5Hex(SIGN_SALT + str);
            return StringUtils.isEmpty(str2) || str2.length() < 6 ? str2.toUpperCase() : str2.substring(0, 6).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            str2 = "";
        }
        return  str2;
    }

    private String buildSignedUrl(String url, String sign) {
        return url + "?sign=" + sign + "&os=" + "android" + "&version=" + PackageUtil.getVersionName(AppContext.getContext());
    }
}
