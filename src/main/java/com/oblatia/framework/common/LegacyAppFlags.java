package com.oblatia.framework.common;

/**
 * The client type the older servers expect in the "client" header.
 */
public class LegacyAppFlags {
    private static final int legacyFlag = 0;

    public static int getLegacyFlag() {
        return legacyFlag;
    }

    public static String getClientType() {
        return String.valueOf(legacyFlag);
    }
}
