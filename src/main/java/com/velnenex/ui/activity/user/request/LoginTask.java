/*
 * Logs in with an account and password in the background while a cancellable loading dialog is
 * shown. On the UI thread the result first goes to DnaVerifyManager, which receives a
 * RequestParams built from the same account and password and can end handling there. Otherwise a
 * successful login either runs a third-party binding step and then finishes, or finishes at once.
 * Finishing passes the data to EmailLoginCallback and then calls listener.onCountdown. A failure
 * shows the server message when a result exists and calls listener.onError.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;

import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.safe.bean.RequestParams;
import com.velnenex.account.safe.callback.EmailLoginCallback;
import com.velnenex.account.safe.callback.ResultTask;
import com.velnenex.account.safe.control.DnaVerifyManager;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.my.controller.ThirdLoginBindHelper;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;

/**
 * 异步任务，登录密码登录
 */
public class LoginTask extends BaseUserTask {
    private String account;
    private String password;

    private AccountPrefs accountManager;
    /**
     * 后台处理，由其它线程执行
     *
     * @param params
     * @return
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest((String[]) params);
    }

    /**
     * 由UI线程执行，负责通知调用者结果
     *
     * @param o
     */
    @Override
    protected void onPostExecute(Object o) {
        handleResult((HttpResult) o);
    }


    public LoginTask(Activity activity) {
        super(activity);
        this.showDialog = true;
        accountManager = AccountPrefs.getInstance(activity.getApplicationContext());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogHelper.show(activity, "正在登录", new LoginCancelListener());
    }


    /**
     * 密码登录请求
     *
     * @param params 参数分别为账号、password
     * @return
     */
    @Override
    protected HttpResult sendRequest(String... params) {
        HttpResult result = null;
        super.sendRequest(params);
        // When offline, null is returned before account and password are set, so handleResult
        // builds its RequestParams with both still null.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.show(context, "网络连接失败，请检查网络设置");
            return result;
        }
        account = params[0];
        password = params[1];
        return AccountApi.getInstance().loginWithPassword(configFlag, activity, account, password);
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);
        // The callback gets the identity, id and login flag captured when the task was
        // constructed, not their current values.
        final ResultTask callback = new EmailLoginCallback(configFlag, configIntA, configIntB);
        RequestParams request = new RequestParams(account, "", callback);
        request.setPassword(password);
        // When handleVerifyResult returns true, handling stops here and neither listener method is
        // called.
        if (DnaVerifyManager.getInstance().handleVerifyResult(context.getApplicationContext(), request, result)) {
            return;
        }
        if (AccountApi.isSuccess(result)) {
            final String data = AccountRequester.getData(result);
            // When isPhoneBound returns true for the login data, finishLogin runs only from the
            // Resettable given to bindThirdParty, here with the value 2. Otherwise it runs
            // immediately.
            if (ThirdLoginBindHelper.isPhoneBound(context, data)) {
                ThirdLoginBindHelper.bindThirdParty(context, accountManager, data,
                        2, new Resettable() {
                            @Override
                            public void reset() {
                                finishLogin(data, callback);
                            }
                        });

            } else {
                finishLogin(data, callback);
            }
        } else {
            if(result != null){
                String message = AccountRequester.getMessage(result);
                ToastUtils.show(context, message);
            }
            listener.onError(null);
        }
    }

    /**
     * Runs the login callback on the data first, then notifies the listener through onCountdown
     * with null.
     */
    private void finishLogin(String data, ResultTask callback) {
        callback.onResult(data);
        listener.onCountdown(null);
    }

}
