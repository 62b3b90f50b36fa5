/*
 * Turns a web page's result URL from the forgot-password and change-password flows into app
 * actions. handleResult expects the text after the "xiyu::" prefix to split on "::" into a status
 * and a URL-encoded payload. On "success" it hands the decoded payload (forgot-password) or the
 * parsed token (change-password) to the callback, then shows a dialog that cannot be cancelled and
 * whose confirm closes the activity. On "failure" it either closes the page for code 13 or toasts
 * the server message. Only the success path returns true.
 */
package com.velnenex.ui.activity.user.password;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.account.protocol.AccountToCalendarStub;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.user.controller.TokenManager;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析网页返回的 xiyu:: 结果（忘记密码 / 修改密码）
 */
public class PasswordResultHandler {
    public static final String xiyuPrefix = "xiyu::";
    /**
     * Created lazily by getInstance on the first call and kept in this static field from then on.
     */
    private static PasswordResultHandler instance;
    private String logTag = "PswdController";

    public static PasswordResultHandler getInstance(){
        if (null == instance){
            instance = new PasswordResultHandler();
        }

        return instance;
    }

    /**
     * from selects the branch: 0 means forgot-password and any other value means change-password.
     * The catch below swallows any exception and the method returns false. Examples are a status
     * with no payload after it (elements[1] out of range) or failure JSON that will not parse. A
     * URL without the prefix or an unknown status also returns false.
     */
    public boolean handleResult(final Activity activity, String url, int from, ResultCallback resultCallback) {
        try {
            final Context mContext = activity.getApplicationContext();

            if (url.contains(xiyuPrefix)) {
                Logger2.c(logTag, "返回xiyu::结果为：");
                // Drops as many leading characters as the prefix has, so the rest is the status
                // part only when the URL starts with the prefix; e.g. "xiyu::success::abc" becomes
                // "success::abc", which splits to ["success", "abc"].
                url = url.substring(xiyuPrefix.length(), url.length());
                String[] elements = url.split("::");
                String status = elements[0];
                if (status.equals("success")) {
                    if (from == 0) {    // 忘记密码
                        // With no callback the forgot-password payload is not decoded at all, yet
                        // the success dialog below is still shown.
                        if (null != resultCallback ){
                            String returnResult = URLDecoder.decode(elements[1]);//----忘记密码成功后返回内容
                            Logger2.c(logTag, "忘记密码成功后返回内容：" + returnResult);

                            resultCallback.onSuccess(returnResult);
                        }
                    }else{
                        String returnResult = URLDecoder.decode(elements[1]);//----修改密码成功后返回内容
                        try {
                            JSONObject _userInfo = new JSONObject(returnResult);
                            // The token goes to UserConfig first, then the whole JSON object goes
                            // to TokenManager. Without an "authentication_token" key nothing is
                            // saved and the callback is not called, but the dialog still appears.
                            if (_userInfo.has("authentication_token")) {
                                String authentication_token = _userInfo.getString("authentication_token");
                                Logger2.c(logTag, "修改密码成功后返回内容：");

                                UserConfig.getInstance(mContext).setUserIdToken(authentication_token);
                                TokenManager mTokenManager = TokenManager.getInstance();
                                mTokenManager.saveTokenAndNotify(_userInfo, mContext);

                                if (null != resultCallback){
                                    resultCallback.onSuccess(authentication_token);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String message ="密码修改成功";
                    PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", message);
                    // With cancel turned off, the single button is the way out, and its confirm
                    // finishes the hosting activity.
                    dialog.setCancelable(false);
                    dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

                        @Override
                        public void onConfirm() {
                            activity.finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.showSingleButton();
                    return true;


                } else if (status.equals("failure")) {
                    if ( null != resultCallback ){
                        // onStart serves as the failure signal and fires before the payload is
                        // parsed, so it runs even when parsing then throws.
                        resultCallback.onStart();
                    }

                    String returnResult = URLDecoder.decode(elements[1]);//----失败后返回内容
                    JSONObject _userInfo = new JSONObject(returnResult);
                    // code为13时重置同步次数并关闭页面
                    if (_userInfo.has("code")) {
                        int code = _userInfo.getInt("code");
                        if(code == 13){
                            // Besides resetting through the calendar stub, it posts event -888
                            // with an empty string before finishing, and the message toast below
                            // is skipped.
                            ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).resetSyncCount(activity);
                            EventDispatcher.getInstance().post(-888, "");
                            activity.finish();
                            return false;
                        }
                    }
                    if (_userInfo.has("message")) {
                        String message = _userInfo.getString("message");
                        // An empty message shows no toast, and a missing "message" key is silent
                        // as well.
                        if(!TextUtils.isEmpty(message))
                            ToastUtils.show(activity, message);
                    }
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
