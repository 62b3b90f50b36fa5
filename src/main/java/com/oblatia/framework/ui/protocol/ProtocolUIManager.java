/*
 * Keeps weak references to the title bars and web views of open pages, in registration order, so
 * bridge handlers can reach the newest one without holding pages alive. Registering moves an item
 * to the end and drops collected references; the top item is the last one still reachable. The
 * sender web view, loading view, pull-to-refresh view and left close button are each kept as one
 * weak reference that every setter replaces. The go-back handlers act on the top web view and
 * finish its activity when its history cannot go back.
 */
package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Tracks the views of the web pages on screen, so that bridge calls act on the top page: its web
 * view, title bar, loading view and pull-to-refresh view.
 */
public class ProtocolUIManager {
    private static ProtocolUIManager instance;

    /**
     * Ordered oldest to newest; cleared references are pruned only when a register or unregister
     * walks the list.
     */
    private final List<WeakReference<RelativeLayout>> titleBars = new ArrayList<>();
    private final List<WeakReference<CustomWebView>> webViews = new ArrayList<>();
    private final Set<String> ignoreTitleBarPages = new HashSet<>();
    /**
     * Set per bridge call, so it names the page that sent the latest call, which need not be the
     * top one.
     */
    private WeakReference<CustomWebView> sendProtocolWebView;
    private WeakReference<LoadingView> loadingView;
    private WeakReference<PullToRefreshBase> pullRefreshView;
    private WeakReference<ImageView> ivLeftClose;

    public static synchronized ProtocolUIManager getInstance() {
        if (instance == null) {
            instance = new ProtocolUIManager();
        }
        return instance;
    }

    public synchronized void registerTitleBar(RelativeLayout titleBar) {
        // Removing first keeps one entry per bar and moves a re-registered bar to the end, making
        // it the top.
        unRegisterTitleBar(titleBar);
        titleBars.add(new WeakReference<>(titleBar));
    }

    public synchronized void unRegisterTitleBar(RelativeLayout titleBar) {
        Iterator<WeakReference<RelativeLayout>> it = titleBars.iterator();
        while (it.hasNext()) {
            RelativeLayout bar = it.next().get();
            // Collected bars are pruned in the same pass.
            if (bar == null || bar == titleBar) {
                it.remove();
            }
        }
    }

    /** The title bar registered last and still alive. */
    public synchronized RelativeLayout getTopTitleBar() {
        // Walks from the end so that a collected newest bar falls back to the one below it.
        for (int i = titleBars.size() - 1; i >= 0; i--) {
            RelativeLayout bar = titleBars.get(i).get();
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    public synchronized void addWebView(CustomWebView webView) {
        removeWebView(webView);
        webViews.add(new WeakReference<>(webView));
    }

    public synchronized void removeWebView(CustomWebView webView) {
        Iterator<WeakReference<CustomWebView>> it = webViews.iterator();
        while (it.hasNext()) {
            CustomWebView view = it.next().get();
            if (view == null || view == webView) {
                it.remove();
            }
        }
    }

    /** Every web view on screen, oldest first. */
    public synchronized List<CustomWebView> getCacheWebView() {
        List<CustomWebView> list = new ArrayList<>();
        for (WeakReference<CustomWebView> ref : webViews) {
            // Collected views are skipped here but stay in webViews until the next add or remove.
            if (ref.get() != null) {
                list.add(ref.get());
            }
        }
        return list;
    }

    public synchronized CustomWebView getTopWebView() {
        List<CustomWebView> list = getCacheWebView();
        // Null when no web view is alive.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void setSendProtocolWebView(CustomWebView webView) {
        sendProtocolWebView = new WeakReference<>(webView);
    }

    /** The web view whose page sent the bridge call being handled. */
    public CustomWebView getSendProtocolWebView() {
        return sendProtocolWebView == null ? null : sendProtocolWebView.get();
    }

    public void setLoadingView(LoadingView view) {
        loadingView = new WeakReference<>(view);
    }

    /**
     * Returns the reference itself, which is null before the first setLoadingView and may hold a
     * collected view.
     */
    public WeakReference<LoadingView> getLoadingView() {
        return loadingView;
    }

    public void setPullRefreshView(PullToRefreshBase view) {
        pullRefreshView = new WeakReference<>(view);
    }

    public PullToRefreshBase getPullRefreshView() {
        return pullRefreshView == null ? null : pullRefreshView.get();
    }

    /**
     * Same as getPullRefreshView: only one pull-to-refresh view is kept, the one set last.
     */
    public PullToRefreshBase getTopPullToRefreshView() {
        return getPullRefreshView();
    }

    public void setIvLeftClose(ImageView view) {
        ivLeftClose = new WeakReference<>(view);
    }

    public ImageView getIvLeftClose() {
        return ivLeftClose == null ? null : ivLeftClose.get();
    }

    /** Pages whose title bar the bridge must leave alone, by class name. */
    public void addIgnoreTitleBarPage(String className) {
        ignoreTitleBarPages.add(className);
    }

    public boolean isInIgnoreTitleBarList(Context context) {
        // Matches the context's exact class name, so a subclass of an ignored page is not ignored.
        return context != null && ignoreTitleBarPages.contains(context.getClass().getName());
    }

    /** Goes back count pages in the top web view; closes its page when it cannot. */
    public void handleGoBack(int count) {
        CustomWebView webView = getTopWebView();
        if (webView == null) {
            return;
        }
        // Example: count 2 goes back two entries when the history has them; with only one entry
        // behind, the page's activity is finished instead.
        if (webView.canGoBackOrForward(-count)) {
            webView.goBackOrForward(-count);
        } else {
            finish(webView);
        }
    }

    /** Goes back to the first page of the top web view's history. */
    public void handleGoBackTop() {
        CustomWebView webView = getTopWebView();
        if (webView == null || webView.copyBackForwardList() == null) {
            return;
        }
        // The current index equals the number of entries behind it, so going back that many lands
        // on entry 0; index 3 goes back 3, and index 0 does nothing.
        int index = webView.copyBackForwardList().getCurrentIndex();
        if (index > 0) {
            webView.goBackOrForward(-index);
        }
    }

    /** Closes the page of the top web view. */
    public void handleGoBackDismiss() {
        CustomWebView webView = getTopWebView();
        if (webView != null) {
            finish(webView);
        }
    }

    private void finish(CustomWebView webView) {
        // A web view built on a non-activity context is left open.
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        }
    }
}
