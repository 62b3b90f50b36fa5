package com.velnenex.period.base.api;

import com.oblatia.framework.context.AppContext;

/**
 * Finishes the host table after HostConfig.initHosts: hosts the server listed for https are
 * switched to it.
 */
public class ApiInitializer {

    public static void init() {
        HostConfig.getInstance(AppContext.getContext()).mergeHttpsHosts(HostConfig.hosts);
    }
}
