/*
 * Static URL helpers for the web view: removing the query, choosing a MIME type and static or
 * media class from the URL suffix, parsing the query into ordered maps, and URL-safe Base64
 * conversion. It also keeps a process-wide base URL that other code sets and reads through the
 * static accessors.
 */
package com.oblatia.framework.ui.webview.util;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * Null until setBaseUrl is called; it is shared across the whole process.
     */
    private static String baseUrl;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        UrlUtils.baseUrl = baseUrl;
    }

    /**
     * 截取路径，去掉?以后的请求参数
     *
     * @param url
     * @return
     */
    public static String stripQuery(@NonNull String url) {
        // Only an index above zero cuts, so a string that starts with "?" comes back whole;
        // a/b.css?v=2 becomes a/b.css, and a "#" fragment without "?" is kept.
        int queryIndex = url.indexOf("?");
        return queryIndex > 0 ? url.substring(0, queryIndex) : url;
    }

    /**
     * Case-sensitive suffix tests on the path with its query removed, tried in order so the first
     * match wins; unknown suffixes get text/html.
     */
    public static String getMimeType(String url) {
        String path = stripQuery(url);
        String mimeType;
        if (path.endsWith(".png")) {
            mimeType = "image/png";
        } else if (path.endsWith("")) {
            mimeType = "text/html";
        } else if (path.endsWith("")) {
            mimeType = "text/javascript";
        } else if (path.endsWith(".jpg")) {
            mimeType = "image/jpg";
        } else if (path.endsWith(".jpeg")) {
            mimeType = "image/jpeg";
        } else if (path.endsWith(".css")) {
            mimeType = "text/css";
        } else if (path.endsWith(".gif")) {
            mimeType = "image/gif";
        } else if (path.endsWith("")) {
            mimeType = "";
        } else if (path.endsWith(".ico")) {
            mimeType = "image/x-icon";
        } else if (path.endsWith(".bmp")) {
            mimeType = "image/bmp";
        } else {
            mimeType = "text/html";
        }
        return mimeType;
    }

    /**
     * 判断是否为静态资源
     *
     * @param url
     * @return
     */
    public static boolean isStaticResource(String url) {
        // The query is removed first, so x.png?w=1 is matched by its .png suffix; matching is
        // case-sensitive.
        String path = stripQuery(url);
        boolean matched =
                path.endsWith("")
                || path.endsWith(".jpg")
                || path.endsWith(".png")
                || path.endsWith(".gif")
                || path.endsWith(".jpeg")
                || path.endsWith(".ico")
                || path.endsWith("")
                || path.endsWith(".bmp")
                || path.endsWith(".css")
                || path.endsWith("")
                || path.endsWith(".svg")
                || path.endsWith("")
                || path.endsWith(".html")
                || path.endsWith(".woff")
                || path.endsWith("");
        return matched;
    }

    /**
     * 是否为音视频
     *
     * @param url
     * @return
     */
    public static boolean isMediaResource(String url) {
        // Tests the full URL, not the stripped path, so a match inside the query also counts:
        // ?f=a.wav returns true.
        if (url.contains("") || url.contains("") || url.contains(".avi") || url.contains("")
                || url.contains(".wav")) {
            return true;
        }
        return false;
    }

    /**
     * 解析url参数
     *
     * @param uri
     * @return
     */
    public static Map<String, String> parseQueryParams(Uri uri) {
        // Uri.getQuery returns the already-decoded query, so no further decoding is done.
        // LinkedHashMap keeps first-seen key order, a repeated key keeps its last value, and a
        // pair without "=" maps to "": a=1&b&a=3 gives {a=3, b=""}. A null uri or missing query
        // gives an empty map.
        Map<String, String> params = new LinkedHashMap<>();
        try {
            if (uri != null) {
                // 1.获取query:
                String query = uri.getQuery();
                if (query != null) {
                    // 2. 解析参数
                    String[] pairs = query.split("&");
                    if (pairs != null) {
                        for (String pair : pairs) {
                            int idx = pair.indexOf("=");
                            params.put(idx < 0 ? pair : pair.substring(0, idx), idx < 0 ? "" : pair.substring(idx + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Keys are URL-decoded and values are Base64-decoded. A null uri, or any pair that fails to
     * decode, throws inside the try and is logged; pairs added before the failure remain in the
     * returned map.
     */
    public static Map<String, String> parseDecodedQueryParams(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        try {
            // 1.获取query:
            String query = uri.getQuery();
            if (!StringUtils.isEmpty(query)) {
                // 2. 解析参数
                String[] pairs = query.split("&");
                if (pairs != null) {
                    for (String pair : pairs) {
                        int idx = pair.indexOf("=");
                        params.put(URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), "UTF-8"), base64Decode(idx < 0 ? "" : pair.substring(idx + 1)));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e.getLocalizedMessage());
        }
        return params;
    }

    /**
     * base64解码
     *
     * @param hidden
     * @return 解码后的值
     */
    public static String base64Decode(String hidden) {
        String result = null;
        // Standard-alphabet input is changed to the URL-safe alphabet and padding is stripped, so
        // both forms decode the same way. Null input throws NullPointerException, and invalid
        // Base64 makes Base64.decode throw IllegalArgumentException; neither is caught here.
        hidden = hidden.replace("/", "_").replace("+", "-").replace("=", "");
        byte[] decodeData = Base64.decode(hidden, Base64.URL_SAFE);
        try {
            result = new String(decodeData, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * base64编码
     *
     * @param hidden
     * @return 编码后的值
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String base64Encode(String hidden) {
        String result = null;
        // URL_SAFE uses "-" and "_" and NO_WRAP omits line breaks, while padding is kept;
        // base64Decode strips it again, so the two round-trip. The input is encoded with the
        // platform default charset.
        byte[] encodeData = Base64.encode(hidden.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        try {
            result = new String(encodeData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Charset used by base64Decode; as a static field it is set when the class is initialized,
     * before any method runs.
     */
    private static String charset = "UTF-8";


}
