package com.oblatia.sdk.common.http;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/** A JSON body made from a map, its values (beans and lists too) serialized by fastjson. */
public class RequestBody extends MapRequestParams {
    private final Map<String, ?> body;

    public RequestBody(Map<String, ?> body) {
        this.body = body;
    }

    @Override
    public String getContentType() {
        return JsonRequestBody.CONTENT_TYPE;
    }

    @Override
    public String getBody() {
        return JSON.toJSONString(body);
    }

    @Override
    public boolean isGet() {
        return false;
    }
}
