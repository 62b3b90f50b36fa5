/*
 * Plain public-field record holding a name, url and tag.
 */
package com.oblatia.framework.ui.webview.d;

public class CacheEntry {

    public String name;
    public String url;
    public String tag;
}
