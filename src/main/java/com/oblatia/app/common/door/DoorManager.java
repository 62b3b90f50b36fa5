/*
 * Creates one instance lazily and keeps the application context, so later getInstance arguments
 * are ignored and no activity is held.
 */
package com.oblatia.app.common.door;

import android.content.Context;

/**
 * Door switches bound to one context.
 */
public class DoorManager {
    private static DoorManager instance;
    private final Context context;

    private DoorManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DoorManager getInstance(Context context) {
        if (instance == null) {
            instance = new DoorManager(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return ConfigSwitchManager.getStatus(context, key, defaultValue);
    }
}
