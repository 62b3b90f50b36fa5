package com.oblatia.app.common.util;

/**
 * Request signatures under the name the login requests use.
 */
public class SignHelper {
    public static String makeSign(String content) {
        return SignUtils.sign(content);
    }
}
