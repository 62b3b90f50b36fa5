package com.oblatia.app.common.util;

import org.json.JSONObject;

/**
 * The string checks under the name the SMS validation screen uses.
 */
public class AppStringUtils {
    public static boolean isNumeric(String str) {
        return StringUtils.isNumeric(str);
    }

    public static boolean isMobile(String str) {
        return StringUtils.isPhoneNumber(str);
    }

    public static int getInt(JSONObject json, String key) {
        return StringUtils.getInt(json, key);
    }
}
