package com.oblatia.framework.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens another installed app at its launcher screen.
 */
public class AppJumpUtil {
    /**
     * False when the app is not installed or has no launcher screen.
     */
    public static boolean launchApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
