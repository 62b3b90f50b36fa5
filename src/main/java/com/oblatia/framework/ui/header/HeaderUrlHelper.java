package com.oblatia.framework.ui.header;

import android.net.Uri;

/**
 * URL helpers of the web container: completes page URLs and gives the key a page is loaded and
 * cached under (the completed URL itself).
 */
public class HeaderUrlHelper {
    public static String processUrl(String url) {
        return UrlHelper.formatUrl(url);
    }

    public static Uri parseUrl(String url) {
        return Uri.parse(UrlHelper.formatUrl(url));
    }

    public static String buildKey(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
