package com.oblatia.app.common.util;

/**
 * Build flags: a product build is neither in test mode nor debugging.
 */
public class DebugFlags {
    public static boolean IS_PRODUCT = true;
    public static boolean TEST_MODE = false;
    public static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }
}
