package com.oblatia.detector.util;

/** Returns the text as given. */
public class StringChecker {
    public static String check(String text) {
        return text;
    }
}
