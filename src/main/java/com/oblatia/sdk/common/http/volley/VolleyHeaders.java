/*
 * Header name and fallback value for filling in a request's User-Agent.
 */
package com.oblatia.sdk.common.http.volley;

public class VolleyHeaders {
    public static final String USER_AGENT = "User-Agent";
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile";
}
