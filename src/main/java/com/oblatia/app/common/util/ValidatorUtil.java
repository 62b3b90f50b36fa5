package com.oblatia.app.common.util;

/**
 * The phone number check under the name the login screens use.
 */
public class ValidatorUtil {
    public static boolean isPhoneNumber(String phone) {
        return StringUtils.isPhoneNumber(phone);
    }
}
