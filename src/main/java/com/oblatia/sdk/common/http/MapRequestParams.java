package com.oblatia.sdk.common.http;

import java.util.Map;

/** Key/value params: the query of a GET, a form body otherwise. */
public class MapRequestParams extends RequestParams {

    public MapRequestParams() {
    }

    public MapRequestParams(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }
}
