/*
 * Sends a password reset request built from the fields stored by setParams, then reacts to the
 * result. On success it shows a toast, opens the login screen and reports null to the listener; on
 * failure it reports an empty string, so a null result means success. The execute params are cast
 * but not used.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.login.LoginActivity;

/**
 * 重置密码task，成功后进入登录页
 */
public class AccountLoginTask extends BaseUserTask {

    private String account;

    private String token;

    private int type;

    private String phone;

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((HttpResult) result);
    }

    public AccountLoginTask(Activity activity) {
        super(activity);
    }

    /**
     * Must be called before execution, because sendRequest reads only these fields.
     */
    public void setParams(String account,String token,String phone,int type){
        this.account = account;
        this.token = token;
        this.phone = phone;
        this.type = type;
    }

    @Override
    protected HttpResult sendRequest(String... params) {
        AccountApi accountApi = AccountApi.getInstance();
        HttpResult result;
        result = accountApi.resetPassword(context, account, token, phone, type);

        return result;
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);
        if (HttpResult.isSuccess(result)) {
            ToastUtils.show(context, "");
            LoginActivity.enterActivity(activity);
            listener.onResult(null);
        } else {
            ToastUtils.show(context, "");
            listener.onResult("");
        }

    }
}
