package com.oblatia.framework.watcher;

import com.oblatia.framework.lifecycle.ActivityStackHolder;

/**
 * Whether the user is looking at the app.
 */
public class BehaviorActivityWatcher {
    public static boolean isUIVisble() {
        return ActivityStackHolder.getInstance().getTopActivity() != null
                && ActivityStackHolder.getInstance().getAppState().isForeground();
    }
}
