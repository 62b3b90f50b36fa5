/*
 * Wraps Logger2 behind one switch. Each method passes its tag, message and arguments on at its own
 * level only while enabled is true, and enabled starts as false, so by default every call is
 * dropped.
 */
package com.quavolix.wukong.analytics.util;

import com.oblatia.sdk.core.Logger2;

/**
 * Log包装类
 */
public class BiLog {

    private static boolean enabled = false;

    public static void logDebug(String tag, String msg, Object... args) {
        if (enabled) {
            Logger2.debug(tag, msg, args);
        }
    }

    public static void logInfo(String tag, String msg, Object... args) {
        if (enabled) {
            Logger2.info(tag, msg, args);
        }
    }

    public static void logError(String tag, String msg, Object... args) {
        if (enabled) {
            Logger2.error(tag, msg, args);
        }
    }
}
