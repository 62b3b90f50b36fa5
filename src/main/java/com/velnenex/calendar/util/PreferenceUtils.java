/*
 * Stores strings, ints and Gson-serialized objects in the "calender_pref" file under keys suffixed
 * with "_" and the current calendar user id, so each user reads only their own values. Writes use
 * commit, which persists synchronously before returning.
 */
package com.velnenex.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velnenex.calendar.controller.CalendarController;

public class PreferenceUtils {

    static final String PREF_NAME = "calender_pref";

    public static void putString(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        // Example: key "cycle" for user id 42 becomes "cycle_42". Reads must add the same suffix.
        editor.putString(key + "_" + CalendarController.getUserId(context), value);
        editor.commit();
    }


    public static String getString(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getString(key + "_" + CalendarController.getUserId(context), "");
    }

    public static void putInt(String key, int value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(key + "_" + CalendarController.getUserId(context), value);
        editor.commit();
    }


    public static int getInt(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        // A missing key reads as 0, which looks the same as a stored 0.
        return prefs.getInt(key + "_" + CalendarController.getUserId(context), 0);
    }

    /**
     * Returns null when nothing is stored, because Gson gives null for empty text. It also returns
     * null when the stored text is malformed JSON.
     */
    public static <T> T getObject(Context context, String key, Class<T> credit) {
        String content = getString(key, context);
        Gson gson = new Gson();
        T cf = null;
        try {
            cf = gson.fromJson(content, credit);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return cf;
    }
}
