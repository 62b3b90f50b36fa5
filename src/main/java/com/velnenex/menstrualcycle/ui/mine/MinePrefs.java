/*
 * Wraps the sy_mine_pref SharedPreferences file with typed getters and setters. Each key gets an
 * underscore and the current user identity appended, so values are kept per user. Every setter
 * writes with commit, and getPrefObject turns a stored string back into an object of the requested
 * class through Gson.
 */
package com.velnenex.menstrualcycle.ui.mine;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velnenex.ui.activity.user.controller.UserController;

public class MinePrefs {
    static final String PREF_NAME = "sy_mine_pref";
    static final String KEY_SKIN_MEMENTO = "mine_skinmemento";

    public static void savePrefString(String key, String value, Context context) {
        SharedPreferences sharepre = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor edit = sharepre.edit();
        // Callers pass the bare key; the suffix is added here and again in the matching getter.
        // Example: key mine_x for identity 12 is stored as mine_x_12.
        key += ("_" + UserController.getInstance().getUserIdentity(context));
        edit.putString(key, value);
        // commit writes synchronously and blocks until the preference file is saved.
        edit.commit();
    }

    public static String getPrefString(String key, Context context) {
        SharedPreferences sharepre = context.getSharedPreferences(PREF_NAME, 0);
        key += ("_" + UserController.getInstance().getUserIdentity(context));
        // A missing key reads as the empty string, not null.
        return sharepre.getString(key, "");
    }

    public static void savePrefInt(String key, int value, Context context) {
        SharedPreferences sharepre = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor edit = sharepre.edit();
        key += ("_" + UserController.getInstance().getUserIdentity(context));
        edit.putInt(key, value);
        edit.commit();
    }

    public static int getPrefInt(String key, Context context, int defValue) {
        SharedPreferences sharepre = context.getSharedPreferences(PREF_NAME, 0);
        key += ("_" + UserController.getInstance().getUserIdentity(context));
        return sharepre.getInt(key, defValue);
    }

    public static long getPrefLong(String key, Context context, long defValue) {
        SharedPreferences sharepre = context.getSharedPreferences(PREF_NAME, 0);
        key += ("_" + UserController.getInstance().getUserIdentity(context));
        return sharepre.getLong(key, defValue);
    }

    /**
     * Takes the context between key and value, unlike the string and int setters, which take it
     * last.
     */
    public static void savePrefLong(String key, Context context, long value) {
        SharedPreferences sharepre = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor edit = sharepre.edit();
        key += ("_" + UserController.getInstance().getUserIdentity(context));
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * Takes the context first, which is a different argument order from the other setters.
     */
    public static void savePrefBoolean(Context context, String key, boolean value) {
        SharedPreferences sharepre = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor edit = sharepre.edit();
        key += ("_" + UserController.getInstance().getUserIdentity(context));
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sharepre = context.getSharedPreferences(PREF_NAME, 0);
        key += ("_" + UserController.getInstance().getUserIdentity(context));
        return sharepre.getBoolean(key, defValue);
    }

    /**
     * Reads the stored string through getPrefString, so the user suffix applies here too.
     * Malformed JSON is caught and printed and leaves the result null, so callers must expect
     * null.
     */
    public static <T> T getPrefObject(Context context, String key, Class<T> pojo) {
        T result = null;
        String json = MinePrefs.getPrefString(key, context);
        Gson gson = new Gson();
        try {
            result = gson.fromJson(json, pojo);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }
}
