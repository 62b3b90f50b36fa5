package com.oblatia.framework.statistics.apm.core;

import java.util.HashMap;

/**
 * Performance (APM) events. APM is off in this app, so events are not recorded.
 */
public class ApmStatistics {
    private static ApmStatistics instance;

    public static synchronized ApmStatistics getInstance() {
        if (instance == null) {
            instance = new ApmStatistics();
        }
        return instance;
    }

    public void recordApmEvent(String key, HashMap<String, Object> extra) {
        // APM is switched off; the event is dropped.
    }
}
