package com.oblatia.framework.ui.webview;

import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * How a web page is to be opened: its URL, title and the switches of the page. Built with
 * {@link #create()}; {@link #toBundle()} gives the extras {@link WebViewFragment} reads.
 */
public class WebViewModel implements Serializable {
    private String url;
    private String title;
    private boolean useWebTitle = true;
    private boolean refreshable;
    private boolean needReload;
    private boolean showTitleBar = true;
    private boolean showNavBar = true;
    private boolean showLeftCool = true;
    private boolean showShare = true;
    private boolean noBack;
    private boolean autoPlay = true;
    private boolean downloadApk;
    private boolean immersive;
    private boolean useCache = true;
    private boolean thirdUrl;
    private boolean thirdUrlStrict;
    private boolean bottomNavHidden;
    private boolean gestureFinish;
    private boolean hideCloseButton;
    private int simple;
    private boolean pure;
    private int hideNavBarBottomLine;
    private int orientation = -1;
    private int statusBarAlpha = -1;
    private String statusBarColor;
    private HashMap<String, Integer> statusBarInfo;
    private int embedJsCode = -1;
    private String navBarStyle;
    private SharePageInfo sharePageInfo;
    private WebViewParamsExtra extra;
    private PageLoadStatistics statistics;
    private AdPageLoadStatistics adStatistics;
    // Policy switches set by WebViewController.applyPolicy.
    private boolean ignorePolicy;
    private boolean inBlacklist;
    private boolean forceNavBar;
    private boolean linkInterceptOnly;
    private boolean skipCookie;
    private boolean skipCrossDomain;

    public static Builder create() {
        return new Builder();
    }

    public static Builder obtain() {
        return create();
    }

    public static Builder newBuilder() {
        return create();
    }

    public static Builder builder() {
        return create();
    }

    /** The extras of the page, under the keys of {@link WebViewFragment}. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(WebViewFragment.urlKey, url);
        bundle.putString(WebViewFragment.titleKey, title);
        bundle.putBoolean(WebViewFragment.titleUseWebKey, useWebTitle);
        bundle.putBoolean(WebViewFragment.isFreshKey, refreshable);
        bundle.putBoolean(WebViewFragment.showTitleBarKey, showTitleBar && showNavBar);
        bundle.putBoolean(WebViewFragment.showLeftCoolKey, showLeftCool);
        bundle.putBoolean(WebViewFragment.showBackButtonKey, !noBack);
        bundle.putBoolean(WebViewFragment.autoPlayKey, autoPlay);
        bundle.putBoolean(WebViewFragment.downloadApkKey, downloadApk);
        bundle.putBoolean(WebViewFragment.immersiveKey, immersive);
        bundle.putBoolean(WebViewFragment.showLoadingIfNoNetworkKey, useCache);
        bundle.putBoolean(WebViewFragment.gestureFinishEnableKey, gestureFinish);
        bundle.putBoolean(WebViewFragment.showCloseButtonKey, !hideCloseButton);
        bundle.putInt(WebViewFragment.simpleKey, simple);
        bundle.putBoolean(WebViewFragment.fromWebPureProtocolKey, pure);
        bundle.putInt(WebViewFragment.hideNavBarBottomLineKey, hideNavBarBottomLine);
        bundle.putInt(WebViewFragment.orientationKey, orientation);
        bundle.putInt(WebViewFragment.statusBarAlphaKey, statusBarAlpha);
        bundle.putString(WebViewFragment.statusBarColorKey, statusBarColor);
        if (statusBarInfo != null) {
            bundle.putSerializable(WebViewFragment.statusBarInfoKey, statusBarInfo);
        }
        bundle.putInt(WebViewFragment.embedJsStatisticsKey, embedJsCode);
        bundle.putString(WebViewFragment.navBarStyleKey, navBarStyle);
        if (sharePageInfo != null) {
            bundle.putSerializable(WebViewFragment.sharePageInfoKey, sharePageInfo);
        }
        if (extra != null) {
            bundle.putSerializable(WebViewFragment.extraDataKey, extra);
        }
        if (statistics != null) {
            bundle.putSerializable(WebViewFragment.pageLoadKey, statistics);
        }
        if (adStatistics != null) {
            bundle.putSerializable(WebViewFragment.adPageLoadKey, adStatistics);
        }
        return bundle;
    }

    public void fillIntent(Intent intent) {
        intent.putExtras(toBundle());
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public boolean isNeedReload() {
        return needReload;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public boolean isThirdUrl() {
        return thirdUrl;
    }

    public boolean isThirdUrlStrict() {
        return thirdUrlStrict;
    }

    public boolean isBottomNavHidden() {
        return bottomNavHidden;
    }

    public boolean isIgnorePolicy() {
        return ignorePolicy;
    }

    public void setIgnorePolicy(boolean ignorePolicy) {
        this.ignorePolicy = ignorePolicy;
    }

    public boolean isInBlacklist() {
        return inBlacklist;
    }

    public void setInBlacklist(boolean inBlacklist) {
        this.inBlacklist = inBlacklist;
    }

    public boolean isForceNavBar() {
        return forceNavBar;
    }

    public void setForceNavBar(boolean forceNavBar) {
        this.forceNavBar = forceNavBar;
    }

    public boolean isLinkInterceptOnly() {
        return linkInterceptOnly;
    }

    public void setLinkInterceptOnly(boolean linkInterceptOnly) {
        this.linkInterceptOnly = linkInterceptOnly;
    }

    public boolean isSkipCookie() {
        return skipCookie;
    }

    public void setSkipCookie(boolean skipCookie) {
        this.skipCookie = skipCookie;
    }

    public boolean isSkipCrossDomain() {
        return skipCrossDomain;
    }

    public void setSkipCrossDomain(boolean skipCrossDomain) {
        this.skipCrossDomain = skipCrossDomain;
    }

    /** Sets the switches of a page; every setter has a short form too, as callers use both. */
    public static class Builder {
        private final WebViewModel model = new WebViewModel();

        public Builder setUrl(String url) {
            model.url = url;
            return this;
        }

        public Builder url(String url) {
            return setUrl(url);
        }

        public Builder withUrl(String url) {
            return setUrl(url);
        }

        public Builder setTitle(String title) {
            model.title = title;
            if (title != null && title.length() > 0) {
                model.useWebTitle = false;
            }
            return this;
        }

        public Builder title(String title) {
            return setTitle(title);
        }

        public Builder withTitle(String title) {
            return setTitle(title);
        }

        public Builder withUseWebTitle(boolean useWebTitle) {
            model.useWebTitle = useWebTitle;
            return this;
        }

        public Builder setRefreshable(boolean refreshable) {
            model.refreshable = refreshable;
            return this;
        }

        public Builder setRefresh(boolean refreshable) {
            return setRefreshable(refreshable);
        }

        public Builder showRefreshButton(boolean refreshable) {
            return setRefreshable(refreshable);
        }

        public Builder setNeedReload(boolean needReload) {
            model.needReload = needReload;
            return this;
        }

        public Builder setShowTitleBar(boolean showTitleBar) {
            model.showTitleBar = showTitleBar;
            return this;
        }

        public Builder setShowTitle(boolean showTitleBar) {
            return setShowTitleBar(showTitleBar);
        }

        public Builder showTitleBar(boolean showTitleBar) {
            return setShowTitleBar(showTitleBar);
        }

        public Builder setShowNavBar(boolean showNavBar) {
            model.showNavBar = showNavBar;
            return this;
        }

        public Builder setShowLeftCool(boolean showLeftCool) {
            model.showLeftCool = showLeftCool;
            return this;
        }

        public Builder setShowShare(boolean showShare) {
            model.showShare = showShare;
            return this;
        }

        public Builder showShareButton(boolean showShare) {
            return setShowShare(showShare);
        }

        public Builder setUseCache(boolean useCache) {
            model.useCache = useCache;
            return this;
        }

        public Builder setNoBack(boolean noBack) {
            model.noBack = noBack;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            model.autoPlay = autoPlay;
            return this;
        }

        public Builder setDownloadApk(boolean downloadApk) {
            model.downloadApk = downloadApk;
            return this;
        }

        public Builder setImmersive(boolean immersive) {
            model.immersive = immersive;
            return this;
        }

        public Builder setSharePageInfo(SharePageInfo sharePageInfo) {
            model.sharePageInfo = sharePageInfo;
            return this;
        }

        public Builder setNavBarStyle(String navBarStyle) {
            model.navBarStyle = navBarStyle;
            return this;
        }

        public Builder setHideNavBarBottomLine(int hideNavBarBottomLine) {
            model.hideNavBarBottomLine = hideNavBarBottomLine;
            return this;
        }

        public Builder setExtra(WebViewParamsExtra extra) {
            model.extra = extra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            model.orientation = orientation;
            return this;
        }

        public Builder setStatistics(PageLoadStatistics statistics) {
            model.statistics = statistics;
            return this;
        }

        public Builder setAdStatistics(AdPageLoadStatistics adStatistics) {
            model.adStatistics = adStatistics;
            return this;
        }

        public Builder setThirdUrl(boolean thirdUrl) {
            model.thirdUrl = thirdUrl;
            return this;
        }

        public Builder setThirdUrlStrict(boolean thirdUrlStrict) {
            model.thirdUrlStrict = thirdUrlStrict;
            return this;
        }

        public Builder setStatusBarAlpha(int statusBarAlpha) {
            model.statusBarAlpha = statusBarAlpha;
            return this;
        }

        public Builder setStatusBarColor(String statusBarColor) {
            model.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setStatusBarInfo(HashMap<String, Integer> statusBarInfo) {
            model.statusBarInfo = statusBarInfo;
            return this;
        }

        public Builder setBottomNavHidden(boolean bottomNavHidden) {
            model.bottomNavHidden = bottomNavHidden;
            return this;
        }

        public Builder setGestureFinish(boolean gestureFinish) {
            model.gestureFinish = gestureFinish;
            return this;
        }

        public Builder setHideCloseButton(boolean hideCloseButton) {
            model.hideCloseButton = hideCloseButton;
            return this;
        }

        /** A page without the app's extras (title bar actions, share). */
        public Builder setSimple(int simple) {
            model.simple = simple;
            return this;
        }

        /** A page opened by the "web pure" protocol: shown with its loading view. */
        public Builder setPure(boolean pure) {
            model.pure = pure;
            return this;
        }

        public Builder setEmbedJsCode(int embedJsCode) {
            model.embedJsCode = embedJsCode;
            return this;
        }

        public WebViewModel build() {
            return model;
        }
    }
}
