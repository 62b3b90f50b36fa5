/*
 * Reads one of three device identifiers by kind, or all of them at once. getDeviceInfo switches on
 * the kind and returns null whenever a system service, its info object or the value is missing.
 * getDeviceInfoMap calls it once for each enum constant.
 */
package com.oblatia.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Device identifiers DeviceUtils reads, each null where the platform withholds it.
 */
public class UniqueIdUtils {
    public enum DEVICES_INFO {
        MAC, IMEI, ANDROID_ID
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceInfo(Context context, DEVICES_INFO which) {
        try {
            // A null kind throws NullPointerException at the switch, and the catch below turns
            // that into null.
            switch (which) {
                case ANDROID_ID:
                    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                case IMEI:
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    return tm == null ? null : tm.getDeviceId();
                case MAC:
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                    return info == null ? null : info.getMacAddress();
                default:
                    return null;
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException when a permission is not granted, is
            // returned as null rather than thrown.
            return null;
        }
    }

    public static Map<String, String> getDeviceInfoMap(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        for (DEVICES_INFO which : DEVICES_INFO.values()) {
            // Every constant gets a key, so a withheld identifier appears as its name mapped to
            // null, and the map always holds three entries.
            map.put(which.name(), getDeviceInfo(context, which));
        }
        return map;
    }
}
