package com.oblatia.framework.ui.header;

/**
 * Sets up the host whitelist that the common request headers are sent to, once.
 */
public class HeaderSetup {
    public static synchronized void setup() {
        if (HostWhitelist.getHosts().isEmpty()) {
            HostWhitelist.addDefaultHosts();
        }
    }
}
