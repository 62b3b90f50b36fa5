package com.oblatia.framework.ui.protocol;

import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/** Ad statistics of page resources, implemented by the app when it reports them. */
public interface StatisticsFactory {
    void onLoadResource(WebView view, AdPageLoadStatistics stats, int sourceType, String loadedUrl);

    WebResourceResponse shouldInterceptRequest(String url, AdPageLoadStatistics stats, int sourceType);
}
