package com.oblatia.framework.ui.init.interceptor;

import android.content.Context;

import com.oblatia.app.common.door.ConfigSwitchManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the "request_switch_header" switch is on, marks every request with the switch header so
 * the server can tell clients that take part in the switch apart.
 */
public class SwitchInterceptor implements Interceptor {
    public static final String SWITCH_KEY = "request_switch_header";
    public static final String HEADER = "X-Switch";

    public static boolean isEnabled(Context context) {
        return ConfigSwitchManager.getSwitch(context, SWITCH_KEY, false);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().header(HEADER, "1").build();
        return chain.proceed(request);
    }
}
