package com.oblatia.sdk.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request: sent in the query of a GET and as the body otherwise.
 */
public abstract class RequestParams {
    protected final Map<String, String> params = new LinkedHashMap<String, String>();
    private int method = HttpClient.METHOD_GET;
    private boolean enabled = true;

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getMap() {
        return params;
    }

    public void put(String key, Object value) {
        if (key != null) {
            params.put(key, value == null ? null : String.valueOf(value));
        }
    }

    /** Whether these params are sent at all. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setMethod(int method) {
        this.method = method;
    }

    public boolean isGet() {
        return method == HttpClient.METHOD_GET;
    }

    /** The content type of the body, or null for a form. */
    public String getContentType() {
        return null;
    }

    /** The body text for a non-form body. */
    public String getBody() {
        return null;
    }

    /** A stable text of the params, for cache keys. */
    public String toKeyString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new java.util.TreeMap<String, String>(nullSafe(params)).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        if (getBody() != null) {
            sb.append(getBody());
        }
        return sb.toString();
    }

    private static Map<String, String> nullSafe(Map<String, String> map) {
        Map<String, String> copy = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }

    @Override
    public String toString() {
        return toKeyString();
    }
}
