package com.oblatia.sdk.common.http.mountain;

import org.json.JSONObject;

/**
 * The result of a mountain call. A JSON object body is read as {code, message, data}.
 */
public class ApiResponse {
    private final HttpResponse response;
    private int code;
    private String message;
    private Object data;

    ApiResponse(HttpResponse response) {
        this.response = response;
        this.code = response.getStatusCode();
        String body = response.getBody();
        if (body != null && body.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                if (json.has("code")) {
                    code = json.optInt("code", code);
                } else if (!response.isFailed()) {
                    code = 0;
                }
                message = json.optString("message", null);
                data = json.opt("data");
            } catch (Exception ignored) {
            }
        } else if (!response.isFailed()) {
            code = 0;
        }
    }

    public HttpResponse getResponse() {
        return response;
    }

    /** A 2xx response whose body code (when it has one) is 0. */
    public boolean isSuccessful() {
        return !response.isFailed() && code == 0;
    }

    /** The body's code; the HTTP status when the body has none and the call failed. */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The body's "data" (a JSONObject, JSONArray or value), or null. */
    public Object getData() {
        return data;
    }

    /** The raw body text, as the web containers hand it to the page. */
    public String getUrl() {
        return response.getBody();
    }
}
