package com.oblatia.app.common.util;

/**
 * The SMS code check under the name the binding screen uses.
 */
public class ValidateUtils {
    public static boolean isVerifyCode(String code) {
        return StringUtils.isVerifyCode(code);
    }
}
