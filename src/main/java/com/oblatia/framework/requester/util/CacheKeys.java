package com.oblatia.framework.requester.util;

import com.oblatia.sdk.common.http.MapRequestParams;

/**
 * The cache key of a request: url, method and body.
 */
public class CacheKeys {
    public static String build(String url, int method, MapRequestParams config) {
        return url + "#" + method + "#" + (config == null ? "" : config.toKeyString());
    }
}
