/*
 * Runs third-party sign-in and stores the server's login response. loginWithShare authorizes
 * through ShareManager, and handleAuthResult then sends QQ_ZONE results to fetchQqProfile, which
 * queries the QQ user-info endpoint on an IO task, and SINA or WX_FRIENDS results to
 * fetchThirdPartyProfile, which asks ShareManager for the platform's profile data. Both paths wrap
 * what they get in a Token via buildToken and post a LoginEvent with code 8 and that Token on the
 * default EventBus, or a LoginEvent with code 1 on failure. parseLoginResponse copies a server
 * login JSON into AccountPrefs, UserConfig and other stores, and notifyLoginSuccess broadcasts the
 * login and starts the follow-up calls. A lazily created shared instance carries the public phone
 * and shareSource fields.
 */
package com.velnenex.ui.activity.user.login.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.event.EventParams;
import com.oblatia.app.common.model.EventPayload;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.ShareActionListener;
import com.oblatia.framework.share.ShareCallback;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.account.R;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.account.protocol.ILoginCallback;
import com.velnenex.account.protocol.ILoginMessageFunction;
import com.velnenex.period.base.LgController;
import com.velnenex.period.base.toast.OpenPlatformConfig;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.controller.TokenManager;
import com.velnenex.ui.activity.user.login.LoginActivity;
import com.velnenex.ui.activity.user.login.LoginOptions;
import com.velnenex.ui.activity.user.login.model.Token;
import com.velnenex.ui.activity.user.request.SendVerifyCodeTask;
import com.velnenex.ui.activity.user.request.SendSmsWithTypeTask;
import com.velnenex.ui.activity.user.request.VerifyCodeCallback;
import com.velnenex.ui.event.LoginEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录控制器
 */
public class LoginController extends LgController {
    /**
     * Log tag used when fetchQqProfile logs the QQ result code.
     */
    public static final String LOGIN_TAG = "LoginController";

    private static LoginController instance;
    /**
     * The phone number being registered.
     */
    public String phone;
    private final String qqUserInfoUrl = "https://graph.qq.com/user/get_user_info";

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; the
     * public constructor still allows separate instances that do not share the public fields.
     */
    public static LoginController getInstance() {
        if (instance == null) instance = new LoginController();
        return instance;
    }

    public String shareSource;

    public LoginController() {
    }

    /**
     * Delegates to ShareManager.getInstance() on every call instead of caching the manager in a
     * field.
     */
    public ShareManager getShareManager() {
        return ShareManager.getInstance();
    }

    /**
     * 各平台登录
     *
     * @param activity
     * @param shareType
     */
    public void login(Activity activity, ShareType shareType) {
        // Always passes isLogin as true, so a cancelled authorization shows the login-cancel
        // message rather than the binding one.
        loginWithShare(activity, shareType, true);
    }

