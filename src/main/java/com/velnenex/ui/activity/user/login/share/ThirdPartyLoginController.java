/*
 * Singleton that runs third-party authorization for WeChat, Weibo and QQ and exchanges the result
 * for an account login on the server. It also offers phone SMS code and code login requests that
 * run as serial network tasks. loginWithPlatform checks the network and client installation, then
 * authorizePlatform asks ShareManager for authorization; on success, onAuthSuccess chooses how the
 * profile is fetched. QQ profiles come from an HTTP request on a network task, while WeChat and
 * Weibo profiles come from ShareManager.share. Both paths build a Token and call loginWithToken,
 * which signs the parameters, sends the login request and posts the LoginResponse as an event. The
 * loginPending flag lives on the single instance and is shared across calls.
 */
package com.velnenex.ui.activity.user.login.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.ShareActionListener;
import com.oblatia.framework.share.ShareCallback;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.account.R;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.protocol.ILoginCallback;
import com.velnenex.period.base.LgController;
import com.velnenex.period.base.toast.OpenPlatformConfig;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.login.model.LoginModel;
import com.velnenex.ui.activity.user.login.model.ThirdPartyAuth;
import com.velnenex.ui.activity.user.login.model.Token;
import com.velnenex.ui.activity.user.login.response.LoginResponse;
import com.velnenex.ui.activity.user.login.response.SmsCodeResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录
 */
public class ThirdPartyLoginController extends LgController {


    /**
     * Client for the SMS code, phone login and third-party login requests. The private constructor
     * creates it once.
     */
    private LoginApiRequest api;  // 第三方登录
    private final String userInfoUrl = "https://graph.qq.com/user/get_user_info";
    /**
     * Set only when a WeChat authorization is launched and cleared when any authorization
     * completes; only dismissLoadingIfPending reads it.
     */
    private boolean loginPending;


    private ThirdPartyLoginController() {
        api = new LoginApiRequest();
    }

