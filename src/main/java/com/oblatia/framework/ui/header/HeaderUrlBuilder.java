package com.oblatia.framework.ui.header;

/** The base URL of an API host, completed with its scheme. */
public class HeaderUrlBuilder {
    public static String build(String hostUrl) {
        return UrlHelper.formatUrl(hostUrl);
    }
}
