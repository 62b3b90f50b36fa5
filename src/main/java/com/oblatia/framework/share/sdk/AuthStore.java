package com.oblatia.framework.share.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the platforms' token stores: one preferences file each.
 */
public class AuthStore {
    protected SharedPreferences preferences;

    public AuthStore(Context context, String storeFileName) {
        preferences = context.getSharedPreferences(storeFileName, Context.MODE_PRIVATE);
    }
}
