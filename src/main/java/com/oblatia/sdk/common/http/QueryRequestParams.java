package com.oblatia.sdk.common.http;

import java.util.Map;

/** Params that always go in the url's query, whatever the method. */
public class QueryRequestParams extends MapRequestParams {

    public QueryRequestParams(Map<String, ?> map) {
        super(map);
    }

    @Override
    public boolean isGet() {
        return true;
    }
}
