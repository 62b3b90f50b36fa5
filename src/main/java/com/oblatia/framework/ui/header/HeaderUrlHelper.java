package com.oblatia.framework.ui.header;

import android.net.Uri;

/**
 * URL helpers of the web container: completes page URLs and derives a template cache key (scheme,
 * host and path, without query or fragment).
 */
public class HeaderUrlHelper {
    public static String processUrl(String url) {
        return UrlHelper.formatUrl(url);
    }

    public static Uri parseUrl(String url) {
        return Uri.parse(UrlHelper.formatUrl(url));
    }

    public static String buildKey(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return uri == null ? null : uri.toString();
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "") + path;
    }
}
