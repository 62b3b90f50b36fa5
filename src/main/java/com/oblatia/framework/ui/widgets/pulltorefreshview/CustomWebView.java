/*
 * Extends the web view to hold per-view state that the rest of the UI reads: the JS bridge helper,
 * a holder for page source sent back through "local_obj", an HTML snapshot cache, ready and
 * finished flags, and the first URL loaded. Both loadUrl overloads pass the URL to rememberUrl
 * before loading. Attaching to and detaching from a window adds and removes the view in
 * ProtocolUIManager. initSettings turns on JavaScript and storage, and setCacheEnabled works
 * before or after it because each applies the current flag.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.util.CacheKeyUtils;
import com.oblatia.framework.ui.webview.c.JsBridgeHelper;
import com.oblatia.framework.ui.webview.webmodule.LocalJavascriptObject;
import com.oblatia.framework.ui.webview.webmodule.WebModuleLoader;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONArray;

/**
 * The app's web view: keeps the JS bridge methods a page registered, the first URL it loaded, its
 * ready and loaded states, and reports scrolling.
 */
public class CustomWebView extends WebView {
    private final JsBridgeHelper jsBridgeManager = new JsBridgeHelper();
    private final Helper helper = new Helper();
    private final TemplateCache templateCache = new TemplateCache();
    public ScrollListener scrollListener;
    private WebModuleLoader webModule;
    private WebViewClient client;
    /**
     * Both flags change only through setReady and setPageFinished; nothing in this class resets
     * them on a new load.
     */
    private boolean ready = false;
    private boolean pageFinished = false;
    private boolean cacheEnabled = true;
    private String loadUrl;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** JavaScript, DOM storage and caching as the pages need them. */
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_DEFAULT lets the engine use its HTTP cache, and LOAD_NO_CACHE skips it.
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    public JsBridgeHelper getJsBridgeManager() {
        return jsBridgeManager;
    }

    public Helper getHelper() {
        return helper;
    }

    public TemplateCache getTemplateCache() {
        return templateCache;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** True once a page has finished loading. */
    public boolean isLoaded() {
        return pageFinished;
    }

    public void setPageFinished(boolean pageFinished) {
        this.pageFinished = pageFinished;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        // The mode is applied at once, so a change made after initSettings still takes effect.
        getSettings().setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    public void setWebModule(WebModuleLoader webModule) {
        this.webModule = webModule;
    }

    public WebModuleLoader getWebModule() {
        return webModule;
    }

    /** The first page URL this view was asked to load. */
    public String getLoadUrl() {
        return loadUrl;
    }

    @Override
    public void loadUrl(String url) {
        rememberUrl(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        rememberUrl(url);
        super.loadUrl(url, headers);
    }

    private void rememberUrl(String url) {
        // Only the first real load is kept: later loads and "javascript:" URLs leave it unchanged,
        // so getLoadUrl keeps naming the entry page.
        if (loadUrl == null && url != null && !url.startsWith("javascript:")) {
            loadUrl = url;
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // The client is kept here so getWebViewClient returns exactly what was passed in, and
        // falls back to the base class when nothing was set.
        this.client = client;
        super.setWebViewClient(client);
    }

    @Override
    public WebViewClient getWebViewClient() {
        return client != null ? client : super.getWebViewClient();
    }

    /** Goes back past any login pages in the history. */
    public void goBackSkippingLogin() {
        WebBackForwardList list = copyBackForwardList();
        // The walk starts one step back and adds a step for each login entry behind it. For
        // example, at index 5 with entries 4 and 3 containing "login" and entry 2 not, the loop
        // stops at index 2 with steps -3. Index 0 is never inspected.
        int steps = -1;
        if (list != null) {
            int index = list.getCurrentIndex() - 1;
            while (index > 0 && list.getItemAtIndex(index) != null
                    && list.getItemAtIndex(index).getUrl() != null
                    && list.getItemAtIndex(index).getUrl().contains("login")) {
                index--;
                steps--;
            }
        }
        // If the computed jump is not possible, a single goBack is tried instead.
        if (canGoBackOrForward(steps)) {
            goBackOrForward(steps);
        } else if (canGoBack()) {
            goBack();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ProtocolUIManager.getInstance().addWebView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view is removed before the base class detaches, so the manager only lists views that
        // are in a window.
        ProtocolUIManager.getInstance().removeWebView(this);
        super.onDetachedFromWindow();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The scroll is forwarded after the base class has handled it, with the new positions
            // first and the old ones after.
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /** Keeps the last page source a page handed back through "local_obj". */
    public class Helper {
        /**
         * The page's "local_obj" call writes this, so it holds the last source received, or null
         * before any arrives.
         */
        private String lastSource;

        public LocalJavascriptObject.Callback getLocalCallback() {
            // Each call makes a new callback, but every one of them writes the same field of this
            // helper.
            return new LocalJavascriptObject.Callback() {
                @Override
                public void onSource(String html) {
                    lastSource = html;
                }
            };
        }

        public String getLastSource() {
            return lastSource;
        }
    }

    /** Saves the rendered HTML of the current page into the app's cache, keyed by its URL. */
    public class TemplateCache {
        public void cacheHtml(final CustomWebView webView) {
            // A view with no current URL has no cache key, so nothing is saved.
            final String url = webView.getUrl();
            if (url == null) {
                return;
            }
            // The file name is the URL's key plus "-cache.html", so saving the same URL again
            // overwrites the earlier snapshot.
            final File file = new File(getContext().getCacheDir(), CacheKeyUtils.toCacheKey(url) + "-cache.html");
            // Read back by the page's own script run, so no bridge is left for later pages to call.
            webView.evaluateJavascript("document.documentElement.outerHTML;", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String html) {
                    // evaluateJavascript delivers its result later, so the file is written after
                    // cacheHtml has returned.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // The value comes back as a JSON string literal.
                        out.write(new JSONArray("[" + html + "]").getString(0).getBytes("UTF-8"));
                    } catch (Exception e) {
                        // A parse or write failure is printed and dropped, and the caller is not
                        // told.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
