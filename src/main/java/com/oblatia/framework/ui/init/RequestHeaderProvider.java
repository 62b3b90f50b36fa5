package com.oblatia.framework.ui.init;

import java.util.HashMap;
import java.util.Map;

/** Supplies the common request headers the HTTP params manager adds to each request. */
public class RequestHeaderProvider {
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        return headers;
    }
}
