/*
 * Registers a phone account with an SMS auth code in the background. Its inputs come from
 * setParams, and sendRequest ignores the execute arguments. On success it stores login type
 * "phone", has LoginController parse the response and announce the login, and finishes the
 * activity. When the server answers with code 11001105, it reads a time from the response, builds
 * a new auth query from it and starts a new task with the same phone, code, password and nation
 * code. Any other failure shows the server message, or a default text when the message is empty.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;
import com.velnenex.ui.activity.user.login.share.LoginController;

import org.json.JSONObject;

/**
 * 异步任务，手机注册
 */
public class RegisterPhoneTask extends BaseUserTask {

    /*
     * 参数
     */
    private String phone;
    private String authCode;
    private String password;
    private String ticket = "";
    private int nationCode;

    /**
     * sendRequest reads only these fields, so this must be called before execution. In the retry
     * path, the ticket argument receives the rebuilt auth query.
     */
    public void setParams(String ticket, String phone, String authCode, String password, int nationCode) {
        this.ticket = ticket;
        this.phone = phone;
        this.authCode = authCode;
        this.password = password;
        this.nationCode = nationCode;
    }

    /**
     * 后台处理，由其它线程执行
     *
     * @return
     */
    @Override
    protected Object doInBackground(Object[] params) {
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

    public RegisterPhoneTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogHelper.show(activity, "正在注册", new LoginCancelListener());
    }

    @Override
    protected HttpResult sendRequest(String... params) {
        // 请求网络
        return AccountApi.getInstance().registerWithAuthCode(context, ticket, phone, authCode, password, nationCode);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);
        try {
            if (AccountRequester.isSuccess(result)) {
                ToastUtils.show(context, "注册成功");
                final String data = AccountRequester.getData(result);
                UserConfig.getInstance(context);
                AccountPrefs accountPrefs = AccountPrefs.getInstance(context);
                accountPrefs.setUserLoginType("phone");
                LoginController controller = LoginController.getInstance();
                controller.parseLoginResponse(configFlag, true, context, data);
                controller.notifyLoginSuccess(context, configIntA, configIntB);
                // The activity is closed on success. Unlike RegisterEmailTask, no listener method
                // is called.
                activity.finish();
            } else if (AccountApi.hasCode(result, 11001105)) {
                // 按服务器返回的时间重新生成ticket后再次请求
                String data = AccountApi.getData(result);
                // If the response has no data, nothing is retried and no message is shown.
                if (!StringUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    long authorizeTime = StringUtils.parseTime(jsonObject.optString("time"));
                    String query = UserController.getInstance().buildAuthQuery(context, authorizeTime);
                    // The retry is a new task instance for the same activity, so it shows its own
                    // loading dialog and handles its own result. It retries again if the server
                    // returns the same code again.
                    RegisterPhoneTask task = new RegisterPhoneTask(activity);
                    task.setParams(query, phone, authCode, password, nationCode);
                    task.executeTask(new String[0]);
                }
            } else {
                String message = AccountRequester.getMessage(result);
                if (StringUtils.isEmpty(message)) {
                    message = "注册失败";
                }
                ToastUtils.show(context, message);
            }
        } catch (Exception e) {
            // Parse errors in the retry data are printed and end handling with no toast.
            e.printStackTrace();
        }
    }
}
