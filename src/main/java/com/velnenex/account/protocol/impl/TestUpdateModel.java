package com.velnenex.account.protocol.impl;

/**
 * The latest test build the package server offers: its version, build number and download url.
 */
public class TestUpdateModel {

    private String version;
    private String compile;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCompile() {
        return compile;
    }

    public void setCompile(String compile) {
        this.compile = compile;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
