package com.oblatia.app.common.util;

import android.content.Context;

/**
 * Starting screens under the name the hospital screens use.
 */
public class ActivityUtils {
    public static void startActivity(Context context, Class<?> activity) {
        ActivityNavigator.startActivity(context, activity);
    }
}
