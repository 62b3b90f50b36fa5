/*
 * Logs in with a phone number and verification code behind a loading dialog. sendRequest takes
 * phone, code and country code from params[0], [1] and [2]; without a network it shows a toast and
 * returns null, and handleResult still runs on that null. handleResult marks the account as a SIM
 * login and lets DnaVerifyManager handle the result first. Only if it declines does the task pass
 * success data to PhoneLoginCallback or toast the server message, and the listener receives null
 * in both branches.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.safe.bean.RequestParams;
import com.velnenex.account.safe.callback.PhoneLoginCallback;
import com.velnenex.account.safe.callback.ResultTask;
import com.velnenex.account.safe.control.DnaVerifyManager;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.event.ClearCodeEvent;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;

import de.greenrobot.event.EventBus;

public class PhoneLoginTask extends BaseUserTask {


    private String phone;
    private String nationCode;
    private String code;

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((HttpResult) result);
    }

    public PhoneLoginTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        LoadingDialogHelper.show(activity, "", new LoginCancelListener());
    }

    @Override
    protected HttpResult sendRequest(String... params) {
        HttpResult result = null;
        super.sendRequest(params);

        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            ToastUtils.show(this.context, "");
        } else {
            // Kept in fields so handleResult can build RequestParams; they stay null when there is
            // no network.
            phone = params[0];
            code = params[1];
            nationCode = params[2];
            result = AccountApi.getInstance().loginWithVerifyCode(activity, phone, code, nationCode);
        }
        return result;
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);

        // Set before the outcome is checked, so it is true even after a failed login.
        AccountPrefs.getInstance(context).setSimLogin(true);

        PhoneLoginCallback resultTask = new PhoneLoginCallback(configFlag, configIntA, configIntB);

        RequestParams requestParams = new RequestParams(phone, "phone", resultTask);

        requestParams.setNationCode(nationCode);

        // true means the verify manager took over the result and nothing below runs.
        boolean isVerify = DnaVerifyManager.getInstance().handleVerifyResult(activity.getApplicationContext(), requestParams, result);
        if (!isVerify) {
            if (AccountApi.isSuccess(result)) {
                // On success the code input is cleared and the response data is handed to the
                // callback built above.
                EventBus.getDefault().post(new ClearCodeEvent());
                notifyLoginError(AccountRequester.getData(result), resultTask);
            } else {
                String message = AccountRequester.getMessage(result);
                ToastUtils.show(context, message);
                listener.onResult(null);
                if (AccountRequester.isAuthError(result)) {
                    EventBus.getDefault().post(new ClearCodeEvent());
                }
            }
        }
    }

    private void notifyLoginError(String data, ResultTask resultTask) {
        resultTask.onResult(data);
        listener.onResult(null);
    }
}
