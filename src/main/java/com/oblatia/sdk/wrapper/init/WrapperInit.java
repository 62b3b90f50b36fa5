package com.oblatia.sdk.wrapper.init;

import android.content.Context;

/** Keeps the application context the wrapper services (caches) work in. */
public class WrapperInit {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
