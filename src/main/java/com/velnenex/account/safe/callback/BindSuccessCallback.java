/*
 * Handles a successful account binding: shows a toast, posts a LoginEvent with code 9 and the
 * token given at construction on the default EventBus, then asks BindingController to reload
 * binding info, passing null as the second argument. The result string itself is not read.
 */
package com.velnenex.account.safe.callback;

import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.event.LoginEvent;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.login.model.Token;

public class BindSuccessCallback extends ResultTask {

    private Token token;

    public BindSuccessCallback(Token token){
        this.token = token;
    }

    @Override
    public void onResult(String result) {
        Context context = AppContext.getContext();
        ToastUtils.show(context,"绑定成功");
        LoginEvent event = new LoginEvent(9,token);
        de.greenrobot.event.EventBus.getDefault().post(event);
        BindingController.getInstance(context).requestBindingInfo(context,null);
    }
}
