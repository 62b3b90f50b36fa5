/*
 * Answers framework questions about the current mode, user ids, tokens and toasts. It delegates to
 * the calendar module, UserController, AccountPrefs and ToastUtils, using the application context
 * wherever no context is passed in.
 */
package com.velnenex.menstrualcycle.protocol;

import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;

@Protocol("IFrameworkFunction")
public class McFrameworkImp{

    public int getMode() {
        return ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue();
    }

    public long getRealUserId() {
        // The int id from UserController is widened to long.
        return UserController.getInstance().getUserId(AppContext.getContext());
    }

    public long getVirtualUserId() {
        return AccountPrefs.getInstance(AppContext.getContext()).getVirtualUserId();
    }

    public String getRealToken() {
        return UserController.getInstance().getToken(AppContext.getContext());
    }

    public String getVirtualToken() {
        // This virtual token is the stored refresh token, not the hash built by
        // AccountLoginStub.getSocketVirtualToken.
        return UserController.getInstance().getRefreshToken(AppContext.getContext());
    }

    public void showToastAction(Context context, String mMessage) {
        ToastUtils.show(context,mMessage);
    }
}
