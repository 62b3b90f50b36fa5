package com.velnenex.account.app;

import android.content.Context;

import com.oblatia.framework.context.AppContext;

/**
 * The account module's injector as its controllers name it: the context AccountApp was given, or
 * the application's own before that.
 */
public class AppInjector extends AccountApp {

    public static Context getContext() {
        return appContext != null ? appContext : AppContext.getContext();
    }
}
