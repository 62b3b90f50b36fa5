/*
 * Provides the shared skeleton for the account request tasks. doInBackground hands the String
 * parameters to sendRequest, and onPostExecute casts the result to HttpResult and hands it to
 * handleResult; subclasses override both. The constructor reads the user identity, user id and
 * login flag once, so subclasses use the values from construction time, not from when the request
 * runs. The base handleResult dismisses the activity's loading dialog, and every override in this
 * package calls it before its own handling.
 */
package com.velnenex.ui.activity.user.request;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.ui.activity.user.controller.UserController;

/**
 * 设置loading及回调listener类
 */
public class BaseUserTask extends ExecutorTask {
    protected boolean showDialog;
    /**
     * Starts as a default callback, so handleResult code can call listener methods without a null
     * check. setListener keeps this default when it is given null.
     */
    protected VerifyCodeCallback listener = new VerifyCodeCallback();  // 调用者通过该类与task交互
    protected int configIntA;
    protected int configIntB;
    protected boolean configFlag;
    Activity activity;
    Context context;


    @Override
    protected Object doInBackground(Object[] params) {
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
    public BaseUserTask(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        loadSettings();
    }

    private void loadSettings() {
        configIntA = UserController.getInstance().getUserIdentity(context);
        configIntB = UserController.getInstance().getUserId(context);
        configFlag = UserController.getInstance().isLoggedIn(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected HttpResult sendRequest(String... params) {
        return null;
    }

    protected void handleResult(HttpResult result) {
        super.onPostExecute(result);
        LoadingDialogHelper.dismiss(activity);
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setListener(VerifyCodeCallback listener) {
        if(listener != null)
            this.listener = listener;
    }


}
