/*
 * Holds a host, a path and a method code. getUrl joins host and path at call time, so a host
 * switch saved in preferences redirects the endpoint without rebuilding it.
 */
package com.oblatia.app.common.door;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A server endpoint: host, path and HTTP method (0 GET, 1 POST, 2 PUT).
 */
public class ApiConfig {
    private final String host;
    private final String path;
    private final int method;

    public ApiConfig(String host, String path, int method) {
        this.host = host;
        this.path = path;
        this.method = method;
    }

    /**
     * The host, unless the app's host switch (the one ApiBase reads) points it at another server.
     */
    public String getUrl() {
        String url = host;
        try {
            Context context = AppContext.getContext();
            if (context != null && PreferenceUtils.getBoolean(context, "host_switch_status", false)) {
                HashMap<String, String> map = PreferenceUtil.readObject(context, "FILE_host_switch", HashMap.class);
                if (map != null) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (url.contains(entry.getKey())) {
                            url = entry.getValue();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure reading the switch keeps the configured host.
            e.printStackTrace();
        }
        return url + path;
    }

    public int getMethod() {
        return method;
    }
}
