package com.velnenex.account.safe.callback;

import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.util.ToastHelper;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.user.login.share.LoginController;

/**
 * Finishes an email login once the server result arrives. It records "email" as the login type,
 * shows a success toast, has LoginController parse the response, then reports success with the
 * mode and source given at construction. isNewUser is passed through to parsing together with a
 * false second flag, where UserLoginCallback passes true.
 */
public class EmailLoginCallback extends ResultTask {

    private boolean isNewUser;

    private int mode;

    private int source;

    public EmailLoginCallback(boolean isNewUser,int mode,int source){
        this.isNewUser = isNewUser;
        this.mode = mode;
        this.source = source;
    }

    @Override
    public void onResult(String result) {
        final Context context = AppContext.getContext();
        AccountPrefs accountPrefs = AccountPrefs.getInstance(context);
        accountPrefs.setUserLoginType("email");
        ToastHelper.showToast(context, "登录成功");
        LoginController controller = LoginController.getInstance();

        controller.parseLoginResponse(isNewUser, false, context, result);
        controller.notifyLoginSuccess(context, mode, source);
    }
}
