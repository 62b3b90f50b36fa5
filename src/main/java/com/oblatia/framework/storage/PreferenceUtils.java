/*
 * Static access to the framework's single private preference file, with several method names for
 * the same read or write. Every call takes a context, and a null one falls back to the application
 * context saved by init, so init must have run before any call that passes null. Objects are read
 * back from JSON with Gson, and writes go through apply.
 */
package com.oblatia.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The framework's shared preference file, read and written through static helpers; the
 * argument orders follow the app's callers.
 */
public class PreferenceUtils {
    static final String NAME = "framework_preferences";
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context when there is one, so the fallback does not keep an
        // activity alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : appContext;
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static String getString(String key, Context context) {
        // A missing string reads as empty text, not null.
        return prefs(context).getString(key, "");
    }

    public static String get(String key, Context context) {
        return getString(key, context);
    }

    public static String getValue(String key, Context context) {
        return getString(key, context);
    }

    public static int getInt(String key, Context context, int def) {
        return prefs(context).getInt(key, def);
    }

    public static long getLong(String key, Context context, long def) {
        return prefs(context).getLong(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static <T> T getObject(Context context, String key, Class<T> type) {
        // Read with a null default so that a missing key and an empty value both give null without
        // reaching Gson.
        String json = prefs(context).getString(key, null);
        // A new Gson is built on each call; text that does not parse as JSON for the type makes
        // Gson throw.
        return json == null || json.isEmpty() ? null : new Gson().fromJson(json, type);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static void putValue(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static void save(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static void saveString(String key, String value, Context context) {
        putString(key, value, context);
    }

    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveInt(String key, int value, Context context) {
        putInt(key, value, context);
    }

    /**
     * Argument orders differ: key, context, value here; context, key, value for booleans; key,
     * value, context for strings and ints. The types stop most wrong orders from compiling, but a
     * swapped key and value in the string setters still compile.
     */
    public static void putLong(String key, Context context, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}
