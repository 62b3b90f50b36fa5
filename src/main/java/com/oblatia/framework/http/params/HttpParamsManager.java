/*
 * Supplies the headers for every request from the provider registered at start; the stored context
 * plays no part in building headers.
 */
package com.oblatia.framework.http.params;

import android.content.Context;

import com.oblatia.framework.ui.init.RequestHeaderProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers every request carries, from the provider the app sets at start.
 */
public class HttpParamsManager {
    private static RequestHeaderProvider provider;
    private static Context context;

    public static void setProvider(RequestHeaderProvider headerProvider) {
        provider = headerProvider;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Map<String, String> getHeaders() {
        // With no provider set, callers get a new empty map on each call instead of null.
        return provider == null ? new HashMap<String, String>() : provider.getHeaders();
    }
}
