package com.oblatia.framework.watcher;

import java.util.HashSet;
import java.util.Set;

/**
 * Which activities (by simple name) are held in portrait by the lifecycle watchers.
 */
public class WatcherConfig {
    private static WatcherConfig instance;
    private final Set<String> forcePortrait = new HashSet<String>();

    public static synchronized WatcherConfig getInstance() {
        if (instance == null) {
            instance = new WatcherConfig();
        }
        return instance;
    }

    public synchronized boolean isForcePortrait(String activityName) {
        return forcePortrait.contains(activityName);
    }
}
