package com.oblatia.framework.devicedns;

/**
 * Lookups through the device's own DNS, set up at start for the apps that use it.
 */
public class DeviceDnsManager {
    private static DeviceDnsManager instance;
    private boolean initialized;

    public static synchronized DeviceDnsManager getInstance() {
        if (instance == null) {
            instance = new DeviceDnsManager();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
