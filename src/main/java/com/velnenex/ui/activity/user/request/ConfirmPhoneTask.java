/*
 * Runs the phone confirmation as a BaseUserTask. A loading dialog is shown before the request, and
 * sendRequest makes the confirmPhone call. handleResult then either opens the bind screen or
 * toasts the server's message.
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
import com.velnenex.ui.activity.my.binding.BindPhoneActivity;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;

import org.json.JSONObject;

/**
 * Confirms the phone by SMS code, then opens the bind-phone screen with the ticket it answers.
 */
public class ConfirmPhoneTask extends BaseUserTask {
    /**
     * These fields hold the values of the last request, written in sendRequest.
     */
    private String phone;
    private String nationCode;
    private String smsCode;


    public ConfirmPhoneTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogHelper.show(activity, "正在请求验证码", new LoginCancelListener());
    }

    @Override
    protected HttpResult sendRequest(String... params) {
        // Without network a toast is shown and null is returned; handleResult then does nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, "咦？网络不见了，请检查网络连接");
            return null;
        }
        // Params in the order phone, SMS code, nation code. Note that confirmPhone takes the nation
        // code before the SMS code.
        phone = params[0];
        smsCode = params[1];
        nationCode = params[2];
        return AccountApi.getInstance().confirmPhone(context, phone, nationCode, smsCode);
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);
        try {
            if (result != null) {
                if (AccountRequester.isSuccess(result)) {
                    String resultStr = result.getResult().toString();
                    // An empty success body opens nothing. A body without a data object makes
                    // getJSONObject throw, and the catch only prints the error.
                    if (!StringUtils.isNull(resultStr)) {

                        JSONObject jsonObject = new JSONObject(resultStr);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String ticket = data.optString("ticket");

                        // The screen opens as coming from the change-phone flow, but with
                        // isChangePhone set to false, and it carries the ticket from the response.
                        BindUiConfig config = new BindUiConfig();
                        config.from = BindUiConfig.FROM_CHANGE_PHONENO;
                        config.isChangePhone = false;
                        config.ticket = ticket;
                        BindPhoneActivity.enterActivity(context, config);
                    }

                } else {
                    // A failed request only toasts the server's message.
                    String message = AccountRequester.getMessage(result);
                    ToastUtils.show(context, message);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
