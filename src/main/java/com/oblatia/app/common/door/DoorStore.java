package com.oblatia.app.common.door;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The door configs as last synced, one JSON string per type, in the "door_store" preferences.
 */
public class DoorStore {
    private static final String PREFS_NAME = "door_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String type, String config, Context context) {
        prefs(context).edit().putString(type, config).apply();
    }

    /**
     * Null when no config of that type was synced.
     */
    public static String get(String type, Context context) {
        return prefs(context).getString(type, null);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
