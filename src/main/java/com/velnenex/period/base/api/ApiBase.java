/*
 * Describes one remote endpoint as a host key, a path and a method number, and builds its full URL
 * each time it is asked. getUrl looks the key up in the static HostConfig.hosts map, which
 * HostConfig.initHosts must already have filled. It then passes the host through resolveHost,
 * which can swap it for a host saved in preferences when host switching is on.
 */
package com.velnenex.period.base.api;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.common.log.LogUtils;
import com.oblatia.sdk.core.Logger2;

import java.net.URL;
import java.util.HashMap;
import java.util.Set;

public class ApiBase {
    private static final String TAG = "APIBase";

    private String hostKey;
    private String path;
    private int method;

    /**
     * Logs at error level on every construction, so each static endpoint in a subclass logs once
     * when that class is initialised.
     */
    public ApiBase(String hostKey, String path, int method) {
        LogUtils.e("API-init", "from: " + getClass() + ",hostkey=" + hostKey + ",path=" + path);

        this.hostKey = hostKey;
        this.path = path;
        this.method = method;
    }

    /**
     * Leaves hostKey empty, so getUrl returns path as given, with no host lookup.
     */
    @Deprecated
    public ApiBase(String path, int method) {
        LogUtils.e("API-init", "from: " + getClass() + ",hostkey=null,path=" + path);
        this.hostKey = "";
        this.path = path;
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    /**
     * 构建api的url
     */
    public String getUrl() {
        if (TextUtils.isEmpty(hostKey)) return path;
        String host = resolveHost(HostConfig.hosts.get(hostKey));
        // A missing or empty host is only logged, and the concatenation below still runs with it.
        if (TextUtils.isEmpty(host)) {
            Logger2.d(TAG, "Host URL 为空; hostKey: " + hostKey);
            Logger2.d(TAG, "Host Map : " + HostConfig.hosts.toString());
        }
        return host + path;

    }

    /**
     * 根据host切换实现域名切换
     */
    public String resolveHost(String url) {
        // Nothing is replaced when there is no context, when the host_switch_status flag is off,
        // or when no saved map exists. Any exception returns url as it stood when the exception
        // was thrown.
        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return url;
            }
            if (PreferenceUtils.getBoolean(context, "host_switch_status", false)) {
                HashMap<String, String> map = PreferenceUtil.readObject(context, HostConfig.HOST_SWITCH_FILE_KEY, HashMap.class);
                if (map == null) {
                    return url;
                }
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    // Every saved key that occurs anywhere in url replaces the whole url with that
                    // key's value. Later keys are then tested against the already replaced string.
                    if (url.contains(key)) {
                        String newHost = map.get(key);
                        URL uri = new URL(url);
                        URL newUri = null;
                        try {
                            newUri = new URL(newHost);
                        } catch (Exception e) {
                            // A value with no scheme, such as a bare host name, fails to parse and
                            // is rebuilt with the old URL's scheme and no path.
                            newUri = new URL(uri.getProtocol(), newHost, "");
                            e.printStackTrace();
                        }
                        url = newUri.toString();
                        Logger2.log(TAG, String.format("replace Host==> oldHost: %s, newHost: %s", key, newHost));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }
}
