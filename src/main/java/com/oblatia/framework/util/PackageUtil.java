/*
 * Answers package questions through the PackageManager. Lookups of the app's own package turn the
 * not-found exception into an IllegalStateException, because the running package is expected to
 * exist. Lookups of another package turn it into false.
 */
package com.oblatia.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's and other apps' package facts.
 */
public class PackageUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET_SIGNATURES fills the signatures field, which a lookup with flag 0 leaves unset.
     */
    public static PackageInfo getSignaturePackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        String name = getPackageInfo(context).versionName;
        // A null version name is reported as an empty string, so callers need no null check.
        return name == null ? "" : name;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getUid(Context context) {
        // The app's Linux user id from its application info, as a decimal string.
        return String.valueOf(context.getApplicationInfo().uid);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }
}
