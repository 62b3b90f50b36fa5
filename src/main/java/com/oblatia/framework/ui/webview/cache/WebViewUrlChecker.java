package com.oblatia.framework.ui.webview.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which resource URLs have been seen (recorded) for caching, whether resource caching is on, and
 * which pages load without the loading spinner.
 */
public class WebViewUrlChecker {
    private static final WebViewUrlChecker INSTANCE = new WebViewUrlChecker();
    private final Set<String> recorded = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> noLoadingUrls = Collections.synchronizedSet(new HashSet<String>());
    private final Config config = new Config();

    public static WebViewUrlChecker getInstance() {
        return INSTANCE;
    }

    public boolean isRecorded(String url) {
        return url != null && recorded.contains(url);
    }

    public void record(String url) {
        if (url != null) {
            recorded.add(url);
        }
    }

    public Config getConfig() {
        return config;
    }

    public void addNoLoadingUrl(String urlPrefix) {
        noLoadingUrls.add(urlPrefix);
    }

    public boolean isNoLoadingUrl(String url) {
        if (url == null) {
            return false;
        }
        synchronized (noLoadingUrls) {
            for (String prefix : noLoadingUrls) {
                if (url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class Config {
        /** Whether page resources are served from the resource cache. */
        public boolean enabled = true;
    }
}
