package com.oblatia.framework.http.host;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;

import java.util.Map;

/**
 * Switching server hosts by hand, allowed outside production only. The switched hosts are
 * those of {@link HostConfig}.
 */
public class HostSwitchManager {
    public static final Map<String, String> hostMap = HostConfig.hostMap;
    private static HostSwitchManager instance;
    private final Context context;

    private HostSwitchManager(Context context) {
        this.context = context;
    }

    public static synchronized HostSwitchManager getInstance(Context context) {
        if (instance == null) {
            instance = new HostSwitchManager(context);
        }
        return instance;
    }

    public boolean isSwitchEnabled() {
        return !ConfigManager.getInstance(context).isProduct();
    }
}
