/*
 * Copies params into a new insertion-ordered map with every value turned into text, without any
 * encoding.
 */
package com.oblatia.sdk.common.http.volley.converter;

import com.oblatia.sdk.common.http.mountain.MountainClient;

import java.util.LinkedHashMap;
import java.util.Map;

/** Turns every param value into its text; a null value becomes "". */
public class RequestParamConverter implements MountainClient.ParamConverter {
    @Override
    public Map<String, Object> convert(Map<String, Object> params) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns 12 into "12" and true into "true"; null becomes "" rather than
            // "null".
            result.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return result;
    }
}
