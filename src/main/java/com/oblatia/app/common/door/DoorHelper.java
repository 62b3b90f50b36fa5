package com.oblatia.app.common.door;

import android.content.Context;

/**
 * Door configs by key.
 */
public class DoorHelper {
    /**
     * The stored config as a JSON string; null when never synced.
     */
    public static String getConfig(String key, Context context) {
        return ConfigSwitchManager.getConfig(context, key);
    }
}
