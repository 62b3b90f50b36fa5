/*
 * Reads the app's version name from the package manager.
 */
package com.oblatia.common.apm.util;

import android.content.Context;

public class AppUtils {
    /** The app's version name, or "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
