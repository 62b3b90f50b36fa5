package com.oblatia.framework.ui.webview;

/** Resources that are never prefetched or cached: data, blob and JavaScript URLs. */
public class WebResourceFilter {
    public static boolean isIgnored(String url, String mimeType) {
        if (url == null || url.length() == 0) {
            return true;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("data:") || lower.startsWith("blob:") || lower.startsWith("javascript:")
                || (mimeType != null && mimeType.startsWith("video/"));
    }
}
