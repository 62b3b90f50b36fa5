package com.oblatia.app.common.door;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the synced door configs. Each config is a JSON object {"type": key, "status": on/off,
 * "data": {...}} kept by DoorStore; a key never synced answers the caller's default.
 */
public class ConfigSwitchManager {
    /**
     * Listeners by door type; DoorSync calls those whose type a sync brought.
     */
    public static Map<String, DoorListener> listeners = new HashMap<>();

    /**
     * Forgets every synced config.
     */
    public static void reset(Context context) {
        DoorStore.clear(context);
    }

    /**
     * The stored config as a JSON string; null when never synced.
     */
    public static String getConfig(Context context, String key) {
        return DoorStore.get(key, context);
    }

    private static JSONObject read(Context context, String key) {
        String config = getConfig(context, key);
        if (config == null) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The config's "status"; defaultValue when the key was never synced or has no status.
     */
    public static boolean getStatus(Context context, String key, boolean defaultValue) {
        JSONObject config = read(context, key);
        return config == null ? defaultValue : config.optBoolean("status", defaultValue);
    }

    public static boolean getSwitch(Context context, String key, boolean defaultValue) {
        return getStatus(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getStatus(context, key, defaultValue);
    }

    public static boolean isEnabled(Context context, String key, boolean defaultValue) {
        return getStatus(context, key, defaultValue);
    }

    public static boolean isSwitchOn(Context context, String key, boolean defaultValue) {
        return getStatus(context, key, defaultValue);
    }

    public static boolean isSwitchOn(Context context, String key) {
        return getStatus(context, key, false);
    }

    /**
     * The config's "data" object; null when never synced or without data.
     */
    public static JSONObject getValue(Context context, String key) {
        JSONObject config = read(context, key);
        return config == null ? null : config.optJSONObject("data");
    }
}
