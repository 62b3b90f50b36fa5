package com.velnenex.account.safe.callback;

import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.util.ToastHelper;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.ui.activity.user.login.share.LoginController;

/**
 * Finishes a phone login once the server result arrives, in the same steps as the email variant
 * but with "phone" as the stored login type. The toast, parsing and success notice all use the
 * application context, and mode and source come from construction.
 */
public class PhoneLoginCallback extends ResultTask {

    private boolean isNewUser;

    private int mode;

    private int source;

    public PhoneLoginCallback(boolean isNewUser,int mode,int source){
        this.isNewUser = isNewUser;
        this.mode = mode;
        this.source = source;
    }

    @Override
    public void onResult(String result) {
        Context context = AppContext.getContext();
        ToastHelper.showToast(AppContext.getContext(), "登录成功");
        AccountPrefs accountPrefs = AccountPrefs.getInstance(context);
        LoginController controller = LoginController.getInstance();
        UserConfig.getInstance(context);
        accountPrefs.setUserLoginType("phone");
        // Passes false as the second flag, as EmailLoginCallback does; UserLoginCallback passes
        // true.
        controller.parseLoginResponse(isNewUser, false, context, result);
        controller.notifyLoginSuccess(context, mode, source);
    }
}
