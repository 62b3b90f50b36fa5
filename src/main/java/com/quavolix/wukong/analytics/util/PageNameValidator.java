package com.quavolix.wukong.analytics.util;

/** A page name analytics accepts: non-blank, without whitespace, at most 128 characters. */
public class PageNameValidator {
    public static boolean isValid(String pageName) {
        return pageName != null && pageName.length() > 0 && pageName.length() <= 128
                && !pageName.matches(".*\\s.*");
    }
}
