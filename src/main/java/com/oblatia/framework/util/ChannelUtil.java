package com.oblatia.framework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's UMENG_CHANNEL meta-data ("0" without one).
 */
public class ChannelUtil {
    static final String META_KEY = "UMENG_CHANNEL";
    static final String DEFAULT_CHANNEL = "0";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_KEY) != null) {
                return String.valueOf(info.metaData.get(META_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the running package always exists; fall through to the default
        }
        return DEFAULT_CHANNEL;
    }
}
