package com.oblatia.framework.http;

/**
 * Business ("logic") codes in a server answer: 0 and 200 mean success, any other code is an
 * error the user is told about.
 */
public class HttpLogicCodeHelper {
    public static boolean isLogicErrorCode(int code) {
        return code != 0 && code != 200;
    }

    /**
     * Answers from an empty or non-http url are not shown.
     */
    public static boolean isInvalidUrl(String url) {
        return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
    }
}
