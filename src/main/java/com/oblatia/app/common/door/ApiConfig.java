package com.oblatia.app.common.door;

/**
 * A server endpoint: host, path and HTTP method (0 GET, 1 POST, 2 PUT).
 */
public class ApiConfig {
    private final String host;
    private final String path;
    private final int method;

    public ApiConfig(String host, String path, int method) {
        this.host = host;
        this.path = path;
        this.method = method;
    }

    public String getUrl() {
        return host + path;
    }

    public int getMethod() {
        return method;
    }
}
