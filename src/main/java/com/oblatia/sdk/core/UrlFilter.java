package com.oblatia.sdk.core;

import java.util.Locale;

/**
 * Decides which urls the web container refuses to open: script and inline-data urls.
 */
public class UrlFilter {
    public static boolean isBlocked(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("javascript:") || lower.startsWith("data:");
    }
}
