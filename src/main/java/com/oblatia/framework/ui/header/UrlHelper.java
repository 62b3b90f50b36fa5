package com.oblatia.framework.ui.header;

/**
 * Completes URLs given without a scheme: "//host/path" and "host/path" become https URLs.
 */
public class UrlHelper {
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        if (!trimmed.contains("://")) {
            return "https://" + trimmed;
        }
        return trimmed;
    }

    public static String buildUrl(String url) {
        return formatUrl(url);
    }
}
