package com.oblatia.dilutions.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 渗漏体URI字符串构造工具类
 */
public class UriBuilder {

    public static String buildUri(String scheme, String host, JSONObject params) {
        return buildUriWithParams(scheme, host, params != null ? params.toString() : "");
    }

    public static String buildUriWithParams(String scheme, String host, String params) {
        String finalHost;
        // Strips one leading slash so the triple slash after the scheme is not followed by a
        // fourth, e.g. "/home" becomes "home".
        if (!isBlank(host) && host.startsWith("/")) {
            // 把参数最前面的"/"去掉
            finalHost = host.substring(1, host.length());
        } else {
            finalHost = host;
        }
        String finalScheme = null;
        if (!isBlank(scheme)) {
            String schemeSuffix = "://";
            if (scheme.endsWith(schemeSuffix)) {
                finalScheme = scheme.substring(0, scheme.length() - schemeSuffix.length());
            }
        }
        if (finalScheme == null) {
            finalScheme = scheme;
        }
        return finalScheme + ":///" + finalHost + "?" + paramsSection(params);
    }

    public static boolean isBlank(String o) {
        boolean isEmpty = true;
        if (o != null) {
            isEmpty = false;
            try {
                // Same rule as CallParamUtil.isEmptyValue: null, "", "null", "[]", and text
                // trimming to "" or "null" count as blank.
                if (o != null && !o.equals("") && !o.equals("null") && !o.equals("[]") && !o.trim().equals("") && !o.trim().equals("null")) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isEmpty;
    }

    private static String buildParams(JSONObject params) {
        return params == null ? "" : paramsSection(params.toString());
    }

    static private String paramsSection(String params) {
        // Null or empty text yields no params section at all.
        return TextUtils.isEmpty(params) ?
                "" : "params=" + base64Encode(params);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String  base64Encode(String s) {
        // getBytes uses the platform default charset; URL_SAFE without NO_WRAP still inserts line
        // breaks, which are removed so the result stays on one URI line, while '=' padding is
        // kept.
        byte[] encode = Base64.encode(s.getBytes(),Base64.URL_SAFE);
        String encodedStr = null;
        try {
            encodedStr = new String(encode, "UTF-8");
            encodedStr = encodedStr.replaceAll("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedStr;
    }

}
