/*
 * Reads and writes boolean flags by key, handing each call straight to PreferenceUtils with the
 * same arguments; nothing is cached or kept here.
 */
package com.oblatia.framework.preference;

import android.content.Context;

import com.oblatia.framework.storage.PreferenceUtils;

/**
 * Flags in the framework's shared preference file ({@link PreferenceUtils}).
 */
public class SharedPreferencesUtil {
    public static boolean getBoolean(Context context, String key, boolean def) {
        return PreferenceUtils.getBoolean(context, key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceUtils.putBoolean(context, key, value);
    }
}
