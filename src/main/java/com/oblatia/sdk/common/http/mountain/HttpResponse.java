package com.oblatia.sdk.common.http.mountain;

import java.util.Map;

/** A mountain response: status, body text and headers, with the request that made it. */
public class HttpResponse {
    private final HttpRequest request;
    private final int statusCode;
    private final String body;
    private final Map<String, String> headers;

    HttpResponse(HttpRequest request, int statusCode, String body, Map<String, String> headers) {
        this.request = request;
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** No response (status 0) or a status outside 2xx. */
    public boolean isFailed() {
        return statusCode < 200 || statusCode >= 300;
    }
}
