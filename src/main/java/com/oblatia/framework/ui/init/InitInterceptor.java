package com.oblatia.framework.ui.init;

import java.io.IOException;

import okhttp3.Interceptor;

/**
 * The app's first interceptor of the mountain client; requests pass through it unchanged.
 */
public class InitInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
