/*
 * Uses the same suffix rule as the per-user databases, so keys and file names match.
 */
package com.oblatia.app.common.helper;

import android.content.Context;

import com.oblatia.app.common.store.UserIdStore;

/**
 * Per-user key suffixes.
 */
public class UserKeyHelper {
    public static String getUserKey(Context context, long userId) {
        return UserIdStore.getKeySuffix(context, userId);
    }
}
