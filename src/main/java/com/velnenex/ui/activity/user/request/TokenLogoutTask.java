/*
 * Sends a third-party bind request for a stored Token behind a loading dialog. In doInBackground
 * it fetches the third-party user info for the token and sends its name to bindThirdParty. The
 * result is first offered to DnaVerifyManager with RequestParams built from the token. If the
 * manager declines, success calls BindSuccessCallback with an empty string, and failure clears the
 * token and toasts the server message or a fallback.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.safe.bean.RequestParams;
import com.velnenex.account.safe.callback.BindSuccessCallback;
import com.velnenex.account.safe.callback.ResultTask;
import com.velnenex.account.safe.control.DnaVerifyManager;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.login.model.ThirdPartyAuth;
import com.velnenex.ui.activity.user.login.model.Token;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;
import com.velnenex.ui.activity.user.login.share.ThirdPartyUserInfo;

public class TokenLogoutTask extends ExecutorTask {
    private Activity activity;
    private final Context appContext;
    private Token token;

    @Override
    protected Object doInBackground(Object[] params) {
        return requestLogout((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleLogoutResult((HttpResult) result);
    }

    public TokenLogoutTask(Activity activity, Token token) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogHelper.show(activity, "", new LoginCancelListener());
    }

    /**
     * Runs on the worker thread; the string params are ignored and only the token is used.
     */
    protected HttpResult requestLogout(String[] params) {
        ThirdPartyAuth auth = ThirdPartyUserInfo.fetchUserInfo(appContext, token);
        return AccountApi.getInstance().bindThirdParty(appContext, token, auth.name);
    }

    protected void handleLogoutResult(final HttpResult result) {
        // The loading dialog is dismissed first, whatever the outcome.
        LoadingDialogHelper.dismiss(activity);
        BindSuccessCallback resultTask = new BindSuccessCallback(token);
        RequestParams requestParams = new RequestParams(token.uid, Token.getPlatform(token.type), resultTask);

        requestParams.setPassword(token.token);
        requestParams.setExpires(String.valueOf(11));
        // Only tokens of type WEIXIN also carry their union id into the request.
        if (token.type == Token.WEIXIN) {
            requestParams.setUnionId(token.unionid);
        }

        boolean isVerify = DnaVerifyManager.getInstance().handleVerifyResult(appContext.getApplicationContext(), requestParams, result);
        if (!isVerify) {
            if (AccountRequester.isSuccess(result)) {
                sendVerifyResult("", resultTask);
            } else {
                // A failed bind clears the token's stored data before the message is shown; an
                // empty server message falls back to the default toast.
                token.clear(appContext);
                String message = AccountRequester.getMessage(result);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(appContext, message);
                } else {
                    ToastUtils.show(appContext, "");
                }
            }
        }

    }

    private void sendVerifyResult(String data, ResultTask resultTask) {
        resultTask.onResult(data);
    }
}
