/*
 * Logs in with phone, password and nation code in the background behind a cancellable loading
 * dialog. It follows the same result path as LoginTask but has no third-party binding step.
 * handleResult first offers the result to DnaVerifyManager, with a RequestParams of type "phone"
 * that carries the password and nation code. If handling continues, success passes the data to
 * PhoneLoginCallback and then calls listener.onCountdown(null). Failure toasts the server message
 * when a result exists and calls listener.onError(null).
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.safe.bean.RequestParams;
import com.velnenex.account.safe.callback.PhoneLoginCallback;
import com.velnenex.account.safe.callback.ResultTask;
import com.velnenex.account.safe.control.DnaVerifyManager;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;

/**
 * 异步任务，手机登录
 */
public class PhonePasswordLoginTask extends BaseUserTask {
    private String phone, password;
    private String nationCode;

    /**
     * 后台处理，由其它线程执行
     *
     * @param params
     * @return
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // The cast requires String arguments, in the order phone, password and then nation code.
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


    public PhonePasswordLoginTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogHelper.show(activity, "正在登录", new LoginCancelListener());
    }


    /**
     * 手机登录请求
     *
     * @param params 参数分别为phone、password、nationCode
     * @return
     */
    @Override
    protected HttpResult sendRequest(String... params) {
        HttpResult result = null;
        super.sendRequest(params);
        // When offline, null is returned before the parameters are stored, so handleResult's
        // RequestParams carries a null phone, password and nation code.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.show(context, "网络连接失败，请检查网络设置");
            return result;
        }
        phone = params[0];
        password = params[1];
        nationCode = params[2];
        // loginWithNationCode receives phone, password and nation code as separate arguments.
        return AccountApi.getInstance().loginWithNationCode(configFlag, activity, phone, password, nationCode);
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);
        // configFlag, configIntA and configIntB come from the values the base constructor read.
        final ResultTask callback = new PhoneLoginCallback(configFlag, configIntA, configIntB);
        RequestParams request = new RequestParams(phone, "phone", callback);
        request.setPassword(password);
        request.setNationCode(nationCode);
        // A true return ends handling, so neither finishLogin nor listener.onError runs for that
        // result.
        if (DnaVerifyManager.getInstance().handleVerifyResult(activity.getApplicationContext(), request, result)) {
            return;
        }
        if (AccountApi.isSuccess(result)) {
            String data = AccountRequester.getData(result);
            finishLogin(data, callback);
        } else {
            // A null result, as from the offline path, skips the message toast but still reaches
            // onError.
            if(result != null){
                String message = AccountRequester.getMessage(result);
                ToastUtils.show(context, message);
            }
            listener.onError(null);
        }
    }

    /**
     * The callback runs first, then onCountdown(null) tells the caller that the login finished.
     */
    private void finishLogin(String data, ResultTask callback) {
        callback.onResult(data);
        listener.onCountdown(null);
    }
}
