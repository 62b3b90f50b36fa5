/*
 * Produces a new map whose names and values are URL-encoded with UTF-8, leaving the input map as
 * it was.
 */
package com.oblatia.sdk.common.http.volley.converter;

import com.oblatia.sdk.common.http.mountain.MountainClient;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** URL-encodes (UTF-8) every param name and value. */
public class ParamEncodeConverter implements MountainClient.ParamConverter {
    @Override
    public Map<String, Object> convert(Map<String, Object> params) {
        // LinkedHashMap keeps the input's iteration order in the result.
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null value is encoded as an empty string, so {a=null} gives {a=}; other values
                // go through String.valueOf, so 5 becomes "5".
                String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
                result.put(URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(value, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this is not expected; wrapping it
            // keeps convert free of checked exceptions.
            throw new IllegalStateException(e);
        }
        return result;
    }
}
