package com.oblatia.sdk.common.http.volley.util;

import com.oblatia.sdk.common.http.volley.toolbox.UrlUtils;
import com.oblatia.sdk.core.HashUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Appends the params to the url with a "sign" param: the MD5 of the params sorted by name
 * ("k=v&..."), followed by the secret when one is given.
 */
public class Signer {
    public static String sign(String url, Map<String, String> params, String secret) {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getKey().length() > 0) {
                    sorted.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (secret != null) {
            text.append(secret);
        }
        sorted.put("sign", HashUtil.hash(text.toString()));
        return UrlUtils.appendQueryParams(url, sorted, "UTF-8");
    }
}
