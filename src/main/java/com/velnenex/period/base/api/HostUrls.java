/*
 * Holds the host keys used to look up base URLs in HostConfig.hosts.
 */
package com.velnenex.period.base.api;

public class HostUrls {

    public static final String EMPTY_HOST_E = "";
    public static final String EMPTY_HOST_F = "";
    public static final String EMPTY_HOST_H = "";
    public static final String EMPTY_HOST_I = "";
    public static final String EMPTY_HOST_J = "";
    public static final String EMPTY_HOST_K = "";
    public static final String EMPTY_HOST_L = "";
    public static final String EMPTY_HOST_M = "";


    /**
     * These strings serve as lookup keys in ApiEndpoint and as map keys in DefaultHostProvider,
     * whose environment methods map them to a base URL, so the key text and the value it resolves
     * to can differ.
     */
    public static final String USERS_HOST = "http://users.tracker.example";
    public static final String DATA_HOST = "http://data.tracker.example";
    public static final String DIARIES_HOST = "http://diaries.tracker.example";
    public static final String DIARIES_HOST_ALT = "http://diaries.tracker.example";

    public static final String WEIXIN_API_HOST = "https://api.weixin.qq.com";
}
