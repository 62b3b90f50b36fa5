/*
 * Logs in through a third-party platform token without a loading dialog. It extends ExecutorTask
 * directly and keeps its own copy of the identity, id and login flag read at construction. The
 * worker thread builds an auth query from the authorization time, fetches the platform user info
 * and sends the login with its name. On the UI thread the result goes to DnaVerifyManager first.
 * Success then finishes through UserLoginCallback, sometimes after a binding step. Code 11001105
 * reruns this instance with the server's time, and a null result or any other failure posts
 * LoginEvent(1) after a toast.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.common.Resettable;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.safe.bean.RequestParams;
import com.velnenex.account.safe.callback.ResultTask;
import com.velnenex.account.safe.callback.UserLoginCallback;
import com.velnenex.account.safe.control.DnaVerifyManager;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.my.controller.ThirdLoginBindHelper;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.ThirdPartyAuth;
import com.velnenex.ui.activity.user.login.model.Token;
import com.velnenex.ui.activity.user.login.share.ThirdPartyUserInfo;
import com.velnenex.ui.event.LoginEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class TokenLoginTask extends ExecutorTask {
    Token token;
    Context context;
    /*
     * 配置标记
     */
    private int configA;
    private int configB;
    private boolean configFlag;
    private Activity activity;
    AccountPrefs accountManager;
    ThirdPartyAuth loginData;

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] must be a Token and params[1] a Long authorization time; other types fail the
        // casts in requestLogin.
        return requestLogin(params);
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
    public TokenLoginTask(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        UserController controller = UserController.getInstance();
        configA = controller.getUserIdentity(context);
        configB = controller.getUserId(context);
        configFlag = controller.isLoggedIn(context);
        accountManager = AccountPrefs.getInstance(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    protected HttpResult requestLogin(Object... params) {
        token = (Token) params[0];
        // 授权的时间
        long authorizeTime = (long) params[1];
        String query = UserController.getInstance().buildAuthQuery(context, authorizeTime);
        // 请求第三方平台用户信息
        loginData = ThirdPartyUserInfo.fetchUserInfo(context, token);
        // loginData is a field because handleResult reads its uid when building the callback. Its
        // name is sent as the nickname with the login.
        String nikeName = loginData.name;
        return AccountApi.getInstance().loginWithThirdParty(context,query,token,nikeName);
    }

    protected void handleResult(HttpResult result) {
        // Calls ExecutorTask's onPostExecute directly, since this class has no base handleResult
        // and no dialog to dismiss.
        super.onPostExecute(result);
        try{
            // The null check comes before any use of loginData and token.
            if (result == null) {
                ToastUtils.show(context, "登录失败：");
                LoginEvent loginEvent = new LoginEvent(1);
                EventBus.getDefault().post(loginEvent);
                return;
            }
            // The callback receives the constructor values plus loginData.uid and token.type.
            final ResultTask callback = new UserLoginCallback(configFlag, configA, configB, loginData.uid, token.type);
            RequestParams request = new RequestParams(token.uid, Token.getPlatform(token.type), callback);
            // The RequestParams carries the platform token in the password slot and the text "1"
            // as expires. Tokens of type Token.WEIXIN also carry their unionid.
            request.setPassword(token.token);
            request.setExpires(String.valueOf(1));
            if (token.type == Token.WEIXIN) {
                request.setUnionId(token.unionid);
            }
            if (DnaVerifyManager.getInstance().handleVerifyResult(activity.getApplicationContext(), request, result)) {
                return;
            }
            if (AccountRequester.isSuccess(result)) {
                final String data = AccountRequester.getData(result);
                // Here bindThirdParty gets the value 1, where LoginTask passes 2. In that case
                // finishLogin runs from its Resettable.
                if (ThirdLoginBindHelper.isPhoneBound(context, data)) {
                    ThirdLoginBindHelper.bindThirdParty(context, accountManager, data,
                            1, new Resettable() {
                                @Override
                                public void reset() {
                                    finishLogin(data, callback);
                                }
                            });
                } else {
                    finishLogin(data, callback);
                }
            } else if (AccountApi.hasCode(result, 11001105)) {
                // 按服务器返回的时间重新发起登录
                String data = AccountApi.getData(result);
                if (!StringUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    long authorizeTime = StringUtils.parseTime(jsonObject.optString("time"));
                    // Reruns this instance with the same token, so requestLogin fetches the user
                    // info again and builds a new query from the new time.
                    executeTask(token, authorizeTime);
                }
            } else {
                String message = AccountRequester.getMessage(result);
                // The server message is appended to the same prefix used in the null case.
                ToastUtils.show(context, "登录失败：" + message);
                LoginEvent loginEvent = new LoginEvent(1);
                EventBus.getDefault().post(loginEvent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other login tasks, finishing only hands the data to the callback, because this
     * class has no listener.
     */
    private void finishLogin(String data, ResultTask callback) {
        callback.onResult(data);
    }

}
