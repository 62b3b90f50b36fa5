/*
 * Writes APM messages to the Android log under one shared tag; log, info and warn stay silent
 * until setDebug turns them on.
 */
package com.oblatia.common.apm.util;

import android.util.Log;

/** The APM log: on only in debug, under the tag given with setDebug. */
public class ApmLog {
    private static boolean debug;
    private static String tag = "APM";

    public static void setDebug(boolean open, String logTag) {
        debug = open;
        // A null tag keeps the current one.
        if (logTag != null) {
            tag = logTag;
        }
    }

    public static void log(Object... parts) {
        if (debug) {
            StringBuilder sb = new StringBuilder();
            for (Object part : parts) {
                // Parts are joined by single spaces and the trailing space is trimmed, so log("a",
                // 1) writes "a 1".
                sb.append(part).append(' ');
            }
            Log.d(tag, sb.toString().trim());
        }
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg) {
        // Errors ignore the debug switch and are always written.
        Log.e(tag, msg);
    }
}
