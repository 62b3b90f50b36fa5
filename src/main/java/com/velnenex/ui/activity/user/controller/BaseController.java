/*
 * Base class for controllers that takes the app-wide context from AppContext when constructed, and
 * works out the current user's role from UserController's user identity.
 */
package com.velnenex.ui.activity.user.controller;

import android.content.Context;

import com.oblatia.framework.app.AppContext;

public class BaseController {
    protected Context context;

    public BaseController() {
        this.context =  AppContext.getContext();
    }

    public int getUserRole() {
        return UserController.getInstance().getUserIdentity(context);
    }
}
