package com.oblatia.app.common.util;

/**
 * Hosts that URLs are checked against.
 */
public class UrlKeywords {
    public static final String TAOBAO_HOST = "taobao.com";
}
