package com.velnenex.calendar.util;

import android.util.Log;

/**
 * Logging helpers of the calendar's databases.
 */
public class LogUtils {
    private static final String TAG = "calendar";

    public static void logStackTrace() {
        Log.w(TAG, Log.getStackTraceString(new Throwable()));
    }
}
