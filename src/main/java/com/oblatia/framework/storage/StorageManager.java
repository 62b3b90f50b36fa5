package com.oblatia.framework.storage;

import android.content.Context;

/**
 * Opens the framework's stores at start.
 */
public class StorageManager {
    public static void init(Context context) {
        LegacySpStore.init(context);
        PreferenceUtils.init(context);
    }
}
