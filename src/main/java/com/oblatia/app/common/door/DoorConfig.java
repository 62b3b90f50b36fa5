package com.oblatia.app.common.door;

import android.content.Context;

/**
 * The timestamp of the last door sync, sent with the next request. "0" (the start value) asks for
 * every config.
 */
public class DoorConfig {
    private static final String PREFS_NAME = "door_config";
    private static DoorConfig instance;

    public static synchronized DoorConfig getInstance() {
        if (instance == null) {
            instance = new DoorConfig();
        }
        return instance;
    }

    public String readTimestamp(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("timestamp", "0");
    }

    public void writeTimestamp(Context context, String timestamp) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("timestamp", timestamp).apply();
    }
}
