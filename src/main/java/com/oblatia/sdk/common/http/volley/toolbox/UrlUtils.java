/*
 * Adds encoded name=value pairs to a url's query, choosing '?' or '&' and skipping names the url
 * already carries.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {
    /** Appends the params, url-encoded in the charset, to the url's query. */
    public static String appendQueryParams(String url, Map<String, String> params, String charset) {
        // With nothing to add, the url, null included, is returned unchanged.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // "h/p?a=1" already has a query, so pairs start with '&'; with {a=2, b="x y"} the result
        // is "h/p?a=1&b=x+y", since a is skipped.
        char sep = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey() == null ? null : URLEncoder.encode(entry.getKey(), charset);
                // A key the url already carries is not appended again.
                if (key == null || url.contains("?" + key + "=") || url.contains("&" + key + "=")) {
                    continue;
                }
                sb.append(sep).append(key).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
                // Only the first appended pair can use '?'; every later pair is joined with '&'.
                sep = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // The charset name becomes the message, so an unknown charset surfaces as an unchecked
            // exception.
            throw new IllegalArgumentException(charset, e);
        }
        return sb.toString();
    }
}
