/*
 * Requests a verification code for the phone set through setParams, with params[0] of the execute
 * call passed to the API. codeType 2 sends through sendSmsCode, and any other value sends through
 * sendCodeByAccount. On success the countdown time from the response goes to listener.onCountdown.
 * When the server returns code 11000110, an image verification is requested, and its ticket drives
 * a second task whose callback opens RegisterPhoneCodeActivity with the time. Other failures pass
 * the server message to listener.onError.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;

import com.oblatia.framework.ui.listener.ObjectListener;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.ImageVerifyController;
import com.velnenex.ui.activity.user.login.share.LoginCancelListener;
import com.velnenex.ui.activity.user.register.RegisterPhoneCodeActivity;

import org.json.JSONObject;

/**
 * 异步任务，发送验证码
 */
public class SendRegisterCodeTask extends BaseUserTask{
    /*
     * 参数
     */
    private String phone;
    private int codeType;
    private int countryCode;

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

    public SendRegisterCodeTask(Activity activity) {
        super(activity);
    }

    public void setParams(int codeType,String phone,int countryCode){
        this.codeType = codeType;
        this.phone = phone;
        this.countryCode = countryCode;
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
        HttpResult result = null;
        // When offline, null is returned, and handleResult drops it after the base call has
        // dismissed the dialog.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.show(context, "咦？网络不见了，请检查网络连接");
            return result;
        }
        String code = params[0];
        AccountApi api = AccountApi.getInstance();
        return codeType == 2 ? api.sendSmsCode(context, phone, countryCode, code) : api.sendCodeByAccount(context,phone,countryCode,code);
    }

    @Override
    protected void handleResult(HttpResult result) {
        super.handleResult(result);
        if (result == null)
            return;
        try {
            if (AccountRequester.isSuccess(result)) {
                final String data = AccountRequester.getData(result);
                JSONObject jobject = new JSONObject(data);
                // optInt returns 0 when time is absent or not numeric, and that 0 is still passed
                // to onCountdown.
                int time = jobject.optInt("time");
                listener.onCountdown(time);
            } else if (AccountRequester.hasCode(result, 11000110)) {
                // 需要图片验证，验证通过后重新请求验证码
                ImageVerifyController.getInstance().requestImageVerify(activity, null, phone,
                        new ObjectListener() {
                    @Override
                    public void onObject(Object obj) {
                        // The first task's listener is not called on this path. The
                        // image-verification ticket drives a new task with its own callback
                        // instead.
                        String ticket =  (String) obj;
                        SendRegisterCodeTask task = new SendRegisterCodeTask(activity);
                        task.setParams(codeType,phone,countryCode);
                        task.setListener(new VerifyCodeCallback(){
                            @Override
                            public void onCountdown(Object object) {
                                // The cast unboxes the Integer that the retry's success branch
                                // passes to onCountdown.
                                int time = (int) object;
                                RegisterPhoneCodeActivity.enterActivity(activity,phone,time,countryCode,codeType);
                            }

                            @Override
                            public void onError(String msg) {
                                // VerifyCodeCallback's own onError runs first, then the server
                                // message is toasted with the first task's context.
                                super.onError(msg);
                                ToastUtils.show(context,msg);
                            }
                        });
                        // The image-verification ticket becomes params[0] of the new request.
                        task.executeTask(new String[]{ticket});
                    }
                });
            } else {
                String message = AccountRequester.getMessage(result);
                listener.onError(message);
            }
        } catch (Exception e) {
            // JSON errors on the success path end handling, and neither listener method is called.
            e.printStackTrace();
        }
    }
}
