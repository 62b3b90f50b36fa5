/*
 * Keeps the login token fresh. refreshIfNeeded first fetches the server timestamp and stores it in
 * AccountPrefs. Only after that succeeds does it check the expiry stored in UserConfig, so the
 * check uses server time rather than the device clock. Based on that time it asks for a new token,
 * sends the user to login, or does nothing. A new token is saved with its expiry and refresh time,
 * and a refreshToken event is posted on EventBus.
 */
package com.velnenex.ui.activity.user.controller;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.event.EventWrapper;
import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.HashUtil;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.LgController;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.login.LoginActivity;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class TokenManager {

    private static TokenManager instance;

    public static TokenManager getInstance() {
        if (instance == null) instance = new TokenManager();
        return instance;
    }

    /**
     * 判断一次授权是否失效并且刷新token
     *
     * @param context
     */
    public void refreshIfNeeded(final Context context) {
        // Users who are offline or logged out skip the whole check, and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context) || !UserController.getInstance().isLoggedIn(context))
            return;

        syncTimestamp(context, new Resettable() {
            @Override
            public void reset() {
                // This runs only after the timestamp has been stored, so getTimestamp reads the
                // fresh value. Any exception thrown here is caught by the try in syncTimestamp.
                checkTokenExpiry(context);
            }
        });

    }

    private void checkTokenExpiry(Context context) {
        UserConfig userConfig = UserConfig.getInstance(context);
        String expiresAt = userConfig.getString("expires_at", "");
        String refreshToken = userConfig.getString("refresh_token", "");
        long last_refresh = userConfig.getLong("last_refresh", 0L);
        // Without a stored refresh token nothing happens.
        if (!TextUtils.isEmpty(refreshToken)) {
            String prefn = "SIGN_SALT_PLACEHOLDER";
            // The signature is the refresh token joined to a fixed suffix, hashed with HashUtil
            // and upper-cased.
            String sign = refreshToken + prefn;
            String str = HashUtil.hash(sign).toUpperCase();
            // A last_refresh of 0 means no refresh time has been saved yet, or the server sent no
            // current_at. In that case a new token is requested at once.
            if (last_refresh == 0) {
                requestToken(context, str);
            } else {
                // A non-numeric expires_at, such as an empty string, makes Long.valueOf throw
                // here.
                Long expires_at_long = Long.valueOf(expiresAt);
                long current_at_long = getTimestamp(context);

                // 0 means no server timestamp was stored, so no decision is made.
                if (current_at_long == 0)
                    return;

                // Example: last_refresh 1000 and expires_at 3000 give a midpoint of 2000. A time
                // of 2500 requests a new token, 3500 sends the user to login, and 1500 does
                // nothing.
                if (current_at_long > expires_at_long) {
                    ToastUtils.show(context, "授权过期，请重新登录！");
                    LoginActivity.enterActivity(context);
                } else if (current_at_long >= (last_refresh + expires_at_long)/2){
                    requestToken(context, str);
                }
            }
        }
    }

    private void requestToken(final Context context, final String signature) {
        new LgController().submitNetworkTask("Account" , new AsyncRunnable() {
            @Override
            public void run() {
                HttpResult result = AccountApi.getInstance().verifySign(context, signature);
                if (AccountRequester.isSuccess(result)) {
                    String dataStr = AccountApi.getData(result);
                    try {
                        JSONObject jsonObject = new JSONObject(dataStr);
                        String tempToken = jsonObject.optString("authentication_token");
                        // The new authentication_token is stored before the expiry fields;
                        // saveTokenAndNotify then saves those fields and posts the event. A failed
                        // request leaves everything as it was.
                        UserConfig.getInstance(context).setUserIdToken(tempToken);
                        getInstance().saveTokenAndNotify(jsonObject, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void saveToken(JSONObject jsonObject, Context context) {
        String expiresAt = jsonObject.optString("expires_at");
        String refreshToken = jsonObject.optString("refresh_token");
        long currentAt = jsonObject.optLong("current_at");
        UserConfig userConfig = UserConfig.getInstance(context);
        userConfig.putString("expires_at", expiresAt);
        userConfig.putString("refresh_token", refreshToken);
        userConfig.putLong("last_refresh", currentAt);
    }

    public void syncTimestamp(final Context context, final Resettable resetRequest) {
        new LgController().submitNetworkTask("Account" , new AsyncRunnable() {
            @Override
            public void run() {
                HttpResult result = AccountApi.getInstance().fetchAccountStatus(context);
                if (AccountRequester.isSuccess(result)) {
                    String dataStr = AccountApi.getData(result);
                    try {
                        JSONObject jsonObject = new JSONObject(dataStr);
                        // optLong gives 0 when the field is missing, which checkTokenExpiry treats
                        // as no timestamp.
                        long timestamp = jsonObject.optLong("timestamp");
                        AccountPrefs.getInstance(context).putLong("timestamp", timestamp);

                        if (resetRequest != null) {
                            resetRequest.reset();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public long getTimestamp(Context context) {
        return AccountPrefs.getInstance(context).getLong("timestamp", 0L);
    }

    public void saveTokenAndNotify(JSONObject jsonObject, Context context) {
        saveToken(jsonObject, context);
        EventBus.getDefault().post(new EventWrapper("refreshToken"));
    }


}
