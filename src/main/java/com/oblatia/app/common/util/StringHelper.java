package com.oblatia.app.common.util;

/**
 * String comparison under the name the diary screen uses.
 */
public class StringHelper {
    public static boolean isEqual(String a, String b) {
        return StringUtils.isEqual(a, b);
    }
}
