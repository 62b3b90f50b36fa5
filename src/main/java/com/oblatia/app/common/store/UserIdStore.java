package com.oblatia.app.common.store;

import android.content.Context;

/**
 * The current user's id, kept in the "user_id_store" preferences: the signed-in user's id
 * (saveUserId) and the identity currently in use, real or virtual (saveIdentity). Per-user keys,
 * files and databases end in getKeySuffix of the user's id.
 */
public class UserIdStore {
    private static final String PREFS_NAME = "user_id_store";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_IDENTITY = "identity";

    protected UserIdStore() {
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveUserId(Context context, long userId) {
        prefs(context).edit().putLong(KEY_USER_ID, userId).apply();
    }

    /**
     * The signed-in user's id; 0 when nobody is signed in.
     */
    public static long getUserId(Context context) {
        return prefs(context).getLong(KEY_USER_ID, 0);
    }

    public static void saveIdentity(Context context, long identity) {
        prefs(context).edit().putLong(KEY_IDENTITY, identity).apply();
    }

    /**
     * The id in use: the signed-in user's, else the saved (virtual) identity, else 0.
     */
    public static long getCurrentUserId(Context context) {
        long userId = getUserId(context);
        return userId > 0 ? userId : prefs(context).getLong(KEY_IDENTITY, 0);
    }

    /**
     * Forgets the signed-in user and the identity.
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * The suffix of a user's keys: the id itself, or "" for no user (id 0 or less).
     */
    public static String getKeySuffix(Context context, long userId) {
        return userId > 0 ? String.valueOf(userId) : "";
    }

    public static String getKey(Context context, long userId) {
        return getKeySuffix(context, userId);
    }
}
