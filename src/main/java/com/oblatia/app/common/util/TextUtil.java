package com.oblatia.app.common.util;

/**
 * Blank check under the name the prefetch manager uses.
 */
public class TextUtil {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
