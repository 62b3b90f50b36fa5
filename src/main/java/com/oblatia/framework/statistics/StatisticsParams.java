/*
 * Builds the headers of a GA batch upload: device and user fields gathered with putParam are laid
 * over the headers from RequestParams when buildHeaders runs.
 */
package com.oblatia.framework.statistics;

import android.content.Context;
import android.os.Build;

import com.oblatia.framework.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of a GA batch upload: the common request headers plus device and user fields.
 */
public class StatisticsParams extends RequestParams {
    private final HashMap<String, String> params = new HashMap<String, String>();

    public StatisticsParams(Context context) {
        super(context);
    }

    public void putParam(String key, String value) {
        // A null value is stored as empty text, so every field set here appears as a header value.
        params.put(key, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void fillDeviceInfo() {
        putParam("-os", "android");
        putParam("-osv", Build.VERSION.RELEASE);
        putParam("-model", Build.MODEL);
        putParam("-brand", Build.BRAND);
    }

    @Override
    public Map<String, String> buildHeaders() {
        Map<String, String> headers = super.buildHeaders();
        // Added last, so a field with the same name as a common header replaces that header.
        headers.putAll(params);
        return headers;
    }
}
