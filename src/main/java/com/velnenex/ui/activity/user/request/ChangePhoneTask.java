/*
 * Runs one of two phone-number calls in the background and handles the outcome on the UI thread.
 * With isChangePhone true it calls confirmPhone. On success it opens BindPhoneActivity with the
 * server's ticket and isChangePhone set to false. With isChangePhone false it calls changePhone
 * with that ticket, then refreshes binding info, stores the returned authentication token and
 * posts events. sendRequest writes the fields on the worker thread, and handleResult reads them
 * back to choose its branch.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.my.binding.BindPhoneActivity;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.controller.TokenManager;
import com.velnenex.ui.event.BindSuccessEvent;
import com.velnenex.ui.event.ClearCodeEvent;
import com.velnenex.ui.event.LoginEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneTask extends BaseUserTask {
    private String smsCode, phone;
    private String nationCode;
    private String confirmTicket;
    private boolean isChangePhone;

    @Override
    protected Object doInBackground(Object[] params) {
        // Five String params: phone, SMS code, nation code, ticket, and "true" or "false" for
        // isChangePhone.
        return sendRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((HttpResult) o);
    }

    public ChangePhoneTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HttpResult sendRequest(String... params) {
        HttpResult result = null;
        super.sendRequest(params);
        // When offline, a toast is shown and null is returned before any parameter is read.
        // handleResult then receives null, and isChangePhone keeps its default of false.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.show(context, "网络连接失败，请检查网络设置");
            return result;
        }
        phone = params[0];
        smsCode = params[1];
        nationCode = params[2];
        confirmTicket = params[3];
        // Boolean.valueOf gives true only for "true", ignoring case. Any other text, including
        // null, gives false and selects changePhone.
        isChangePhone = Boolean.valueOf(params[4]);
        AccountApi api = AccountApi.getInstance();
        // The ticket is sent only when isChangePhone is false.
        if (isChangePhone)
            return api.confirmPhone(context, phone, nationCode, smsCode);
        else
            return api.changePhone(phone, smsCode, nationCode, confirmTicket);
    }

    @Override
    protected void handleResult(HttpResult result) {
        // The base call dismisses the loading dialog before the outcome is handled.
        super.handleResult(result);
        // Any exception in the branches ends handling without further action, for example a
        // JSONException when the body has no data object.
        try {
            if (AccountRequester.isSuccess(result)) {
                if (isChangePhone) {
                    // This branch reads data.ticket from the full response body, while the other
                    // branch parses AccountRequester.getData instead.
                    String json = result.getResult().toString();
                    if (!StringUtils.isEmpty(json)) {
                        JSONObject jobject = new JSONObject(json);
                        String ticket = jobject.getJSONObject("data").optString("ticket");
                        BindUiConfig config = new BindUiConfig();
                        config.from = BindUiConfig.FROM_CHANGE_PHONENO;
                        config.isChangePhone = false;
                        config.ticket = ticket;
                        BindPhoneActivity.enterActivity(context, config);
                    }
                } else {
                    BindingController controller = BindingController.getInstance(activity.getApplicationContext());
                    // The Resettable posts BindSuccessEvent when requestBindingInfo invokes reset.
                    // The token handling below runs without waiting for that.
                    controller.requestBindingInfo(activity.getApplicationContext(), new Resettable() {
                        @Override
                        public void reset() {
                            EventBus.getDefault().post(new BindSuccessEvent());
                        }
                    });
                    try {
                        // This local variable shadows the context field and holds the application
                        // context.
                        Context context = this.context.getApplicationContext();
                        String json = AccountRequester.getData(result);
                        if (!StringUtils.isEmpty(json)) {
                            JSONObject jobject = new JSONObject(json);
                            String token = jobject.optString("authentication_token");
                            UserConfig.getInstance(context).setUserIdToken(token);
                            TokenManager.getInstance().saveTokenAndNotify(jobject, context);
                            LoginEvent loginEvent = new LoginEvent(11);
                            EventBus.getDefault().post(loginEvent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {//绑定失败
                String message = AccountRequester.getMessage(result);
                ToastUtils.show(context, message);
                // An auth error also posts ClearCodeEvent, after the toast with the server
                // message.
                if (AccountRequester.isAuthError(result))
                    EventBus.getDefault().post(new ClearCodeEvent());
            }
        } catch (Exception e) {
        }
    }
}
