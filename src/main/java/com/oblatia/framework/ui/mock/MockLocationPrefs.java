/*
 * Static store for a separate set of mock position values and an on/off flag, kept in its own
 * preferences file, not the one MockLocationActivity uses. Setters write the raw strings they are
 * given, and each getter parses on every read, so a malformed or missing entry reads as 0.0. The
 * enabled flag counts only when the app config reports a test build.
 */
package com.oblatia.framework.ui.mock;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.app.AppContext;
import com.oblatia.sdk.core.StringUtils;

public class MockLocationPrefs
{
    public static final String KEY_IS_START_HOOK_GPS = "isStartHookGps";
    public static final String KEY_LATITUDE = "Latitude";
    public static final String KEY_LONGITUDE = "Longitude";
    public static final String KEY_ALTITUDE = "Altitude";
    public static final String KEY_BEARING = "Bearing";
    public static final String KEY_SPEED = "Speed";
    public static final String KEY_ACCURACY = "Accuracy";
    private static SharedPreferences prefs = null;

    static {
        prefs = AppContext.getContext().getSharedPreferences("mock_location_test_sp", Context.MODE_PRIVATE);
    }

    public static boolean isMockEnabled() {
        // Both conditions must hold; in a non-test build this returns false even after
        // setMockEnabled(true).
        return ConfigManager.getInstance(AppContext.getContext()).isTest() && prefs.getBoolean(KEY_IS_START_HOOK_GPS, false);
    }

    public static double getLatitude()
    {
        return parseStoredDouble(prefs.getString(KEY_LATITUDE, "0"));
    }

    public static double getLongitude()
    {
        return parseStoredDouble(prefs.getString(KEY_LONGITUDE, "0"));
    }

    public static double getAltitude()
    {
        return parseStoredDouble(prefs.getString(KEY_ALTITUDE, "0"));
    }

    public static double getBearing()
    {
        return parseStoredDouble(prefs.getString(KEY_BEARING, "0"));
    }

    public static double getSpeed()
    {
        return parseStoredDouble(prefs.getString(KEY_SPEED, "0"));
    }

    public static double getAccuracy()
    {
        return parseStoredDouble(prefs.getString(KEY_ACCURACY, "0"));
    }

    public static void setMockEnabled(boolean processing)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_IS_START_HOOK_GPS, processing);
        editor.commit();
    }

    /**
     * Empty text and text that fails to parse both give 0.0, without any message; "  5.5 " gives
     * 5.5.
     */
    private static double parseStoredDouble(String value)
    {
        double tem = 0.0d;
        if (!StringUtils.isEmpty(value)) {
            value = value.trim();
            try {
                tem = Double.parseDouble(value.trim());
            } catch (Exception e) {
            }
        }
        return tem;
    }

    /**
     * The string is stored unchecked, so "abc" is saved as given and later read by getLatitude as
     * 0.0.
     */
    public static void setLatitude(String value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LATITUDE, "" + value);
        editor.commit();
    }

    public static void setLongitude(String value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LONGITUDE, "" + value);
        editor.commit();
    }

    public static void setAltitude(String value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ALTITUDE, "" + value);
        editor.commit();
    }

    public static void setBearing(String value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_BEARING, "" + value);
        editor.commit();
    }

    public static void setSpeed(String value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SPEED, "" + value);
        editor.commit();
    }

    public static void setAccuracy(String value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ACCURACY, "" + value);
        editor.commit();
    }
}