    public static ThirdPartyLoginController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class delays creating the instance until getInstance first touches it, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static ThirdPartyLoginController instance = new ThirdPartyLoginController();
    }


    /**
     * Waits 500 ms on the activity's decor view, then closes the dialog only if an authorization
     * is still pending. The flag is read when the delay ends, not when this method is called. Any
     * exception while posting is printed and ignored.
     */
    public void dismissLoadingIfPending(final Activity activity){
        try{
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loginPending) {
                        LoadingDialogHelper.dismissDialog(activity);
                    }
                }
            }, 500);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public boolean isPhoneNumberValid(String phone) {
        return false;
    }


    /**
     * 请求短信认证码
     */
    public void requestPhoneCode(final String phone) {
        // On a serial network task, the phone is checked first. The SMS code response is posted as
        // an event only when that check passes; otherwise nothing is posted.
        submitSerialNetworkTask("requestPhoneCode", new AsyncRunnable() {
            @Override
            public void run() {
                boolean isRightPhone = isPhoneNumberValid(phone);
                if (isRightPhone) {
                    HttpResult result = api.requestPhoneCode(phone);
                    SmsCodeResponse response = new SmsCodeResponse(result);
                    postEvent(response);
                }
            }
        });
    }

    /**
     * 请求登录，获取用户数据
     *
     * @param phone
     * @param code
     */
    public void requestLogin(final String phone, final String code) {
        // On a serial network task, an empty code shows a toast instead of sending a request.
        // Otherwise the response is handled with the phone as its channel and then posted as an
        // event.
        submitSerialNetworkTask("requestLogin", new AsyncRunnable() {
            @Override
            public void run() {
                boolean isRightPhone = isPhoneNumberValid(phone);
                if (isRightPhone) {
                    if (StringUtils.isEmpty(code)) {
                        ToastUtils.show(mAppContext, "验证码不能为空");
                    } else {
                        HttpResult result = api.requestLogin(phone, code);
                        LoginResponse response = new LoginResponse(result);
                        handleLoginResponse(response, phone);
                        postEvent(response);
                    }
                }
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param platform 平台，目前支持新浪、微信、QQ空间
     */
    public void loginWithPlatform(Activity activity, ShareType platform, boolean isLogin) {
        // When offline, a toast is shown and no authorization starts.
        boolean isNetOff = !NetworkUtils.isNetworkAvailable(mAppContext);
        if (isNetOff) {
            ToastUtils.show(mAppContext, "咦？网络不见了，请检查网络连接");
            return;
        } else {
            // WeChat and QQ both require their client to be installed, but only WeChat sets
            // loginPending. Weibo goes on to authorization without any check.
            if (ShareType.WX_FRIENDS == platform) {
                boolean installed = getShareManager().isWeixinInstalled(mAppContext);
                if (!installed) {
                    ToastUtils.show(mAppContext, "");
                    return;
                } else {
                    loginPending = true;
                }
            } else if (ShareType.QQ_ZONE == platform) {
                boolean installed = getShareManager().isQqInstalled(mAppContext);
                if (!installed) {
                    ToastUtils.show(mAppContext, "");
                    return;
                }
            } else if (ShareType.SINA == platform) {

            }
        }

        // Any platform that passes the checks above reaches authorization, including types not
        // listed there.
        this.authorizePlatform(activity, platform, isLogin);
    }


    private ShareManager getShareManager() {
        return ShareManager.getInstance();
    }

    /**
     * 授权
     */
    private void authorizePlatform(final Activity activity, final ShareType platform, final boolean isLogin) {
        try {
            // ShareManager is initialised with the activity before every authorization.
            getShareManager().init(activity);
            getShareManager().authorize(activity, platform, new ShareCallback() {
                @Override
                public void onStart(ShareType type) {
                    // onStart shows the loading dialog that the later failure and cancel paths
                    // close.
                    String text = activity.getResources().getString(R.string.logging);
                    LoadingDialogHelper.showDialog(activity, text, new LoginCancelListener());
                }

                @Override
                public void onComplete(Bundle values, ShareType type) {
                    // Cleared on any completion, so a later dismissLoadingIfPending does nothing.
                    loginPending = false;
                    String uid = values.getString("uid");
                    String openid = values.getString("openid");
                    String unionid = values.getString("unionid");
                    String accessToken = values.getString("access_token");

                    boolean isEmptyUid = StringUtils.isEmpty(uid);
                    boolean isEmptyOpenid = StringUtils.isEmpty(openid);
                    // Either a uid or an openid is enough to continue. When both are empty, the
                    // dialog closes and a failure toast is shown.
                    if (isEmptyUid && isEmptyOpenid) {
                        LoadingDialogHelper.dismissDialog(activity);
                        ToastUtils.showResourceOnMainThread(mAppContext, R.string.fail_auth);
                    } else {
                        Logger2.debug("MyLoginController", uid + " openid=" + openid + "unionid=" + unionid);
                        onAuthSuccess(activity, type, accessToken, uid, openid, unionid);
                    }
                }

                @Override
                public void onError(AuthException e, ShareType type) {
                    // Errors and cancels both close the dialog. The cancel toast text depends on
                    // isLogin, choosing between the logging and binding messages.
                    ToastUtils.showResourceOnMainThread(mAppContext, R.string.wrong_auth);
                    LoadingDialogHelper.dismissDialog(activity);
                }

                @Override
                public void onCancel(ShareType type) {
                    if (isLogin) {
                        ToastUtils.showResourceOnMainThread(mAppContext, R.string.cancel_loging);
                    } else {
                        ToastUtils.showResourceOnMainThread(mAppContext, R.string.cancel_binding);
                    }
                    LoadingDialogHelper.dismissDialog(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     *
     * @param platform
     * @param accessToken
     * @param uid
     * @param openid
     * @param unionid
     */
    private void onAuthSuccess(Activity activity, ShareType platform, String accessToken, String uid, String openid, String unionid) {
        // QQ uses the HTTP profile lookup with the configured app id and the openid. Weibo and
        // WeChat use the share-based lookup, and other platforms do nothing here.
        if (platform == ShareType.QQ_ZONE) {//QQ
            fetchQqUserInfo(activity, OpenPlatformConfig.QQ_APP_ID, accessToken, openid);
        } else if (platform == ShareType.SINA || platform == ShareType.WX_FRIENDS) {//新浪、微信
            fetchThirdPartyUserInfo(activity, platform, accessToken, uid, openid, unionid);
        }
    }

    /**
     * On a network task, builds a GET URL from the access token, app id and openid, then parses
     * the response as JSON. When the result code is 0, it builds a type 4 Token from the nickname
     * and gender and logs in with it.
     */
    private void fetchQqUserInfo(final Activity activity, final String appId, final String accessToken, final String openId) {
        submitNetworkTask("getQQInfo", new AsyncRunnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                StringBuffer buff = new StringBuffer();
                buff.append(userInfoUrl)
                        .append("?access_token=").append(accessToken)
                        .append("&oauth_consumer_key=").append(appId)
                        .append("&openid=").append(openId);
                AccountApi accountApi = AccountApi.getInstance();
                HttpResult result = accountApi.fetchDataByUrl(AppContext.getContext(), buff.toString());

                // A null result, a JSONException or a non-zero result code all leave isSuccess
                // false. That path shows a toast and closes the dialog.
                if (result != null) {
                    try {
                        String json = result.getResult().toString();
                        JSONObject obj = new JSONObject(json);
                        int resultCode = obj.optInt("");
                        Logger2.verbose("MyLogin", "resultCode: " + resultCode);
                        if (resultCode == 0) {
                            String nickname = obj.optString("nickname");
                            String gender = obj.optString("gender");
                            if (gender.equals("")) {
                                gender = "1";
                            } else if (gender.equals("")) {
                                gender = "0";
                            }

                            // Type 4 is the QQ value in buildToken's list, and an empty unionid is
                            // passed.
                            Token token = buildToken(4, openId, accessToken, nickname, gender, "");
                            loginWithToken(token);
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!isSuccess) {
                    ToastUtils.show(AppContext.getContext(), "");
                    // The dialog call is moved to the UI thread because this code runs on a
                    // network task.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogHelper.dismissDialog(activity);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取新浪或微信用户信息
     *
     * @param platform
     * @param accessToken
     * @param uid
     * @param openid
     * @param unionid
     */
    private void fetchThirdPartyUserInfo(final Activity activity, final ShareType platform, final String accessToken,
                            final String uid, final String openid, final String unionid) {
        // The application context is captured for toasts raised later from callbacks and network
        // tasks.
        final Context context = activity.getApplicationContext();
        // ShareManager.share returns profile data as a string map in onComplete; the login itself
        // then runs on a separate network task.
        getShareManager().share(activity, platform, new ShareActionListener() {
            @Override
            public void onStart() {
            }


            @Override
            public void onComplete(int what, final Map<String, String> postData) {


                submitNetworkTask("Account", new AsyncRunnable() {
                    @Override
                    public void run() {
                        try {
                            int type = 4;
                            String id = "";
                            // Starts as the authorization token and is replaced when the profile
                            // map carries its own access_token.
                            String token = accessToken;

                            if (postData.containsKey("access_token")) {
                                token = postData.get("access_token");
                            }

                            String gender = postData.get("gender");
                            String nickname = postData.get("screen_name");

                            // WeChat logs in with the openid as type 2, and Weibo with the uid as
                            // type 1. The QQ branch keeps type 4 with an empty id.
                            if (platform == ShareType.WX_FRIENDS) {
                                // 微信
                                id = openid;
                                type = 2;
                            } else if (platform == ShareType.SINA) {
                                // 新浪
                                id = uid;
                                type = 1;
                            } else if (platform == ShareType.QQ_ZONE) {
                            }

                            Token tokenObj = buildToken(type, id, token, nickname, gender, unionid);
                            loginWithToken(tokenObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(context, "获取第三方登录信息失败");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogHelper.dismissDialog(activity);
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The raw platform error code and message are shown to the user.
                ToastUtils.show(context, "code： " + errorCode + " message: " + errorMsg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.dismissDialog(activity);
                    }
                });
            }

            @Override
            public void onCancel() {
                LoadingDialogHelper.dismissDialog(activity);
            }
        });
    }

    /**
     * 构造接口参数
     *
     * @param loginType 第三方登录类型，1：新浪微博，2：微信，4：QQ空间
     * @param id        第三方的id
     * @param token
     * @param name      名称
     * @param gender
     * @param unionid
     * @return
     */
    private Token buildToken(int loginType, String id, String token, String name, String gender, String unionid) throws JSONException {
        // The Token is built with an empty fifth argument, then unionid and gender are set
        // directly on its fields.
        Token tokenObj = new Token(loginType, id, token, name, "");
        tokenObj.unionid = unionid;
        tokenObj.gender = gender;
        return tokenObj;
    }

    /**
     * 请求登录，获取用户数据
     *
     * @param token
     */
    private void loginWithToken(Token token) {
        // Both callers run this on a network task. It sends the login request, which returns an
        // HttpResult, and then posts the response.
        long timestamp = System.currentTimeMillis() / 1000;
        // The timestamp is in seconds since the epoch, for example 1234567890 ms gives 1234567,
        // and the same value goes into the signed parameters.
        String regSign = buildSignedParams(mAppContext, timestamp);
        // Of the fetched user info, only the name is sent with the request.
        ThirdPartyAuth userInfo = ThirdPartyUserInfo.fetchUserInfo(mAppContext, token);

        HttpResult result = api.requestThirdPartyLogin(mAppContext, regSign, token, userInfo.name);

        // The channel string is chosen from the token type and passed to handleLoginResponse.
        String channel = "";
        if (token.type == Token.QQ) {
            channel = "QQ";
        } else if (token.type == Token.WEIXIN) {
            channel = "";
        } else {
            channel = "";
        }

        LoginResponse response = new LoginResponse(result);
        handleLoginResponse(response, channel);

        // The response is posted as an event whether or not the login succeeded.
        postEvent(response);
    }

    /**
     * 组装 deviceid、client_version、time、token 并做 Base64 编码
     *
     * @param context
     * @param timeStamp 秒级时间戳
     * @return
     */
    private String buildSignedParams(Context context, long timeStamp) {
        // The token comes from an ILoginCallback implementation created through
        // ProtocolInterpreter, and it depends on the same timestamp that fills the time field.
        ILoginCallback loginCallback = ProtocolInterpreter.getDefault().create(ILoginCallback.class);
        String token = loginCallback.getSocketVirtualToken(timeStamp);

        // Builds a query string such as deviceid=X&client_version=Y&time=1234567&token=Z. That
        // string is then Base64-encoded from its bytes in the platform default charset.
        String result = "deviceid=" + DeviceUtils.getCachedImei(context)
                + "&client_version=" + PackageUtil.getVersionName(context)
                + "&time=" + timeStamp
                + "&token=" + token;
        return new String(Base64Util.encode(result.getBytes()));
    }

    private void handleLoginResponse(LoginResponse response, String channel) {
        try {
            if (response.success) {
                LoginModel model = response.loginModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
