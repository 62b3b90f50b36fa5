package com.oblatia.sdk.common.http;

/** One server api: its url, HTTP method and the name requests find it by. */
public interface ApiInfo {
    String getUrl();

    int getMethod();

    boolean matches(String name);
}
