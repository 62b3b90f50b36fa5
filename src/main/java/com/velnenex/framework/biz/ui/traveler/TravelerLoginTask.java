/*
 * Logs a traveler in and reports the outcome through a callback. onPreExecute shows a progress
 * dialog that the user cannot dismiss by touching outside it. doInBackground builds a short token
 * hash from the traveler's user id and sends it with the traveler token to TravelerLoginApiBiz.
 * onPostExecute closes the dialog. On success it saves the login state, either directly or after
 * ThirdLoginBindHelper.bindThirdParty resets; otherwise it passes the failure message to the
 * callback. The activity is held only weakly, and it may be finished three seconds later.
 */
package com.velnenex.framework.biz.ui.traveler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.framework.ui.widgets.dialog.ProgressDialogUtil;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.HashUtil;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.my.controller.ThirdLoginBindHelper;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.share.UnionLoginController;
import com.velnenex.ui.activity.user.request.ExecutorTask;

import java.lang.ref.WeakReference;

public class TravelerLoginTask extends ExecutorTask<Void, Void, HttpResult> {
    public static final String EMPTY = "";
    /**
     * Weak so that a running task does not keep the activity alive; getActivity can therefore
     * return null once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private TravelerInfo travelerInfo;
    private String userId;
    private ProgressDialog progressDialog;
    private LoginCallback callback;
    private boolean finishActivity;

    private Activity getActivity() {
        return activityRef.get();
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    public TravelerLoginTask(Activity activity, TravelerInfo travelerInfo, boolean finishActivity, LoginCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.travelerInfo = travelerInfo;
        this.finishActivity = finishActivity;
        this.callback = callback;
        // The user id is copied once here, so later changes to travelerInfo's user id do not
        // affect the hash.
        userId = travelerInfo.getUserId();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialogUtil.create(getActivity(), EMPTY);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        HttpResult httpResult = null;
        // The account part of the hash input is always empty, so the hash depends only on the user
        // id.
        String tokenHash = buildTokenHash(userId, EMPTY);
        final String token = travelerInfo.getToken();
        final Context context = getContext();
        httpResult = new TravelerLoginApiBiz(context).requestLogin(new HttpClient(), tokenHash, token);

        return httpResult;
    }

    @Override
    protected void onPostExecute(HttpResult httpResult) {
        super.onPostExecute(httpResult);
        progressDialog.dismiss();
        try {
            final Context context = getContext();
            // A successful result has its payload turned into a string, and that string is the
            // auth data both branches save.
            if (HttpResult.isSuccess(httpResult)) {
                final String data = httpResult.getResult().toString();
                if (ThirdLoginBindHelper.isPhoneBound(context, data)) {
                    // When the check reports a bound phone, saving is deferred into the
                    // Resettable, so login state is stored only when bindThirdParty calls reset.
                    ThirdLoginBindHelper.bindThirdParty(context, AccountPrefs.getInstance(context), data, 1, new Resettable() {
                        @Override
                        public void reset() {
                            saveLoginState(data, context);
                        }
                    });
                } else {
                    saveLoginState(data, context);
                }
            } else {
                // A null callback makes a failed login silent apart from dismissing the dialog.
                if (callback != null) {
                    String message = AccountRequester.getMessage(httpResult);
                    callback.onLoginFailure(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 3秒后按需关闭页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (finishActivity && null != activity) {
                    activity.finish();
                }
            }
        }, 3000);
    }

    /**
     * Stores the login type derived from the traveler's account type, then hands the auth data to
     * UnionLoginController. The identity and user id it passes are read from UserController, and
     * the local userId shadows the field. The success callback fires last.
     */
    private void saveLoginState(String authData, Context context) {
        final int type = travelerInfo.getAccountType();
        int identity = UserController.getInstance().getUserIdentity(context);
        int userId = UserController.getInstance().getUserId(context);
        AccountPrefs prefs = AccountPrefs.getInstance(context);
        prefs.setUserLoginType(TravelerInfo.getUserBoType(type));
        UnionLoginController.getInstance().login(context, authData, identity, userId);
        if (callback != null) {
            callback.onLoginSuccess(authData);
        }
    }

    /**
     * 生成token
     */
    public String buildTokenHash(String uid, String account) {
        String token = "";
        try {
            // Hashes uid + account, upper-cases it and keeps the first six characters. For uid
            // "42" and account "" the hashed input is "42". If hashing fails or the hash is
            // shorter than six characters, the exception is caught and "" is returned.
            token = HashUtil.hash(uid + account).toUpperCase().substring(0, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }
}
