package com.oblatia.framework.statistics;

import android.content.Context;

import com.oblatia.app.common.door.ApiConfig;
import com.oblatia.framework.config.ConfigManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GA server and the source (push, link...) that opened the app, which page events carry.
 */
public class GaConstant {
    static final String HOST = "https://ga.platform.example";
    static final String TEST_HOST = "https://test-ga.platform.example";
    public static final AtomicBoolean biActiveUploaded = new AtomicBoolean(false);
    private static String host = HOST;
    private static int from;
    private static String fromParams = "";
    private static String pushExtra = "";

    /**
     * Picks the server of the current environment.
     */
    public static void init(Context context) {
        host = ConfigManager.getInstance(context).isTest() ? TEST_HOST : HOST;
    }

    /**
     * The server's url for the path; the app's host switch can point the server elsewhere.
     */
    public static String buildUrl(Context context, String path) {
        return new ApiConfig(host, path, 1).getUrl();
    }

    public static int getFrom() {
        return from;
    }

    public static String getFromParams() {
        return fromParams;
    }

    /**
     * Sets where the app was opened from (0 = not set) and that source's parameters.
     */
    public static void setFrom(int source, String params) {
        from = source;
        fromParams = params == null ? "" : params;
    }

    public static String getPushExtra() {
        return pushExtra;
    }

    public static void setPushExtra(String extra) {
        pushExtra = extra;
    }
}
