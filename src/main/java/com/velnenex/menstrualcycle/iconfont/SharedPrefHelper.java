/*
 * Static helpers over the private preferences file app_pref, which is fetched from AppContext on
 * every call. Each put commits on its own editor, and each get supplies a fixed default.
 */
package com.velnenex.menstrualcycle.iconfont;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.context.AppContext;

public class SharedPrefHelper {
    static final String prefName = "app_pref";

    public static void putBoolean(String key, boolean value) {
        // commit writes synchronously, and its boolean result is dropped.
        getEditor().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        // Unset keys read true, not false.
        return getPrefs().getBoolean(key, true);
    }

    public static void putInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        // Unset keys read 0; getIntOrDefault lets the caller choose the default.
        return getPrefs().getInt(key, 0);
    }

    public static int getIntOrDefault(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private static SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
}
