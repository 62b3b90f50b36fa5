package com.oblatia.framework.share.sdk.util;

import android.content.Context;

import com.oblatia.framework.context.AppContext;

/**
 * The application context for the share SDK.
 */
public class AppContextHolder {
    public static Context getContext() {
        return AppContext.getContext();
    }
}
