package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.ui.webview.d.WebModuleUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

import okio.BufferedSource;
import okio.Okio;

public class WebHtmlModule {
    /**
     * Content waiting to be loaded. It is null before a read completes and after it has been
     * loaded into a view.
     */
    private String html;
    private String baseUrl;
    private boolean fromCache;
    private String htmlPath;

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * Does nothing unless the view reports isReady and both html and baseUrl are present. Calling
     * it again after a load is a no-op because html was cleared.
     */
    public void loadHtmlIntoView(final CustomWebView view) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (view != null && view.isReady() && html != null && baseUrl != null) {
                    Logger2.log("WebModule", "WebHtmlModule loadData is execute");
                    view.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
                    html = null;
                }
            }
        });
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void loadHtml(final Context context, final String url, final String nameParam, final String indexFile, final WebViewProvider callback) {
        Logger2.log("webmodule", "开启html读取线程");
        TaskManager.getInstance().postRunnableDefault(String.valueOf(System.currentTimeMillis()), new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.log("webmodule", "读取html");
                    final Uri uri = Uri.parse(url);
                    String root = WebModuleUtils.getInstance().getCacheRoot(context, nameParam);
                    // Set on the background thread before the file is read, so getHtmlPath stays
                    // null until a loadHtml task reaches this point.
                    htmlPath = root + File.separator + indexFile;
                    File file = new File(htmlPath);
                    fromCache = false;
                    File resultFile = file;
                    File cacheHtml = new File(htmlPath + "-cache.html");
                    if (cacheHtml.exists()) {
                        fromCache = true;
                        resultFile = cacheHtml;
                    }
                    // Reads the whole file as UTF-8 and closes the source even if reading fails. A
                    // missing file throws here, is caught below, and leaves html unset.
                    BufferedSource source = Okio.buffer(Okio.source(resultFile));
                    String content;
                    try {
                        content = source.readUtf8();
                    } finally {
                        source.close();
                    }
                    if (content != null) {
                        html = content;
                        Logger2.log("webmodule", "读取html完成");
                        String baseUrl = null;
                        if (StringUtils.matches(uri.getQueryParameter("mywtb_fileonly"), "1")) {
                            baseUrl = "file://" + uri.getHost() + resultFile.getAbsolutePath();
                            String query = null;
                            if (!StringUtils.isBlank(query = uri.getQuery())) {
                                baseUrl = baseUrl + "?" + query;
                            }
                        } else {
                            baseUrl = url;
                        }

                        // Appends mywtb_loading=1, either to an existing query with '&' or as a
                        // new query with '?', according to StringUtils.matches against "?".
                        if (StringUtils.matches(baseUrl, "?")) {
                            baseUrl = baseUrl + "&mywtb_loading=1";
                        } else {
                            baseUrl = baseUrl + "?mywtb_loading=1";
                        }
                        // Stored before posting, so a later loadHtmlIntoView can reuse it if the
                        // view is not ready in the posted runnable.
                        WebHtmlModule.this.baseUrl = baseUrl;
                        //加载html
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Loads into the provider's view if it is ready. Otherwise html stays
                        // pending for loadHtmlIntoView.
                        handler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    CustomWebView view = callback.getView();
                                    if (view != null && view.isReady() && html != null && WebHtmlModule.this.baseUrl != null) {
                                        Logger2.log("WebModule", "WebHtmlModule requestWebModuleHtml is execute");
                                        view.loadDataWithBaseURL(WebHtmlModule.this.baseUrl, html, "text/html", "UTF-8", null);
                                        html = null;
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Read or parse failures are only printed; the view gets nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
