package com.oblatia.framework.imageuploader.qiniu;

/**
 * Server endpoints of the Qiniu upload.
 */
public enum API {
    QINIU_TOKEN_GET("https://data.platform.example/qiniu/token");

    private final String url;

    API(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
