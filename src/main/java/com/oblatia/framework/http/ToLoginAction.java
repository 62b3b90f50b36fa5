package com.oblatia.framework.http;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.common.UIAction;

/**
 * Opens the login screen the app registered for this action (see {@link HttpActionRegistry}).
 */
public class ToLoginAction implements UIAction {
    private static final long serialVersionUID = 1L;

    @Override
    public void fire(Context context, Object arg) {
        Object target = HttpActionRegistry.getActions().get(ToLoginAction.class);
        if (target instanceof Intent) {
            Intent intent = new Intent((Intent) target);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
