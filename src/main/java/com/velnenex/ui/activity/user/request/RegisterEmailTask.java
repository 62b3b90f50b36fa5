/*
 * Registers an account from an email, password and nickname in the background behind a cancellable
 * loading dialog. On success it records in AccountPrefs that the session comes from registration,
 * with login type "email". It then has LoginController parse the response and announce the login,
 * using the identity and id captured at construction, and calls listener.onCountdown(null). On
 * failure it toasts the server message and calls listener.onError(null).
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;
import com.velnenex.ui.activity.user.login.share.LoginController;

/**
 * 异步任务，注册
 */
public class RegisterEmailTask extends BaseUserTask {
    String email, password, nickName;

    /**
     * 后台处理，由其它线程执行
     *
     * @return
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // The cast requires String arguments, in the order email, password and then nickname.
        return sendRequest((String[]) params);
    }

    /**
     * 由UI线程执行，负责通知调用者结果。 （该方法中的this已在UI线程中）
     *
     * @param o
     */
    @Override
    protected void onPostExecute(Object o) {
        handleResult((HttpResult) o);
    }

    public RegisterEmailTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogHelper.show(activity, "正在注册", new LoginCancelListener());
    }

    /**
     * @param params 注册的参数例如 email,password,nickname
     * @return
     */
    @Override
    protected HttpResult sendRequest(String... params) {
        // 参数
        email = params[0];
        password = params[1];
        nickName = params[2];
        // Unlike configFlag, which was read when the task was built, this login state is read at
        // request time on the worker thread.
        boolean isLoginned = UserController.getInstance().isLoggedIn(context);
        // 请求网络
        return AccountApi.getInstance().registerWithPassword(context, email, isLoginned, password, nickName);
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);
        // For a null result, the base call dismisses the dialog and neither listener method runs.
        if (result == null)
            return;
        // Success is read from HttpResult.isSuccess directly, not through AccountRequester or
        // AccountApi as in the other tasks.
        if (result.isSuccess()) {
            ToastUtils.show(context, "注册成功");
            final String data = AccountRequester.getData(result);
            AccountPrefs accountPrefs = AccountPrefs.getInstance(context);
            accountPrefs.setFromRegister(true);
            UserConfig.getInstance(context);
            accountPrefs.setUserLoginType("email");
            LoginController controller = LoginController.getInstance();
            // The response is parsed before notifyLoginSuccess is called, and the listener is told
            // last.
            controller.parseLoginResponse(configFlag, true, context, data);
            controller.notifyLoginSuccess(context, configIntA, configIntB);
            listener.onCountdown(null);
        } else {  // 注册失败
            String message = AccountRequester.getMessage(result);
            ToastUtils.show(context, message);
            listener.onError(null);
        }
    }

}
