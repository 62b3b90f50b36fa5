package com.oblatia.framework.context;

import android.content.Context;

/**
 * The application context, under the name its callers use (see {@link AppContext}).
 */
public class ContextHolder {
    public static Context getContext() {
        return AppContext.getContext();
    }
}
