package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the page templates the app knows (by URL prefix), the URL schemes that are handed to the
 * system instead of the web view, and one web view created ahead of the first page.
 */
public class WebViewManager {
    private final Context context;
    private final WebViewConfig config;
    private final List<String> templateUrls = new ArrayList<>();
    private final List<String> interceptSchemes = new ArrayList<>();
    private final List<String> blackList = new ArrayList<>();
    private CustomWebView preloaded;

    public WebViewManager(Context context, WebViewConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    /** Creates one web view on the main thread so the engine is warm for the first page. */
    public void preload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (preloaded == null) {
                        preloaded = new CustomWebView(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The preloaded web view, once; later calls give null. */
    public CustomWebView takePreloaded() {
        CustomWebView view = preloaded;
        preloaded = null;
        return view;
    }

    /**
     * The suffix to append to a template page's key: its mode as a query parameter, or "" when the
     * key is not a known template.
     */
    public String getUrl(String key, int type) {
        if (key == null) {
            return "";
        }
        for (String prefix : templateUrls) {
            if (key.startsWith(prefix)) {
                String url = (key.contains("?") ? "&" : "?") + "mode=" + type;
                if (config != null && config.getCallback() != null) {
                    url = config.getCallback().transform(url);
                }
                return url == null ? "" : url;
            }
        }
        return "";
    }

    /** The query parameters of a URL. */
    public static HashMap<String, String> getParams(Context context, String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    /** The URL prefixes of the page templates. */
    public void setList(List<String> list) {
        templateUrls.clear();
        if (list != null) {
            templateUrls.addAll(list);
        }
    }

    public void setInterceptSchemes(List<String> schemes) {
        interceptSchemes.clear();
        if (schemes != null) {
            interceptSchemes.addAll(schemes);
        }
    }

    public List<String> getInterceptSchemes() {
        return interceptSchemes;
    }

    /** URL prefixes that pages may not open. */
    public void setBlackList(List<String> prefixes) {
        blackList.clear();
        if (prefixes != null) {
            blackList.addAll(prefixes);
        }
    }

    public boolean isBlackListUrl(String url) {
        if (url == null) {
            return false;
        }
        for (String prefix : blackList) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a page (by its URL) is on the blacklist, so its links to other apps are not followed. */
    public boolean isAtBlackList(String sourceUrl) {
        return isBlackListUrl(sourceUrl);
    }
}
