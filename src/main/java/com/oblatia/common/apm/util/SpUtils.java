/*
 * Reads and writes values in the private "apm" preferences file; get picks the typed getter from
 * the runtime type of the default value.
 */
package com.oblatia.common.apm.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The APM's preferences ("apm"). */
public class SpUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("apm", Context.MODE_PRIVATE);
    }

    /** The stored value of the default's type, or the default. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences p = prefs(context);
        if (defaultValue instanceof Integer) return p.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return p.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Boolean) return p.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Float) return p.getFloat(key, (Float) defaultValue);
        // Any other default, null included, reads a string: the default becomes text through
        // String.valueOf, and null stays null.
        return p.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }
}
