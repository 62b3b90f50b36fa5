package com.oblatia.sdk.common.http;

import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON body. The given params (if any) go in the url's query.
 */
public class JsonRequestBody extends MapRequestParams {
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private String json;
    private JSONObject object;

    public JsonRequestBody(String json, Map<String, ?> queryParams) {
        super(queryParams);
        this.json = json;
    }

    /** The body is the map as a JSON object. */
    public JsonRequestBody(Map<String, ?> body) {
        this.object = body == null ? new JSONObject() : new JSONObject(body);
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public String getBody() {
        return object != null ? object.toString() : json;
    }

    /** The body as an okhttp request body. */
    public okhttp3.RequestBody toRequestBody() {
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse(CONTENT_TYPE), getBody() == null ? "" : getBody());
    }

    @Override
    public boolean isGet() {
        return false;
    }
}
