package com.oblatia.framework.http;

import android.content.Context;

import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;

/**
 * Hands the app's registered actions to the HTTP layer: what is put here is what
 * {@link HttpActionRegistry} gives the response handlers.
 */
public class ContextInterceptor extends HttpInterceptor {
    private static ContextInterceptor instance;
    private final Context context;

    public ContextInterceptor(Context context) {
        this.context = context;
        instance = this;
    }

    public static synchronized ContextInterceptor getInstance() {
        if (instance == null) {
            instance = new ContextInterceptor(null);
        }
        return instance;
    }

    public void put(Class<?> action, Object target) {
        HttpActionRegistry.getActions().put(action, target);
    }

    public Context getContext() {
        return context;
    }
}
