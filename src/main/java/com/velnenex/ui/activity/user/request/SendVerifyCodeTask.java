/*
 * Sends an SMS code for binding to the phone and countryCode held in the public fields, which must
 * hold values before execution because sendRequest reads them. On success it reads data.time from
 * the response body, falling back to 60 seconds, and passes it to listener.onCountdown before
 * showing a toast. Otherwise listener.onError receives the result's error message.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;

import org.json.JSONObject;

public class SendVerifyCodeTask extends BaseUserTask {
    public String scene;
    public String phone;
    public boolean isRegister;
    public int countryCode;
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

    public SendVerifyCodeTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogHelper.show(activity, "正在请求验证码", new LoginCancelListener());
    }

    /**
     * @param params post参数，当前为ticket
     * @return
     */
    @Override
    protected HttpResult sendRequest(String... params) {
        // The ticket arrives as params[0], while phone and countryCode come from the fields.
        String code = params[0];
        return AccountApi.getInstance().sendSmsCodeForBind(context, phone,countryCode, code);
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);
        try {
            if(AccountRequester.isSuccess(result)){
                String json = result.getResult().toString();
                int time = 60;// 默认需要60秒后才能重新请求验证码
                if (!StringUtils.isEmpty(json)) {
                    JSONObject jobject = new JSONObject(json);
                    // optInt keeps 60 only when time is missing or not numeric, so a time of 0
                    // gives 0. A missing data object throws, and the catch then skips both
                    // listener calls.
                    time = jobject.getJSONObject("data").optInt("time", time);
                }
                listener.onCountdown(time);
                ToastUtils.show(context,"验证码发送成功，请查收！");
            }
            else{
                listener.onError(result.getErrorMessage());
            }
        } catch (Exception e) {
        }
    }
}
