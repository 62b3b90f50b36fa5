/*
 * Keeps texts, ints and fastjson-serialised objects in one private preference file; every call
 * opens the file through the context it is given.
 */
package com.oblatia.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Texts and objects (as JSON) kept under their keys in one preference file.
 */
public class PreferenceUtil {
    static final String NAME = "preference_util";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String text, String key) {
        prefs(context).edit().putString(key, text).apply();
    }

    public static void saveObject(Context context, Object value, String key) {
        // A null object is stored as empty text, which readObject and readList give back as null.
        save(context, value == null ? "" : JSON.toJSONString(value), key);
    }

    public static String readString(Context context, String key) {
        // A missing key reads as empty text, not null, which the object and list readers rely on
        // for their isEmpty check.
        return prefs(context).getString(key, "");
    }

    public static String getString(Context context, String key) {
        return readString(context, key);
    }

    public static <T> T readObject(Context context, String key, Class<T> type) {
        String text = readString(context, key);
        return text.isEmpty() ? null : JSON.parseObject(text, type);
    }

    public static <T> T getObject(Context context, String key, Class<T> type) {
        return readObject(context, key, type);
    }

    public static <T> List<T> readList(Context context, String key, Class<T> type) {
        String text = readString(context, key);
        // Empty text gives null, not an empty list.
        return text.isEmpty() ? null : JSON.parseArray(text, type);
    }

    public static void saveInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, Context context) {
        // A missing int reads as 0.
        return prefs(context).getInt(key, 0);
    }
}
