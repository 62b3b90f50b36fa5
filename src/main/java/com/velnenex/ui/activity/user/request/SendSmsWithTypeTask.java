/*
 * Sends the SMS-code request through BaseUserTask and reports to the task's listener: a countdown
 * in seconds on success, or an error text on failure.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;

import org.json.JSONObject;

/**
 * Requests the SMS verification code for a phone number, sending its nation code and the type of
 * code wanted.
 */
public class SendSmsWithTypeTask extends BaseUserTask {
    private String nationCode;
    private String phone;
    private String type;

    public SendSmsWithTypeTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogHelper.show(activity, "正在请求验证码", new LoginCancelListener());
    }

    @Override
    protected HttpResult sendRequest(String... params) {
        super.sendRequest(params);
        // When offline, a toast is shown and null is returned; handleResult then also calls
        // onError with the same text.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, "网络连接失败，请检查网络设置");
            return null;
        }
        // params must hold at least three values, in the order phone, nation code, code type.
        phone = params[0];
        nationCode = params[1];
        type = params[2];
        return AccountApi.getInstance().sendSmsWithType(phone, nationCode, type);
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);
        // Any exception, such as a body with no data object, is dropped silently, so the listener
        // gets neither a countdown nor an error.
        try {
            if (result == null) {
                listener.onError("网络连接失败，请检查网络设置");
            } else if (AccountRequester.isSuccess(result)) {
                // The countdown defaults to 60. An empty body, or a data object without time,
                // keeps 60; a time of 90 in data gives 90.
                int countdown = 60;
                String resultStr = result.getResult().toString();
                if (!StringUtils.isNull(resultStr)) {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    JSONObject data = jsonObject.getJSONObject("data");
                    countdown = data.optInt("time", 60);
                }
                listener.onCountdown(countdown);
                ToastUtils.show(context, "验证码发送成功，请查收！");
            } else {
                // Failure passes HttpResult's own error message, not AccountRequester's message.
                listener.onError(result.getErrorMessage());
            }
        } catch (Exception e) {
        }
    }
}
