/*
 * Static key-value access over SharedPreferences in private mode: calls without a file name use
 * the default file, calls with one open that named file. Strings, ints, longs and booleans each
 * have a getter and a committing setter, and the put overloads pick the setter by the value's
 * type. The user id is one more string key in the default file.
 */
package com.oblatia.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's older key-value store: one default SharedPreferences file, plus named files for
 * callers that pass a file name. {@link #init} must run before the first read or write.
 */
public class LegacySpStore {
    static final String DEFAULT_NAME = "legacy_sp_store";
    private static final String KEY_USER_ID = "legacy_user_id";
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context when there is one, so the static field does not keep an
        // activity alive.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static SharedPreferences getPreferences() {
        return getPreferences(DEFAULT_NAME);
    }

    public static SharedPreferences getPreferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing string reads as null here, unlike the int, long and boolean getters, which
        // return the caller's default.
        return getPreferences().getString(key, null);
    }

    public static String getString(String key, String name) {
        return getPreferences(name).getString(key, null);
    }

    public static int getInt(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public static int getInt(String key, String name, int def) {
        return getPreferences(name).getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static long getLong(String key, String name, long def) {
        return getPreferences(name).getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static boolean getBoolean(String key, String name, boolean def) {
        return getPreferences(name).getBoolean(key, def);
    }

    public static boolean putString(String key, String value) {
        // commit writes to storage before returning and tells whether it succeeded, which is why
        // each setter returns a boolean; it blocks the calling thread for the write.
        return getPreferences().edit().putString(key, value).commit();
    }

    public static boolean saveString(String key, String value) {
        return putString(key, value);
    }

    public static boolean saveString(String key, String value, String name) {
        return getPreferences(name).edit().putString(key, value).commit();
    }

    public static boolean putInt(String key, int value) {
        return getPreferences().edit().putInt(key, value).commit();
    }

    public static boolean putLong(String key, long value) {
        return getPreferences().edit().putLong(key, value).commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        return getPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * The put overloads choose the typed setter by the value's Java type, so the getter used later
     * must match the overload chosen here, or SharedPreferences throws on the type mismatch.
     */
    public static boolean put(String key, int value) {
        return putInt(key, value);
    }

    public static boolean put(String key, long value) {
        return putLong(key, value);
    }

    public static boolean put(String key, boolean value) {
        return putBoolean(key, value);
    }

    public static boolean put(String key, String value) {
        return putString(key, value);
    }

    /**
     * The user id is kept in the default file under its own key; getUserId returns null until one
     * has been saved.
     */
    public static boolean saveUserId(String userId) {
        return putString(KEY_USER_ID, userId);
    }

    public static String getUserId() {
        return getString(KEY_USER_ID);
    }
}
