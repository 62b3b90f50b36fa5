package com.oblatia.sdk.common.image;

/** Rewrites an image url (size parameters, host) before it is loaded. */
public interface UrlProcessor {
    String processUrl(String url, ImageLoadParams options);
}