    /**
     * ShareManager is initialized with the activity before authorize is called. Exceptions thrown
     * while starting authorization are only printed, so the caller gets no event, toast or return
     * value in that case.
     */
    public void loginWithShare(final Activity activity, final ShareType shareType, final boolean isLogin) {
        try {
            final Context context = activity.getApplicationContext();
            getShareManager().init(activity);
            getShareManager().authorize(activity, shareType, new ShareCallback() {
                @Override
                public void onStart(ShareType shareType) {
                    // The dialog opened here is closed by this callback on an empty result, on
                    // error and on cancel, but it is left open when a usable result is handed on
                    // to the profile fetch.
                    LoadingDialogHelper.show(activity, activity.getResources().getString(R.string.logging), new LoginCancelListener());
                }

                @Override
                public void onComplete(Bundle bundle, ShareType shareType) {
                    String uid = bundle.getString("uid");
                    String openid = bundle.getString("openid");
                    String unionid = bundle.getString("unionid");
                    String accessToken = bundle.getString("access_token");
                    // 授权失败
                    if (StringUtils.isEmpty(uid) && StringUtils.isEmpty(openid)) {
                        LoadingDialogHelper.dismiss(activity);
                        ToastUtils.showResourceOnMainThread(context, R.string.fail_auth);
                    } else {
                        // Either id is enough to continue: for example a SINA result with a uid
                        // but no openid, or a WX_FRIENDS result with an openid but no uid, both
                        // reach the profile fetch.
                        handleAuthResult(activity, shareType, accessToken, uid, openid, unionid);
                    }
                }

                @Override
                public void onError(AuthException e, ShareType type) {
                    ToastUtils.showResourceOnMainThread(context, R.string.wrong_auth);
                    LoadingDialogHelper.dismiss(activity);
                }

                @Override
                public void onCancel(ShareType type) {
                    // isLogin affects nothing else in this callback; it only chooses between the
                    // login-cancel and binding-cancel messages.
                    if (isLogin) {
                        ToastUtils.showResourceOnMainThread(context, R.string.cancel_loging);
                    } else {
                        ToastUtils.showResourceOnMainThread(context, R.string.cancel_binding);
                    }
                    LoadingDialogHelper.dismiss(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理授权成功后的结果
     *
     * @param activity
     * @param shareType
     * @param accessToken
     * @param uid
     * @param openid
     * @param unionid
     */
    private void handleAuthResult(Activity activity, ShareType shareType, final String accessToken, final String uid, final String openid, final String unionid) {
        // Only QQ_ZONE, SINA and WX_FRIENDS are handled; for any other share type this method does
        // nothing, so no LoginEvent is posted.
        if (shareType == ShareType.QQ_ZONE) {
            // 查询QQ用户信息
            fetchQqProfile(activity, OpenPlatformConfig.QQ_APP_ID, accessToken, openid);
        } else if (shareType == ShareType.SINA || shareType == ShareType.WX_FRIENDS) {
            // All ids and the unionid are passed on because fetchThirdPartyProfile picks uid for
            // SINA and openid for WX_FRIENDS.
            fetchThirdPartyProfile(activity, shareType, accessToken, uid, openid, unionid);
        }
    }

    /**
     * The GET runs in onExcute on an IO task and the response is parsed in onFinish. The request
     * sends the app id as oauth_consumer_key next to the access token and openid.
     */
    private void fetchQqProfile(final Context context, final String appId, final String accessToken, final String openId) {

        AsyncTaskManager.addOtherIoTask(context, false, "", new AsyncTaskManager.TaskCallback() {

            @Override
            public Object onExcute() {
                StringBuffer buffer = new StringBuffer();
                // https://graph.qq.com/user/get_user_info
                buffer.append(qqUserInfoUrl).append("?")
                        .append("access_token=").append(accessToken).append("&oauth_consumer_key=").append(appId).append("&openid=").append(openId);
                // The HttpResult, which may be null, reaches onFinish as a plain Object and is
                // cast back there.
                return AccountApi.getInstance().fetchDataByUrl(context, buffer.toString());
            }

            @Override
            public void onFinish(Object o) {
                HttpResult res = (HttpResult) o;
                boolean ok = false;
                if (res != null) {

                    try {
                        // The response body is parsed as JSON; a body that is not JSON throws
                        // JSONException, which is caught below and leaves ok false.
                        JSONObject obj = new JSONObject(res.getResult().toString());
                        int resultCode = obj.optInt("ret");
                        Logger2.log(LOGIN_TAG, "resultCode: " + resultCode);
                        // A ret of 0 means success; a missing ret also reads as 0 because optInt
                        // returns 0 for absent keys.
                        if (resultCode == 0) {
                            String nickname = obj.optString("nickname");
                            String genderStr = obj.optString("gender");
                            // Maps the gender text to a digit: 男 becomes 1, 女 becomes 0, and any
                            // other value is passed on unchanged.
                            if (genderStr.equals("男")) {
                                genderStr = "1";
                            } else if (genderStr.equals("女")) {
                                genderStr = "0";
                            }
                            // The QQ Token uses type 4, the openid as its id, the access token,
                            // and an empty unionid.
                            Token token = buildToken(context, 4, openId, accessToken, nickname, genderStr, "");
                            EventBus.getDefault().post(new LoginEvent(8, token));
                            ok = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reached when the result is null, the body is not JSON, or ret is non-zero; a
                // toast is shown and a LoginEvent with code 1 is posted.
                if (!ok) {
                    ToastUtils.show(context, "解析qq信息错误");
                    EventBus.getDefault().post(new LoginEvent(1));
                }
            }
        });
    }

    /**
     * Calls ShareManager.share for the same platform and, when it completes, builds the Token
     * inside a runnable handed to the inherited submitNetworkTask under the name Account.
     */
    private void fetchThirdPartyProfile(final Activity activity, final ShareType shareType, final String accessToken, final String uid,
                                        final String openid, final String unionid) {
        final Context appContext = activity.getApplicationContext();

        getShareManager().share(activity, shareType, new ShareActionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(final int code, final Map<String, String> data) {
                submitNetworkTask("Account", new AsyncRunnable() {
                    @Override
                    public void run() {
                        try {
                            int type = 4;
                            // The access token from the share data replaces the one from
                            // authorization when the data contains an access_token key.
                            String opendId = accessToken;
                            if (data.containsKey("access_token")) {
                                opendId = data.get("access_token");
                            }
                            // screen_name and gender are read with Map.get, so a missing key puts
                            // null into the Token.
                            String nickname = data.get("screen_name");
                            String genderStr = data.get("gender");
                            String id = "";
                            // Type and id follow the platform: WX_FRIENDS gives type 2 with the
                            // openid, SINA gives type 1 with the uid, and in every other case type
                            // stays 4 and id stays empty.
                            if (shareType == ShareType.WX_FRIENDS) {
                                type = 2;
                                id = openid;
                            } else if (shareType == ShareType.SINA) {
                                type = 1;
                                id = uid;
                            } else if (shareType == ShareType.QQ_ZONE) {
                                type = 4;
                            }
                            Token token = buildToken(appContext, type, id, opendId, nickname, genderStr, unionid);
                            EventBus.getDefault().post(new LoginEvent(8, token));
                        } catch (Exception e) {
                            // Any exception while building or posting the Token shows a toast and
                            // posts a LoginEvent with code 1.
                            e.printStackTrace();
                            ToastUtils.show(appContext, "获取第三方登录信息失败");
                            EventBus.getDefault().post(new LoginEvent(1));
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // Errors show the raw platform code and message in a toast before posting code 1.
                ToastUtils.show(appContext, "code： " + code + " message: " + msg);
                EventBus.getDefault().post(new LoginEvent(1));
            }

            @Override
            public void onCancel() {
                // Cancelling posts code 1 without showing a toast.
                EventBus.getDefault().post(new LoginEvent(1));
            }
        });
    }

    /**
     * Creates a Token with an empty string as its fifth constructor argument, then sets unionid
     * and gender directly on the object.
     */
    private Token buildToken(Context context, int type, String openId, String accessToken, String nickname, String genderStr, String unionid) throws JSONException {

        Token token = new Token(type, openId, accessToken, nickname, "");
        token.unionid = unionid;
        token.gender = genderStr;
        return token;
    }

    /**
     * 发送登录成功的通知
     *
     * @param context
     * @param userId
     * @param status
     */
    public void notifyLoginSuccess(Context context, int userId, int status) {
        // The application context replaces the given one before it is passed to the login
        // callback, UnionLoginController and BindingController. The steps run in order: EventBus
        // broadcast, ILoginCallback.onLoginSuccess, UnionLoginController.init, then the binding
        // info request.
        context = context.getApplicationContext();

        // 广播登录成功
        EventPayload payload = new EventPayload();
        // The event carries true and a new, empty EventPayload; its label and extras come from the
        // current LoginOptions.
        EventParams<EventPayload> event = new EventParams<>(true, payload);
        LoginOptions options = LoginActivity.getLoginConfig();
        event.setLabel(options.title);
        // The extras Bundle is the LoginOptions field itself, not a copy, so the putLong below
        // also leaves last_userid_for_behavior stored in the options.
        Bundle extras = options.extras;
        // 用于行为稍候做上传的用户id
        extras.putLong("last_userid_for_behavior", userId);
        event.setExtras(extras);
        EventBus.getDefault().post(event);

        // 通知登录成功回调
        ProtocolInterpreter.getDefault().create(ILoginCallback.class).onLoginSuccess(context, userId, status);
        // The account is kept for the apps that share the login.
        UnionLoginController.getInstance().init(context);

        // The binding info request gets a Resettable whose reset does nothing, so nothing here
        // reacts to its outcome.
        BindingController.getInstance(context).requestBindingInfo(context, new Resettable() {
            @Override
            public void reset() {
            }
        });
    }

    /**
     * 解析登录回调数据
     *
     * @param showMsg 为 true 时用服务端资料覆盖本地已有资料
     * @param refresh
     * @param context
     * @param result
     * @return 成功返回 200，异常返回 -1
     */
    public int parseLoginResponse(boolean showMsg, boolean refresh, Context context, String result) {
        int resCode;

        try {
            // The raw response string is saved under account_result before parsing, so it is kept
            // even when parsing fails and the method returns -1.
            PreferenceUtil.save(context, result, "account_result");
            // Top-level fields are read with opt methods, so missing keys give an empty string,
            // false or 0 instead of throwing.
            JSONObject resObj = new JSONObject(result);
            // 鉴权字符串
            String token = resObj.optString("authentication_token");
            boolean isNewAccount = resObj.optBoolean("is_new_uid", false);
            int diaryNumber = resObj.optInt("diary_number");
            int isLogin= resObj.optInt("is_login");
            String myid = resObj.optString("myid");
            AccountPrefs prefs = AccountPrefs.getInstance(context);// 账户信息preference
            UserConfig userConfig = UserConfig.getInstance(context);
            // Without a user object nothing else is written beyond account_result, and the method
            // still returns 200.
            if (resObj.has("user")) {
                JSONObject userObj = resObj.getJSONObject("user");
                int userId = userObj.optInt("id");
                // 解除推送别名
                if (diaryNumber <= 0) {
                    ProtocolInterpreter.getDefault().create(ILoginMessageFunction.class).unsetAlias(context, userId + "", "");
                    // diaryNumber falls back to the user object's value; for example a missing
                    // top-level diary_number (read as 0) with a user diary_number of 12 stores 12.
                    diaryNumber=userObj.optInt("diary_number");
                }
                // The new-account flag is written both to prefs and to the shared LoginOptions.
                prefs.setNewId(isNewAccount); // 设置用户是不是新帐户
                LoginActivity.getLoginConfig().newLogin = isNewAccount;
                // User id and authentication token are saved before the rest of the profile, so
                // they stay saved even if a later step throws and the method returns -1.
                prefs.saveUser(userId, token);
                TokenManager.getInstance().saveToken(resObj, context);
                prefs.setLoginState(isLogin);
                prefs.setDiaryNumber(diaryNumber);

                LegacySpStore.saveUserId(String.valueOf(userId));

                userConfig.setMyId(myid);

                prefs.setUserQq(userObj.optString("qq"));
                // The avatar is written only when the key is present and not JSON null, while the
                // other text fields are written even when absent, as empty strings.
                if (!userObj.isNull("avatar")) prefs.setHeadPic(userObj.optString("avatar"));
                prefs.setUserEmail(userObj.optString("contact_email"));
                prefs.setMarried(userObj.optBoolean("is_married"));
                prefs.setSkipQuickSetting(userObj.optBoolean("skip_quick_setting"));// 是否跳过快速设置页
                String name = userObj.optString("nickname");
                String screenName = userObj.optString("screen_name");
                // screen_name is preferred as the display name, with nickname as the fallback; the
                // circle nickname always gets screen_name, even when it is empty.
                if (!StringUtils.isNull(screenName)) prefs.setMyName(screenName);
                else prefs.setMyName(name);

                prefs.setCircleNickName(screenName);
                int circle = userObj.optInt("menstrual_cycle");
                prefs.setPeriodCircle(circle);
                int duration = userObj.optInt("duration_of_menstruation");
                prefs.setPeriodDuration(duration);
                prefs.setNationCode(userObj.optString("nation_code"));
                prefs.setPhoneNumber(userObj.optString("phone_number"));

                String birthday = userObj.optString("birthday");
                // Birthday, height, baby birthday, city and hospital are overwritten when showMsg
                // is true or when the local value is unset (empty or 0), so a false showMsg keeps
                // values already stored on the device.
                if (showMsg || StringUtils.isNull(prefs.getBirthday())) {
                    prefs.setBirthday(birthday);
                }
                String height = userObj.optString("height");
                if (showMsg || prefs.getHeight() == 0) {
                    prefs.setHeight(StringUtils.toFloat(height));
                }

                if (showMsg || prefs.getBabyOutDate() == 0) {
                    String baby_birthday = userObj.optString("baby_birthday");
                    if (!StringUtils.isNull(baby_birthday)) {
                        // The yyyy-M-d pattern accepts one- or two-digit month and day; a value it
                        // cannot parse throws ParseException, which makes the method return -1
                        // after the earlier fields are already saved.
                        Date date = new SimpleDateFormat("yyyy-M-d").parse(baby_birthday);
                        // The calendar is set to the parsed date, so the stored baby date is the
                        // instant parsed in the default time zone.
                        Calendar outDateCalendar = (Calendar) Calendar.getInstance().clone();
                        outDateCalendar.setTime(date);
                        prefs.setBabyOutDate(outDateCalendar);
                    } else {
                        // An empty baby_birthday clears the stored date with null.
                        prefs.setBabyOutDate(null);
                    }
                }
                // 城市
                if (showMsg || StringUtils.isNull(prefs.getMycCity())) {
                    prefs.setMycCity(userObj.optString("location"));
                }
                // 医院
                if (showMsg || StringUtils.isNull(prefs.getMycHospital())) {
                    prefs.setMycHospital(userObj.optString("hospital"));
                    // The hospital city id is updated under the same condition as the hospital
                    // name.
                    prefs.setMycHospitalCityId(userObj.optInt("hospital_city_id"));
                }

                int new_mode = userObj.optInt("mode");
                // The mode value from the user object is passed to AccountManager as the user
                // identity.
                AccountManager.getInstance().saveUserIdentify(context, new_mode);
            }
            resCode = 200;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including JSON or date parsing errors, gives -1; fields saved before
            // the failure remain saved.
            resCode = -1;
        }
        return resCode;
    }

    /**
     * @param activity
     * @param phone
     * @param countryCode
     * @param type
     * @param listner
     */
    public void submitBinding(Activity activity, String phone, String countryCode, String type, VerifyCodeCallback listner) {
        // Phone, country code and type are passed to the task as a three-element array in that
        // order, and the callback is set before execution.
        SendSmsWithTypeTask sendSmsTask = new SendSmsWithTypeTask(activity);
        sendSmsTask.setListener(listner);
        sendSmsTask.executeTask(new String[]{phone, countryCode, type});
    }

    /**
     * @param activity
     * @param phone
     * @param countryCode
     * @param listner
     */
    public void submitBindingCode(Activity activity, String phone, String countryCode, VerifyCodeCallback listner) {
        SendVerifyCodeTask mSendVerifyCodeTask = new SendVerifyCodeTask(activity);
        mSendVerifyCodeTask.phone = phone;
        // countryCode must be numeric: an empty or non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which is not caught here, so the task is never executed.
        mSendVerifyCodeTask.countryCode = Integer.parseInt(countryCode);
        mSendVerifyCodeTask.setListener(listner);
        // Phone and country code travel on the task's fields; the argument array holds just one
        // empty string.
        mSendVerifyCodeTask.executeTask(new String[]{""});
    }

}
