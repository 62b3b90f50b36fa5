package com.oblatia.framework.ui.webview;

/**
 * Single-method hook that maps a URL string to a replacement string.
 */
public interface UrlTransformer {
    String transform(String url);
}
