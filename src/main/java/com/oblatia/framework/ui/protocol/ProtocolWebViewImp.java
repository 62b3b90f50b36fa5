/*
 * Maps JavaScript-bridge paths onto native actions for pages shown in this app's web views. Paths
 * are declared with @MethodProtocol and arguments are bound by @MethodParam. The actions cover
 * opening pages, the title bar, loading and status-bar UI, payments, sharing, local key-value
 * storage, HTTP requests, uploads and device queries. Each handler either just acts, or answers
 * the page through JSBridgeDispatcher: dispatchWithCallback sends a one-time reply keyed by a
 * path, and dispatchListener sends an event-style message; some handlers hand the JSON string to a
 * Callback2 instead when the caller passes one. Views and activities are looked up at call time
 * through ProtocolUIManager, WebViewController, the activity stack and the inherited
 * getWebView()/getTitleBar(). Shared state is the application context, two payment-in-progress
 * flags and one selected-state toggle for title-bar text buttons.
 */
package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavolix.cache.AbstractQuavolixCache;
import com.oblatia.app.common.abtest.ABTestManager2;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.callback.Callback2;
import com.oblatia.app.common.door.ConfigSwitchManager;
import com.oblatia.common.apm.util.ApmSessionManager;
import com.oblatia.dilutions.UriRouter;
import com.oblatia.dilutions.annotations.MethodParam;
import com.oblatia.dilutions.annotations.MethodProtocol;
import com.oblatia.dilutions.utils.CallParamUtil;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.app.UserInfoProvider;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.imageuploader.FileStorage;
import com.oblatia.framework.imageuploader.ImageUploadInfo;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadListener;
import com.oblatia.framework.imageuploader.UploadParamsListener;
import com.oblatia.framework.imageuploader.params.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionResultReporter;
import com.oblatia.framework.statistics.GaManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.event.AidEvent;
import com.oblatia.framework.ui.pay.PayCallback;
import com.oblatia.framework.ui.pay.PayManager;
import com.oblatia.framework.ui.pay.SubmitOrderModel;
import com.oblatia.framework.ui.photo.util.PhotoScanner;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.framework.ui.header.UrlHelper;
import com.oblatia.framework.ui.util.OrientationManager;
import com.oblatia.framework.ui.util.QrCodeUtils;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.CallbackHolder;
import com.oblatia.framework.ui.webview.FollowStatusEvent;
import com.oblatia.framework.ui.webview.JSBridgeDispatcher;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewMessage;
import com.oblatia.framework.ui.webview.WebViewModel;
import com.oblatia.framework.ui.webview.WebViewParamsExtra;
import com.oblatia.framework.ui.webview.WebViewValue;
import com.oblatia.framework.ui.webview.media.AlbumSelector;
import com.oblatia.framework.ui.webview.media.GalleryViewer;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.webview.webmodule.WebCacheManager;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.framework.util.FileUtil;
import com.oblatia.framework.util.ImageFileUtil;
import com.oblatia.notifications_permission.NotificationPermissionHelper;
import com.oblatia.sdk.common.download.listener.DownloadListener;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.common.http.mountain.ApiResponse;
import com.oblatia.sdk.common.http.mountain.MountainClient;
import com.oblatia.sdk.common.http.mountain.MountainRequest;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.NotchUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.CacheFactory;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getWebView(), getTitleBar(), getActivity() and getCurrentActivity() are inherited. Handlers call
 * getWebView() again at each dispatch, including inside asynchronous callbacks, instead of
 * capturing it when the handler starts.
 */
public class ProtocolWebViewImp extends ProtocolWebBaseImp {
    /**
     * Name of the cache file that /map/set writes and /map/get reads; both use the single key
     * "map_set_cache" inside it.
     */
    private static final String FILE_MAP_SET = "map_set";
    private static final String TAG = "ProtocolWebViewImp";
    /**
     * Application context, not an activity, so it is never used to show dialogs. Handlers that
     * need an activity look one up through ProtocolUIManager or the activity stack. Several
     * handlers return early when this is null.
     */
    private Context mContext;
    /**
     * 0 or 1. It is set to 1 just before a PayManager call of type 2 and back to 0 in that call's
     * callback. /isPaying reads it for channel 1. Both pay handlers reset it to 0 on entry.
     */
    private int isWechatPaying;//是否正在调用微信支付
    /**
     * 0 or 1. It is set to 1 just before a PayManager call of type 1 and cleared in that call's
     * callback. /isPaying reads it for channel 2.
     */
    private int isZfbPaying = 0;//是否正在调用支付宝支付
    /**
     * One toggle shared by every title-bar text button wired up here. It is reset to false
     * whenever buttons are configured and flipped after each click, so all such buttons share one
     * selected state rather than each keeping its own.
     */
    boolean hasSelectd = false;

    /**
     * Callback path that /pay uses to tell the page a payment flow has returned.
     */
    public static final String PATH_PAY_GO_BACK = "pay/goback";


    public ProtocolWebViewImp() {
        // The application context is taken once, so the handler does not hold on to any activity
        // that creates it.
        this.mContext = AppContext.getContext();
    }


    @MethodProtocol("/toast")
    public void handleToast(@MethodParam("message") String message) {

        // Shows a short message only for a non-empty string; the page gets no reply.
        Logger2.info(TAG, "handleToast message :" + message);
        if (!StringUtils.isNullOrEmpty(message)) {
            ToastHelper.showToast(AppContext.getContext(), message);
        }
    }

    /**
     * 显示loading或toast, text为空时不处理
     *
     * @param text    文字
     * @param loading true显示loading框，false显示toast
     */
    @MethodProtocol("/toast/show")
    public void handleToastShow(@MethodParam("text") String text, @MethodParam("loading") boolean loading) {
        // Empty text does nothing in either mode. With loading false the text becomes a toast on
        // the application context.
        Logger2.info(TAG, "handleToastShow text :" + text + "==>loading:" + loading);
        if (!StringUtils.isNullOrEmpty(text)) {
            if (loading) {
                // A loading dialog needs an Activity. The top title bar's context is tried first,
                // then the top web view's. If neither is an Activity, no dialog is shown and no
                // toast is used as a fallback.
                RelativeLayout toptitleBar = ProtocolUIManager.getInstance().getTopTitleBar();
                if (toptitleBar != null && toptitleBar.getContext() instanceof Activity) {
                    Activity activity = (Activity) toptitleBar.getContext();
                    LoadingDialogHelper.show(activity, text, null);
                } else {
                    CustomWebView topWebView = ProtocolUIManager.getInstance().getTopWebView();
                    if (topWebView != null && topWebView.getContext() instanceof Activity) {
                        Activity activity = (Activity) topWebView.getContext();
                        LoadingDialogHelper.show(activity, text, null);
                    }
                }
            } else {
                ToastHelper.showToast(AppContext.getContext(), text);
            }
        }
    }

    /**
     * 改变loading状态
     *
     * @param state 0：成功，1：正在请求，2：失败
     */
    @MethodProtocol("/web/pure/changeLoadingState")
    public void handleWebPureChangeLoadingState(@MethodParam("state") int state) {
        // The view is reached through a holder whose get() can return null once the view is gone,
        // so both the holder and its content are checked before use. Only state 0 changes any
        // view. State 1 does nothing. State 2 calls applyCode. Any other value is ignored.
        if (ProtocolUIManager.getInstance().getLoadingView() != null && ProtocolUIManager.getInstance().getLoadingView().get() != null) {
            LoadingView loadingView = ProtocolUIManager.getInstance().getLoadingView().get();
            if (state == 0) {
                loadingView.hide();
                // Outside web-pure mode, state 0 only hides the loading view and leaves the web
                // view, pull-refresh view and close icon as they are.
                if (WebViewController.getInstance().isWebPure()) {
                    //当webpure状态时才做处理
                    if (getWebView() != null) {
                        getWebView().setVisibility(View.VISIBLE);
                    }
                    if (ProtocolUIManager.getInstance().getPullRefreshView() != null) {
                        ProtocolUIManager.getInstance().getPullRefreshView().setVisibility(View.VISIBLE);
                    }
                    if (ProtocolUIManager.getInstance().getIvLeftClose() != null) {
                        ProtocolUIManager.getInstance().getIvLeftClose().setVisibility(View.GONE);
                    }
                }
            } else if (state == 1) {
                //正在请求
            } else if (state == 2) {
                //失败
                loadingView.applyCode(111101);
            }
        }

    }

    /**
     * 音频暂停
     */
    @MethodProtocol("/audio/pause")
    public void handleAudioPause() {
        // Notifies every cached web view except the one that sent the protocol by sending it the
        // "/audio/pause/listen" event. If the sender or the cache is unknown, no page is notified.
        List<CustomWebView> listWebView = ProtocolUIManager.getInstance().getCacheWebView();
        CustomWebView sendProtocolWebView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        if (listWebView != null && listWebView.size() > 0 && sendProtocolWebView != null) {
            for (CustomWebView customWebView : listWebView) {
                if (customWebView != sendProtocolWebView) {//其他webview
                    JSBridgeDispatcher.getInstance().dispatchListener(customWebView, "/audio/pause/listen", "");
                }
            }
        }
        // Posted on EventBus whether or not any other page was notified.
        EventBus.getDefault().post(new CallbackHolder(1));
    }

    /**
     * 音频恢复
     */
    @MethodProtocol("/audio/resume")
    public void handleAudioResume() {
        // Same fan-out as /audio/pause, using "/audio/resume/listen", but it posts no EventBus
        // event.
        List<CustomWebView> listWebView = ProtocolUIManager.getInstance().getCacheWebView();
        CustomWebView sendProtocolWebView = ProtocolUIManager.getInstance().getSendProtocolWebView();
        if (listWebView != null && listWebView.size() > 0 && sendProtocolWebView != null) {
            for (CustomWebView customWebView : listWebView) {
                if (customWebView != sendProtocolWebView) {//其他webview
                    JSBridgeDispatcher.getInstance().dispatchListener(customWebView, "/audio/resume/listen", "");
                }
            }
        }
    }

    /**
     * 隐藏loading
     */
    @MethodProtocol("/toast/hide")
    public void handleToastHide() {
        // Only the top title bar's context is checked here. There is no second lookup through the
        // top web view as /toast/show has.
        RelativeLayout toptitleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (toptitleBar != null && toptitleBar.getContext() instanceof Activity) {
            Activity activity = (Activity) toptitleBar.getContext();
            LoadingDialogHelper.dismiss(activity);
        }
    }


    @MethodProtocol("/open")
    public void handleOpen(@MethodParam("url") String url) {
        try {
            // Replies "1" once the outside launch returns and "0" if it throws. An empty url or a
            // null context returns before any reply, so the page then gets no answer at all.
            Logger2.info(TAG, "handleOpen:" + url);
            if (TextUtils.isEmpty(url) || mContext == null) {
                return;
            }
            WebViewActivity.enterActivityOutside(mContext, url);
            JSBridgeDispatcher.getInstance().dispatchWithCallback(this.getWebView(), "/open", "1");
        } catch (Exception e) {
            e.printStackTrace();
            JSBridgeDispatcher.getInstance().dispatchWithCallback(this.getWebView(), "/open", "0");
        }
    }

    @MethodProtocol("/mywtb/prefetch")
    public void handlePrefetch(@MethodParam("url") String url, @MethodParam("redirect_url") String redirect_url) {
        try {
            if (!StringUtils.isEmpty(url)) {
                WebCacheManager.getInstance().preload(AppContext.getContext(), url);
            } else if (!StringUtils.isEmpty(redirect_url)) {
                Uri uri = Uri.parse(redirect_url);
                String params = CallParamUtil.base64Decode(uri.getQueryParameter("params"));
                JSONObject paramObj = new JSONObject(params);
                String redirectTb = paramObj.optString("url");
                if (!StringUtils.isEmpty(redirectTb)) {
                    WebCacheManager.getInstance().preload(AppContext.getContext(), redirectTb);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @MethodProtocol("/canOpen")
    public void handleCanOpen(@MethodParam("url") String url) {
        try {
            Logger2.info(TAG, "handleCanOpen:" + url);
            // An empty url or null context returns with no reply. Otherwise the page gets "1" or
            // "0", and also "0" if parsing or the lookup throws.
            if (TextUtils.isEmpty(url) || mContext == null) {
                return;
            }

            Uri uri = Uri.parse(url);
            // Probes with ACTION_VIEW on the parsed URI, so the answer is whether any installed
            // activity would accept that link.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            String result = canOpenIntent(AppContext.getContext(), intent) ? "1" : "0";
            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/canOpen", result);
        } catch (Exception e) {
            e.printStackTrace();
            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/canOpen", "0");
        }
    }

    /**
     * 是否能打开intent
     *
     * @param intent
     * @return
     */
    private boolean canOpenIntent(Context context, Intent intent) {
        // True when the package manager lists at least one activity for the intent. The 0 flag
        // asks for no extra match filtering.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * 打开一个网页
     * <p>
     * url 网页链接，必传
     * <p>
     * navBarStyle 为hide时隐藏导航栏
     * <p>
     * noback 1表示不能回退
     * <p>
     * noAutoPlay 1表示不自动播放
     * <p>
     * hideShowLeftCool 1表示隐藏左上角的关闭
     * <p>
     * uri-call-all 对应的jsbridge调用的协议
     */
    @MethodProtocol("/web")
    public void handleWeb(@MethodParam("url") String url, @MethodParam("sharePageInfo") SharePageInfo sharePageInfo, @MethodParam("navBarStyle") String navBarStyle, @MethodParam("hideNavBarBottomLine") int hideNavBarBottomLine,
                          @MethodParam("adStatistics") PageLoadStatistics statistics, @MethodParam("noback") int noback, @MethodParam("noAutoPlay") int noAutoPlay, @MethodParam("isdownloadapk") int isDownloadApk,
                          @MethodParam("immersive") int immersive, @MethodParam("hideShowLeftCool") int hideShowLeftCool, @MethodParam("uri-call-all") String dilutionUri,
                          @MethodParam("isThirdUrl") int isThirdUrl, @MethodParam("statusBarColor") String statusBarColor, @MethodParam("statusBarAlpha") int statusBarAlpha,
                          @MethodParam("orientation") int orientation, @MethodParam("hideBottomNavigationBar") int hideBottomNavigationBar, @MethodParam("isGestureFinish") int isGestureFinish,
                          @MethodParam("newStatistics") AdPageLoadStatistics newStatistics, @MethodParam("statusBarInfo") HashMap<String, Integer> statusBarInfo, @MethodParam("embedJsCode") int embedJsCode) {
        Logger2.info(TAG, "handleWeb:" + url);
        // Opens the url in this app's web page, or routes it, with the flags below. Nothing
        // happens for an empty url.
        if (TextUtils.isEmpty(url) || mContext == null) {
            return;
        }

        if (url.startsWith("http") || (!url.startsWith("oblatia:///"))) {
            final String webUrl = fixUrl(url);
            // The nav bar is shown unless navBarStyle is exactly "hide". A null style counts as
            // shown.
            final boolean showNavBar = navBarStyle != null ? !navBarStyle.equals("hide") : true;
            // The extra carrying uri-call-all is stored both on the WebViewController singleton
            // and in the model. The singleton keeps only the most recent one, so the next /web or
            // similar call replaces it.
            final WebViewParamsExtra extra = new WebViewParamsExtra();
            extra.setDilutionUri(dilutionUri);
            WebViewController.getInstance().setExtra(extra);
            // Integer flags become booleans by comparing with fixed values. noAutoPlay 1 turns
            // autoplay off, and any other value, including the default 0, leaves it on. isThirdUrl
            // 1 sets third-url, 2 sets strict third-url, and other values set neither.
            // hideNavBarBottomLine, orientation, statusBarAlpha and embedJsCode are passed through
            // unchanged.
            WebViewModel webViewModel = WebViewModel.create().setAutoPlay(noAutoPlay != 1).setDownloadApk(isDownloadApk == 1)
                    .setUrl(webUrl).setRefreshable(true).setShowNavBar(showNavBar)
                    .setShowLeftCool(hideShowLeftCool != 1).setNoBack(noback == 1)
                    .setSharePageInfo(sharePageInfo).setNavBarStyle(navBarStyle)
                    .setHideNavBarBottomLine(hideNavBarBottomLine).setExtra(extra)
                    .setOrientation(orientation)
                    .setImmersive(immersive == 1)
                    .setStatistics(statistics)
                    .setThirdUrl(isThirdUrl == 1)
                    .setThirdUrlStrict(isThirdUrl == 2)
                    .setStatusBarAlpha(statusBarAlpha)
                    .setStatusBarColor(statusBarColor)
                    .setStatusBarInfo(statusBarInfo)
                    .setBottomNavHidden(hideBottomNavigationBar == 1)
                    .setGestureFinish(isGestureFinish == 1)
                    .setAdStatistics(newStatistics)
                    .setEmbedJsCode(embedJsCode)
                    .build();
            WebViewActivity.enterActivity(mContext, webViewModel);
        } else {
            UriRouter.getInstance().navigate(url);
        }
    }

    /**
     * 打开网页，不显示标题栏，参数同 /web
     */
    @MethodProtocol("/web/cool")
    public void handleWebCool(@MethodParam("url") String url, @MethodParam("sharePageInfo") SharePageInfo sharePageInfo, @MethodParam("navBarStyle") String navBarStyle, @MethodParam("hideNavBarBottomLine") int hideNavBarBottomLine,
                              @MethodParam("adStatistics") PageLoadStatistics statistics, @MethodParam("noback") int noback, @MethodParam("noAutoPlay") int noAutoPlay, @MethodParam("isdownloadapk") int isDownloadApk,
                              @MethodParam("immersive") int immersive, @MethodParam("uri-call-all") String dilutionUri, @MethodParam("isThirdUrl") int isThirdUrl,
                              @MethodParam("hideShowLeftCool") int hideShowLeftCool, @MethodParam("statusBarColor") String statusBarColor,
                              @MethodParam("statusBarAlpha") int statusBarAlpha, @MethodParam("orientation") int orientation,
                              @MethodParam("hideBottomNavigationBar") int hideBottomNavigationBar, @MethodParam("isGestureFinish") int isGestureFinish,
                              @MethodParam("adNewStatistics") AdPageLoadStatistics newStatistics) {
        Logger2.info(TAG, "handleWebCool:" + url);
        // The same url routing and extra handling as /web. New-style statistics are read from the
        // "adNewStatistics" parameter here, not "newStatistics".
        if (mContext == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("http") || (!url.startsWith("oblatia:///"))) {
            final String webUrl = fixUrl(url);
            final WebViewParamsExtra extra = new WebViewParamsExtra();
            extra.setDilutionUri(dilutionUri);
            WebViewController.getInstance().setExtra(extra);
            // Title bar and nav bar are forced off and reload is forced on, whatever navBarStyle
            // says. statusBarInfo and embedJsCode are not taken here.
            WebViewModel webViewModel = WebViewModel.create().setUrl(webUrl).setSharePageInfo(sharePageInfo)
                    .setRefreshable(true).setNeedReload(true)
                    .setShowTitleBar(false).setShowNavBar(false)
                    .setShowLeftCool(hideShowLeftCool != 1)
                    .setImmersive(immersive == 1)
                    .setHideNavBarBottomLine(hideNavBarBottomLine).setNoBack(noback == 1)
                    .setAutoPlay(noAutoPlay != 1)
                    .setDownloadApk(isDownloadApk == 1).setNavBarStyle(navBarStyle)
                    .setExtra(extra)
                    .setStatistics(statistics)
                    .setThirdUrl(isThirdUrl == 1)
                    .setOrientation(orientation)
                    .setThirdUrlStrict(isThirdUrl == 2)
                    .setGestureFinish(isGestureFinish == 1)
                    .setStatusBarAlpha(statusBarAlpha)
                    .setStatusBarColor(statusBarColor)
                    .setBottomNavHidden(hideBottomNavigationBar == 1)
                    .setAdStatistics(newStatistics)
                    .build();
            WebViewActivity.enterActivity(mContext, webViewModel);
        } else {
            UriRouter.getInstance().navigate(url);
        }
    }

    /**
     * 针对h5层自己实现导航栏，启动H5页面
     * <p>
     * 参数说明同/web/cool，noAutoPlay 1表示进来不自动播放
     */
    @MethodProtocol("/web/pure")
    public void handleWebPure(@MethodParam("url") String url, @MethodParam("sharePageInfo") SharePageInfo sharePageInfo, @MethodParam("navBarStyle") String navBarStyle, @MethodParam("hideNavBarBottomLine") int hideNavBarBottomLine,
                              @MethodParam("adStatistics") PageLoadStatistics statistics, @MethodParam("noback") int noback, @MethodParam("noAutoPlay") int noAutoPlay, @MethodParam("isdownloadapk") int isDownloadApk,
                              @MethodParam("immersive") int immersive, @MethodParam("hideShowLeftCool") int hideShowLeftCool, @MethodParam("uri-call-all") String dilutionUri,
                              @MethodParam("isThirdUrl") int isThirdUrl, @MethodParam("statusBarColor") String statusBarColor,
                              @MethodParam("statusBarAlpha") int statusBarAlpha, @MethodParam("orientation") int orientation, @MethodParam("simple") int simple, @MethodParam("isGestureFinish") int isGestureFinish, @MethodParam("statusBarInfo") HashMap<String, Integer> statusBarInfo
    ) {
        Logger2.info(TAG, "handleWebPure:" + url);
        // The same routing as /web; the page draws its own navigation.
        if (mContext == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("http") || (!url.startsWith("oblatia:///"))) {
            final String webUrl = fixUrl(url);
            final WebViewParamsExtra extra = new WebViewParamsExtra();
            extra.setDilutionUri(dilutionUri);
            WebViewController.getInstance().setExtra(extra);
            // Immersive is forced to true, so the immersive parameter is ignored here. The model
            // is also marked pure and keeps its close button. The simple value and statusBarInfo
            // are passed through, but hideBottomNavigationBar and the new statistics are not
            // taken.
            WebViewModel webViewModel = WebViewModel.create().setUrl(webUrl).setSharePageInfo(sharePageInfo)
                    .setRefreshable(true).setNeedReload(true)
                    .setShowTitleBar(false).setShowNavBar(false)
                    .setShowLeftCool(hideShowLeftCool != 1)
                    .setImmersive(true)
                    .setHideNavBarBottomLine(hideNavBarBottomLine).setNoBack(noback == 1)
                    .setAutoPlay(noAutoPlay != 1)
                    .setDownloadApk(isDownloadApk == 1).setNavBarStyle(navBarStyle)
                    .setExtra(extra)
                    .setStatistics(statistics)
                    .setThirdUrl(isThirdUrl == 1)
                    .setThirdUrlStrict(isThirdUrl == 2)
                    .setStatusBarAlpha(statusBarAlpha)
                    .setStatusBarColor(statusBarColor)
                    .setStatusBarInfo(statusBarInfo)
                    .setOrientation(orientation)
                    .setHideCloseButton(false)
                    .setSimple(simple)
                    .setGestureFinish(isGestureFinish == 1)
                    .setPure(true)
                    .build();
            WebViewActivity.enterActivity(mContext, webViewModel);
        } else {
            UriRouter.getInstance().navigate(url);
        }
    }

    /**
     * 调整状态栏
     */
    @MethodProtocol("/change/statusbar")
    public void handleChangeStatusBar(@MethodParam("statusBarColor") String statusBarColor,
                                      @MethodParam("statusBarAlpha") int statusBarAlpha) {
        // Acts on the top activity of the stack, not on the page that sent the call.
        Activity activity = ActivityStackHolder.getInstance().getStack().getTopActivity();
        if (activity != null) {
            int color = 0;
            // A color of 0 means unset. Because of that, a string that parses to 0, such as
            // "#00000000", also leaves the status bar unchanged.
            if (!StringUtils.isEmpty(statusBarColor)) {
                color = Color.parseColor(statusBarColor);//16进制颜色，例如  "#FFFFFFFF"
            }
            //4.4以上透明状态栏才生效指定的！
            if (Build.VERSION.SDK_INT > 19 && color != 0) {
                StatusBarUtil.setColorWithAlpha(activity, color, statusBarAlpha);
            }
        }
    }

    /**
     * 参数同 /web
     *
     * @param url
     * @param sharePageInfo
     * @param navBarStyle
     * @param hideNavBarBottomLine
     * @param statistics
     * @param uriCallAll
     */
    @MethodProtocol("/web/refresh")
    public void handleWebRefresh(@MethodParam("url") String url, @MethodParam("sharePageInfo") SharePageInfo sharePageInfo,
                                 @MethodParam("navBarStyle") String navBarStyle, @MethodParam("hideNavBarBottomLine") int hideNavBarBottomLine,
                                 @MethodParam("adStatistics") PageLoadStatistics statistics, @MethodParam("uri-call-all") String uriCallAll) {
        Logger2.info(TAG, "handleWebRefresh:" + url);
        if (mContext == null || TextUtils.isEmpty(url)) {
            return;
        }
        final String webUrl = fixUrl(url);
        final WebViewParamsExtra extra = new WebViewParamsExtra();
        extra.setDilutionUri(uriCallAll);
        WebViewController.getInstance().setExtra(extra);
        final boolean showNavBar = navBarStyle != null ? !navBarStyle.equals("hide") : true;
        WebViewModel webViewModel = WebViewModel.create().setUrl(webUrl).setSharePageInfo(sharePageInfo)
                .setRefreshable(true).setNeedReload(true)
                .setShowTitleBar(true).setShowNavBar(showNavBar)
                .setNavBarStyle(navBarStyle)
                .setExtra(extra).setHideNavBarBottomLine(hideNavBarBottomLine).setStatistics(statistics).build();
        WebViewActivity.enterActivity(mContext, webViewModel);
    }

    /**
     * 参数同 /web/cool
     *
     * @param url
     * @param sharePageInfo
     * @param noback
     * @param navBarStyle
     * @param hideNavBarBottomLine
     * @param statistics
     */
    @MethodProtocol("/web/cool/refresh")
    public void handleWebCoolRefresh(@MethodParam("url") String url, @MethodParam("sharePageInfo") SharePageInfo sharePageInfo,
                                     @MethodParam("noback") int noback, @MethodParam("navBarStyle") String navBarStyle,
                                     @MethodParam("hideNavBarBottomLine") int hideNavBarBottomLine, @MethodParam("adStatistics") PageLoadStatistics statistics) {
        Logger2.info(TAG, "handleWebCoolRefresh:" + url);
        // Unlike /web and /web/refresh, no extra is built and WebViewController's stored extra is
        // left as it was.
        if (mContext == null || TextUtils.isEmpty(url)) {
            return;
        }

        final String webUrl = fixUrl(url);
        WebViewModel webViewModel = WebViewModel.create().setUrl(webUrl).setSharePageInfo(sharePageInfo)
                .setRefreshable(true).setNeedReload(true)
                .setShowTitleBar(true).setShowNavBar(false)
                .setNoBack(noback == 1)
                .setNavBarStyle(navBarStyle)
                .setHideNavBarBottomLine(hideNavBarBottomLine).setStatistics(statistics).build();
        WebViewActivity.enterActivity(mContext, webViewModel);
    }

    /**
     * 销毁自己并跳转到新页面，相当于覆盖跳转 参数同 /web
     *
     * @param url
     * @param navBarStyle
     * @param hideNavBarBottomLine
     * @param statistics
     */
    @MethodProtocol("/web/removeself")
    public void handleWebRemoveSelf(@MethodParam("url") String url, @MethodParam("navBarStyle") String navBarStyle,
                                    @MethodParam("hideNavBarBottomLine") int hideNavBarBottomLine, @MethodParam("adStatistics") PageLoadStatistics statistics) {
        Logger2.info(TAG, "handleWebRemoveSelf:" + url);
        if (mContext == null || TextUtils.isEmpty(url)) {
            return;
        }

        final String webUrl = fixUrl(url);
        // The top web view's activity is finished before the new page is started, so the new page
        // takes its place instead of stacking on it. When the top view is not inside an Activity,
        // the new page still opens and nothing is closed.
        CustomWebView customWebView = ProtocolUIManager.getInstance().getTopWebView();
        if (customWebView != null && customWebView.getContext() instanceof Activity) {
            Activity activity = (Activity) customWebView.getContext();
            activity.finish();
        }
        final boolean showNavBar = navBarStyle != null ? !navBarStyle.equals("hide") : true;
        WebViewModel webViewModel = WebViewModel.create().setUrl(webUrl).setRefreshable(true)
                .setShowNavBar(showNavBar).setNavBarStyle(navBarStyle)
                .setHideNavBarBottomLine(hideNavBarBottomLine).setStatistics(statistics).build();
        WebViewActivity.enterActivity(mContext, webViewModel);
    }

    /**
     * 判断是否有相册权限
     */
    @MethodProtocol("/album/authorized")
    public void handleAlbumAuthorized() {
        try {
            Logger2.info(TAG, "handleAlbumAuthorized.");
            // Reports status 2 when WRITE_EXTERNAL_STORAGE is granted and 0 otherwise. The reply
            // path is "album/authorized", with no leading slash.
            boolean granted = PermissionResultReporter.getInstance().checkPermission(AppContext.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            JSONObject param = new JSONObject();
            param.put("status", granted ? 2 : 0);
            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "album/authorized", param.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开系统设置页
     */
    @MethodProtocol("/app/setting")
    public void handleAppSetting() {
        try {
            Logger2.info(TAG, "handleAppSetting.");
            // Opens the general settings screen. The new-task flag is needed because the start
            // comes from the application context rather than an activity.
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭H5Activity
     *
     * @param activityObj
     * @param viewObj
     */
    @MethodProtocol("/removeself")
    public void handleRemoveSelf(@MethodParam("activity") Object activityObj, @MethodParam("view") Object viewObj) {
        // An activity argument wins. Otherwise the view's context is finished if it is an
        // Activity. With neither, nothing closes. The instanceof checks alone already reject null.
        if (activityObj != null && activityObj instanceof Activity) {
            Activity activity = (Activity) activityObj;
            activity.finish();
        } else if (viewObj != null && viewObj instanceof View) {
            View view = (View) viewObj;
            if (view.getContext() instanceof Activity) {
                Activity activity = (Activity) view.getContext();
                activity.finish();
            }
        }
    }


    /**
     * @param count goback次数
     */

    @MethodProtocol("/goback")
    public void handleGoback(@MethodParam("count") int count) {
        Logger2.info(TAG, "handleGoback:");
        if (mContext == null) {
            return;
        }
        // A missing count binds as 0 and becomes 1, so a bare /goback steps back once. Negative
        // counts are passed through unchanged.
        count = count == 0 ? 1 : count;
        ProtocolUIManager.getInstance().handleGoBack(count);
    }

    /**
     * 返回最外层界面
     */
    @MethodProtocol("/goback/top")
    public void handleGobackTop() {
        Logger2.info(TAG, "handleGobackTop:");
        if (mContext == null) {
            return;
        }
        ProtocolUIManager.getInstance().handleGoBackTop();
    }

    /**
     * 直接返回最外层界面
     */
    @MethodProtocol("/goback/dismiss")
    public void handleGobackDismiss() {
        Logger2.info(TAG, "handleGobackDismiss:");
        if (mContext == null) {
            return;
        }
        ProtocolUIManager.getInstance().handleGoBackDismiss();
    }


    /**
     * 判断设备是否有开启通知权限
     */
    @MethodProtocol("/device/remotePush")
    public void handleNotificationEnabled() {
        Logger2.info(TAG, "handleNotificationEnabled:");
        try {
            // Replies enable 1 or 0 on "device/remotePush". If the JSON cannot be built, the
            // exception is caught and no reply is sent.
            boolean enable = NotificationPermissionHelper.isEnabled(AppContext.getContext());
            JSONObject param = new JSONObject();
            param.put("enable", enable ? 1 : 0);
            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "device/remotePush", param.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到系统设置通知设置
     */
    @MethodProtocol("/push/system")
    public void handlePushSystem() {
        Logger2.info(TAG, "handlePushSystem:");
        // The app's own display name is passed along with the context to the helper that opens
        // notification settings.
        NotificationPermissionHelper.openSettings(AppContext.getContext(), AppContext.getContext().getString(R.string.app_name));
    }

    /**
     * 创建二维码
     *
     * @param width
     * @param height
     */
    @MethodProtocol("/qrcode/create")
    public void handleCreateQrcode(@MethodParam("text") final String text, @MethodParam("width") final int width, @MethodParam("height") final int height) {
        Logger2.info(TAG, "handleCreateQrcode:" + text + ",width:" + width + ",height:" + height);
        // The QR image is created and saved in onExcute, and onFinish then starts the upload. Each
        // step reports back on "qrcode/create" with either {"url": ...} or {"error": ...}.
        AsyncTaskManager.addTask(AppContext.getContext(), new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    Bitmap bitmap = QrCodeUtils.createQrCode(text, width, height);
                    // The file name is the base64 of the text with "/" turned into "_" so it
                    // cannot be read as a directory separator. Example: "ab?" encodes to "YWI/"
                    // and becomes "YWI_". The same text therefore always maps to the same file
                    // name.
                    String path = new String(Base64Util.encode(text.getBytes())).replace("/", "_");
                    boolean suc = ImageFileUtil.saveBitmap(AppContext.getContext(), bitmap, path, 0, 2147483647L);
                    // A failed save or any exception makes onExcute return null, which onFinish
                    // turns into the client-side error reply.
                    if (suc) {
                        return path;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    if (result == null) {
                        Logger2.info(TAG, "二维码路径：null");
                        JSONObject param = new JSONObject();
                        param.put("error", "Create QrCode error in client.");
                        JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "qrcode/create", param.toString());
                    } else {
                        String path = (String) result;

                        Logger2.info(TAG, "二维码路径：" + path);
                        // The upload reads the file back from FileUtil.getSaveDir joined with the
                        // returned name.
                        File file = new File(FileUtil.getSaveDir(AppContext.getContext()), path);
                        UnUploadPicModel oneImageModel = new UnUploadPicModel();
                        oneImageModel.setStrFilePathName(file.getAbsolutePath());
                        oneImageModel.setStrFileName(path);
                        ImageUploader.getInstance().uploadModel(oneImageModel, null, null, new UploadParamsListener() {
                            @Override
                            public void onSuccess(UploadParams uploadParams) {

                                try {
                                    // On success the value sent as "url" is the one this
                                    // listener's UploadParams returns from getMimeType().
                                    String url = uploadParams.getMimeType();
                                    JSONObject param = new JSONObject();
                                    param.put("url", url);
                                    JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "qrcode/create", param.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(UploadParams uploadParams) {
                                try {
                                    JSONObject param = new JSONObject();
                                    // On failure the reply carries the UploadParams object key in
                                    // the "error" field.
                                    param.put("error", uploadParams.getObjectKey());
                                    JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "qrcode/create", param.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onProcess(String s, int i) {

                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String formatResult(int code, Object data, String msg) {
        // Builds {"code": code, "data": data, "message": msg}, with null data or message stored as
        // "". Example: formatResult(0, null, "ok") gives {"code":0,"data":"","message":"ok"}. If
        // building the JSON throws, the result is "".
        String jsonResult = "";
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("code", code);
            jsonParam.put("data", data == null ? "" : data);
            jsonParam.put("message", msg == null ? "" : msg);
            jsonResult = jsonParam.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * 获取用户信息
     *
     * @param callback
     */
    @MethodProtocol("/userInfo/get")
    public void handleUserInfoGet(@MethodParam("callback") Object callback) {
        // A null context sends no reply. Otherwise the base fields come from getUserInfo, and
        // entries from IUI.getUserInfo are layered on top.
        Logger2.info(TAG, "handleUserInfoGet:");
        if (mContext != null) {
            try {
                JSONObject param = getUserInfo(mContext);
                Map<String, Object> map = null;
                try {
                    // If IUI cannot be created or its call throws, map stays null and the reply
                    // still goes out with only the base fields.
                    IUI iUI = ProtocolInterpreter.getDefault().create(IUI.class);
                    map = iUI.getUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (map != null) {
                    Iterator iter = map.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        Object val = entry.getValue();
                        try {
                            // A key already set by getUserInfo, such as "userid", is overwritten
                            // by the map's value.
                            param.put(key, val);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A Callback2 caller gets the JSON string directly. Any other caller, including
                // one that passes a non-Callback2 object, gets a dispatch on "userInfo/get".
                if (callback != null && callback instanceof Callback2) {
                    String jsonResult = param.toString();
                    Callback2 callback2 = (Callback2) callback;
                    callback2.onResult(jsonResult);
                } else {
                    JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "userInfo/get",
                            param.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取应用信息
     *
     * @param keys
     * @param callback
     */
    @MethodProtocol("/appInfo/get")
    public void handleAppInfoGet(@MethodParam("keys") String keys, @MethodParam("callback") Object callback) {
        Logger2.info(TAG, "handleAppInfoGet:");
        try {

            // keys is a JSON array string such as ["ua","auth"]. Each recognised name adds one
            // field, unknown names are skipped, and a repeated name just writes the same field
            // again. Example: ["ua","foo"] replies with only "ua".
            if (StringUtils.isNotEmpty(keys)) {
                JSONArray jsonKeys = new JSONArray(keys);
                int length = jsonKeys.length();
                JSONObject param = new JSONObject();
                for (int i = 0; i < length; i++) {
                    String keyItem = jsonKeys.optString(i);
                    if (keyItem.equals("device_id")) {
                        param.put("device_id", DeviceUtils.getCachedImei(mContext));
                    }

                    if (keyItem.equals("statinfo")) {
                        param.put("statinfo", AppUtil.getStatInfo(mContext));
                    }

                    if (keyItem.equals("myclient")) {
                        param.put("myclient", AppUtil.getMyClient(mContext));
                    }

                    if (keyItem.equals("ua")) {
                        param.put("ua", DeviceUtils.getUserAgent(mContext));
                    }

                    if (keyItem.equals("sdkversion")) {
                        param.put("sdkversion", android.os.Build.VERSION.SDK_INT);
                    }

                    if (keyItem.equals("resolution")) {
                        int width = DeviceUtils.getScreenWidth(mContext);
                        int height = DeviceUtils.getScreenHeight(mContext);
                        param.put("resolution", width + "," + height);
                    }

                    if (keyItem.equals("themeid")) {
                        // Always reports 0 for themeid.
                        param.put("themeid", 0);
                    }

                    // auth, v_auth, source and themeid are sent only when asked for by name:
                    // getAllParams, used for empty keys and for errors, does not include them.
                    if (keyItem.equals("auth")) {
                        param.put("auth", UserInfoProvider.getInstance().getRealToken());
                    }

                    if (keyItem.equals("v_auth")) {
                        param.put("v_auth", UserInfoProvider.getInstance().getVirtualToken());
                    }

                    if (keyItem.equals("source")) {
                        param.put("source", AppUtil.getSource());
                    }

                    if (keyItem.equals("platform")) {
                        param.put("platform", DeviceUtils.getDeviceModel());
                    }

                    if (keyItem.equals("isnotch")) {
                        // The notch check uses the activity at stack position 0 when there is one,
                        // otherwise the application context.
                        Activity activity = ActivityStackHolder.getInstance().getStack().getActivityAt(0);
                        if (activity != null) {
                            param.put("isnotch", NotchUtils.isNotchScreen(activity));
                        } else {
                            param.put("isnotch", NotchUtils.isNotchScreen(mContext));
                        }
                    }

                    if (keyItem.equals("session_id")) {
                        param.put("session_id", ApmSessionManager.getInstance().getSessionId());
                    }

                }
                if (callback != null && callback instanceof Callback2) {
                    String jsonResult = param.toString();
                    Callback2 callback2 = (Callback2) callback;
                    callback2.onResult(jsonResult);
                } else {
                    JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/appInfo/get", param.toString());
                }
            } else {
                // With no keys given, the page gets the fixed getAllParams set.
                if (callback != null && callback instanceof Callback2) {
                    String jsonResult = getAllParams().toString();
                    Callback2 callback2 = (Callback2) callback;
                    callback2.onResult(jsonResult);
                } else {
                    JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/appInfo/get",
                            getAllParams().toString());
                }
            }
        } catch (Exception e) {
            // A bad keys string or any failure while filling fields falls back to the full
            // getAllParams reply, so the caller still gets an answer.
            e.printStackTrace();
            if (callback != null && callback instanceof Callback2) {
                String jsonResult = getAllParams().toString();
                Callback2 callback2 = (Callback2) callback;
                callback2.onResult(jsonResult);
            } else {
                JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/appInfo/get",
                        getAllParams().toString());
            }
        }
    }

    /**
     * 刷新柚币
     */
    @MethodProtocol("/userinfo/youbi/signed")
    public void handleUserInfoYouBiSigned() {
        Logger2.info(TAG, "handleUserInfoYouBiSigned:");
        // Posts the same WebViewMessage(6) as /userinfo/youbi/refresh, so the two paths have the
        // same effect.
        EventBus.getDefault().post(new WebViewMessage(6));
    }

    /**
     * 刷新柚币
     */
    @MethodProtocol("/userinfo/youbi/refresh")
    public void handleUserInfoYouBiRefresh() {
        Logger2.info(TAG, "handleUserInfoYouBiRefresh:");
        EventBus.getDefault().post(new WebViewMessage(6));
    }

    /**
     * 试用刷新
     *
     * @param aid
     */
    @MethodProtocol("/userinfo/youbi/shiyong")
    public void handleShiyongRefresh(@MethodParam("aid") int aid) {
        Logger2.info(TAG, "handleShiyongRefresh:" + aid);
        // Forwards the id as an AidEvent on EventBus; no reply is sent to the page.
        AidEvent event = new AidEvent(aid);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取mapSetString
     *
     * @param urlCallParam
     * @return
     */
    private String getMapSetString(String urlCallParam) {
        // Takes the "params" object from the call's JSON and base64-encodes its JSON text.
        // Example: {"params":{"a":1}} gives the base64 of {"a":1}. The result is null for empty
        // input, a missing params object or a parse error.
        String mapSetString = null;
        try {

            if (!StringUtils.isNullOrEmpty(urlCallParam)) {
                JSONObject urlCallParamObj = new JSONObject(urlCallParam);
                JSONObject paramObj = urlCallParamObj.optJSONObject("params");
                if (paramObj != null) {
                    String param = paramObj.toString();
                    mapSetString = new String(Base64Util.encode(param.getBytes()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapSetString;
    }

    /**
     * 保存本地方法
     *
     * @param uriCallParam
     */
    @MethodProtocol("/map/set")
    public void handleMapSet(@MethodParam("uri-call-param") String uriCallParam) {
        Logger2.info(TAG, "handleMapSet:" + uriCallParam);
        // A null chunk, from empty or unparsable input, leaves the cache untouched.
        String mapSetString = getMapSetString(uriCallParam);
        if (mapSetString != null) {
            // The cache holds base64 chunks joined with ";". Base64 text never contains ";", so
            // /map/get can split them apart again.
            AbstractQuavolixCache cache = CacheFactory.getInstance().getCache(FILE_MAP_SET);
            String mapSetStringCache = cache.getString("map_set_cache", "");
            StringBuilder mapSetStringCacheBuilder = new StringBuilder();
            if (StringUtils.isNullOrEmpty(mapSetStringCache)) {
                mapSetStringCacheBuilder.append(mapSetString);
            } else {//判断数据是否相等
                // The duplicate check compares the new chunk with the whole stored string, so it
                // only skips a write when the cache holds exactly one identical chunk. Example:
                // with "A" stored, setting B gives "A;B", and setting B again gives "A;B;B".
                if (mapSetStringCache.equals(mapSetString)) {
                    return;
                } else {
                    mapSetStringCacheBuilder.append(mapSetStringCache).append(";").append(mapSetString);
                }

            }
            // put only changes the cache in memory; save() is what makes the value persist.
            cache.put("map_set_cache", mapSetStringCacheBuilder.toString());
            cache.save();
        }
    }

    /**
     * 读取本地内容
     *
     * @param uriCallParam
     */
    @MethodProtocol("/map/get")
    public void handleMapGet(@MethodParam("uri-call-param") String uriCallParam) {
        try {
            Logger2.info(TAG, "handleMapGet:" + uriCallParam);
            HashMap<String, Object> hashMap = new HashMap<>();
            AbstractQuavolixCache cache = CacheFactory.getInstance().getCache(FILE_MAP_SET);
            String mapSetStringCache = cache.getString("map_set_cache", "");
            if (!StringUtils.isNullOrEmpty(mapSetStringCache)) {
                // Chunks are decoded and merged in stored order, so a later /map/set overrides an
                // earlier one for the same key.
                String[] array = mapSetStringCache.split(";");
                if (array != null && array.length > 0) {
                    for (String json : array) {
                        String jsonStr = new String(Base64Util.decode(json.getBytes()));
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Iterator<String> iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            Object value = jsonObject.get(key);
                            hashMap.put(key, value);
                        }
                    }
                }
            }
            JSONObject jsonObjectSend = new JSONObject();
            // uriCallParam must hold a "params" object; if it is missing, the following call
            // throws, the catch swallows it and no reply is sent.
            JSONObject paramObj = new JSONObject(uriCallParam);
            paramObj = paramObj.optJSONObject("params");
            String keys = paramObj.optString("keys");
            if (!StringUtils.isEmpty(keys)) {
                // Requested keys that were never set give a null value, and org.json's put removes
                // a key given null, so such keys are simply absent from the reply.
                JSONArray jsonArray = new JSONArray(keys);
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        String key = jsonArray.optString(i);
                        Object value = hashMap.get(key);
                        jsonObjectSend.put(key, value);
                    }
                }

            } else {
                //所有的变量
                jsonObjectSend = new JSONObject(hashMap);
            }
            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/map/get", jsonObjectSend.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 友盟统计
     *
     * @param key
     */
    @MethodProtocol("/mobclick")
    public void handleMobClick(@MethodParam("event") String key, @MethodParam("attributes") String attributes) {
        try {
            Logger2.info(TAG, "handleMobClick:" + key + "==>attributes:" + attributes);
            // Without attributes the event is recorded on its own. Otherwise the attribute string
            // is parsed with fastjson into a map of string pairs. JSON that is not an object fails
            // the cast, and the catch drops the event.
            if (TextUtils.isEmpty(attributes)) {
                UmengAnalytics.recordEvent(mContext, key);
            } else {
                Map<String, String> map = (Map<String, String>) JSON.parse(attributes);
                UmengAnalytics.recordEventWithMap(mContext, key, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     *
     * @param type      分享类型，0-6打开分享页，7复制链接
     * @param title     标题
     * @param content   内容
     * @param imageURL  图片链接
     * @param fromURL   分享链接
     * @param mediaType 媒体类型
     * @param location  特殊含义模块
     * @param no_status_bar 隐藏状态栏
     */
    @MethodProtocol("/share/do")
    public void handleShareDo(@MethodParam("type") int type, @MethodParam("title") String title,
                              @MethodParam("content") String content, @MethodParam("imageURL") String imageURL,
                              @MethodParam("fromURL") String fromURL, @MethodParam("mediaType") int mediaType,
                              @MethodParam("moduleId") String location, @MethodParam("no_status_bar") boolean no_status_bar,
                              @MethodParam("moment") int moment, @MethodParam("momentURI") String momentURI,
                              @MethodParam("miniProgramUserName") String miniProgramUserName,
                              @MethodParam("miniProgramPath") String miniProgramPath,
                              @MethodParam("miniProgramType") int miniProgramType,
                              @MethodParam("copylink") int copylink,
                              @MethodParam("collectTip") int collectTip,
                              @MethodParam("collectTipStatus") int collectTipStatus,

                              @MethodParam("reportError") int reportError,
                              @MethodParam("reportErrorTitle") String reportErrorTitle,
                              @MethodParam("reportErrorTypeID") String reportErrorTypeID
    ) {
        try {
            Logger2.info(TAG, "handleShareDo:");

            // The share description is filled from the call. Type is stored as text, and the 0/1
            // flags become booleans by comparing with 1.
            WebViewDO wvdo = new WebViewDO();
            wvdo.setType(type + "");
            wvdo.setTitle(title);
            wvdo.setNoStatusBar(no_status_bar);
            wvdo.setContent(content);
            wvdo.setImage_url(imageURL);
            wvdo.setUrl(fromURL);
            wvdo.setLocation(location);
            wvdo.setMediaType(mediaType);

            wvdo.setShowDynamic(moment == 1);
            wvdo.setUri(momentURI);

            wvdo.showCopylinks(copylink == 1);
            wvdo.showCollectTip(collectTip == 1);
            wvdo.setShowCollectTipStatus(collectTipStatus == 1);
            wvdo.showReportError(reportError == 1);
            wvdo.setShowReportErrorTitle(reportErrorTitle);
            wvdo.setShowReportErrorTypeID(reportErrorTypeID);
            // The "more" dialog is wanted when any of the four options is on. The refresh-url
            // option is not set by this handler, so it keeps whatever WebViewDO starts with.
            wvdo.setUseMoreShareDialog(isShowShareMoreDialog(wvdo));
            try {
                View view = ProtocolUIManager.getInstance().getTopTitleBar().findViewById(R.id.line);
                if (view != null) {
                    view.getVisibility();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            wvdo.setMinProgramPath(miniProgramPath);
            wvdo.setMinProgramUserName(miniProgramUserName);
            wvdo.setMiniProgramType(miniProgramType);

            //分享前回调
            List<ProtocolInteceptor.ProtocolShareInteceptor> protocolInteceptors = ProtocolInteceptor.getShareInterceptorList();
            if (protocolInteceptors != null && protocolInteceptors.size() > 0) {
                for (ProtocolInteceptor.ProtocolShareInteceptor protocolInteceptor : protocolInteceptors) {
                    WebViewDO _wvdo = protocolInteceptor.beforeShare(wvdo);
                    if (_wvdo != null) {//当前拦截器有数据处理返回
                        wvdo = _wvdo;
                    }
                }
            }

            // Set after the interceptors run, so this value replaces any current-page url an
            // interceptor put there.
            if (getWebView() != null) {
                wvdo.setCurrentWebViewUrl(getWebView().getUrl());
            }
            // Types 0–6 open the share screen and type 7 copies the link. Any other type does
            // nothing after the interceptors have run.
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    Intent intent = new Intent();
                    // Restricting the implicit intent to this package keeps the share action from
                    // resolving to another app.
                    intent.setPackage(mContext.getPackageName());
                    intent.setAction("com.oblatia.framework.share.SHOW_TRANSCULT_SHARE_ACTIVITY");
                    intent.putExtra("share_data", wvdo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 7: {//复制链接
                    // Copying needs a non-null content as well as a non-empty, openable fromURL,
                    // even though only the url is copied. If any check fails, no reply and no
                    // toast are given.
                    if (content != null && !StringUtils.isEmpty(fromURL)) {
                        if (StringUtils.isUrlOpenable(mContext, fromURL)) {
                            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, fromURL));
                            // After copying, the page receives the user-info JSON on "share/do" as
                            // confirmation.
                            JSONObject jsonObject = getUserInfo(mContext);
                            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "share/do",
                                    jsonObject.toString());
                            ToastHelper.showToastByIdSafe(mContext, R.string.copy_already);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否需要显示右上角更多按钮
     *
     * @param wvdo
     * @return
     */
    private boolean isShowShareMoreDialog(WebViewDO wvdo) {

        // Returns true when at least one of copy link, collect tip, refresh url or report error is
        // enabled; a null description returns false.
        if (wvdo == null) {
            return false;
        }
        if (wvdo.isShowCopylinks() ||
                wvdo.isShowCollectTip() || wvdo.isShowRefreshUrl() || wvdo.isShowReportError()) {
            return true;
        }

        return false;
    }

    /**
     * 分享成功回调
     */
    @MethodProtocol("/onshared")
    public void handleOnShared() {
        // Forwards share success to native listeners as WebViewMessage(17); the page gets no
        // reply.
        EventBus.getDefault().post(new WebViewMessage(17));
    }

    /**
     * @param channel 1：微信，2：支付宝
     */
    @MethodProtocol("oblatia/isPaying")
    public void handleisPaying(@MethodParam("channel") int channel) {
        try {
            // Channel 1 reads isWechatPaying, channel 2 reads isZfbPaying, and any other channel
            // reports 0. The reply path is "/oblatia/isPaying".
            int isPaying = 0;
            if (channel == 1) {
                isPaying = isWechatPaying;
            } else if (channel == 2) {
                isPaying = isZfbPaying;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isPaying", isPaying);
            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/oblatia/isPaying", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单支付
     *
     * @param channel
     * @param orderInfo
     */
    @MethodProtocol("/oblatia/pay")
    public void handleOblatiaPay(@MethodParam("channel") int channel, @MethodParam("sign") String orderInfo) {
        try {
            isWechatPaying = 0;//初始化标记，已可以再次支付
            isZfbPaying = 0;
            Logger2.info(TAG, "handleOblatiaPay:");
            // With no activity, neither channel starts a payment, the flags stay 0 and the page
            // gets no reply.
            Activity activity = getActivity();
            // Channel 2 calls PayManager with type 1, and channel 1 with type 2. Other channel
            // values do nothing.
            if (channel == 2) {//支付宝
                SubmitOrderModel submitOrderModel = new SubmitOrderModel();
                // For this channel the same sign string is used as both order_info and html.
                submitOrderModel.order_info = orderInfo;
                submitOrderModel.html = orderInfo;
                if (activity != null) {
                    isZfbPaying = 1;
                    PayManager.getInstance().pay(activity, 1, submitOrderModel, new PayCallback() {
                        @Override
                        public void onResult(final SubmitOrderModel submitOrderModel) {
                            // This callback posts its reply to the main looper. The channel 1
                            // callback below dispatches on whatever thread calls it.
                            isZfbPaying = 0;
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, Object> map = new HashMap<>();
                                    // A null result gives errorCode -1 and empty strings.
                                    // Otherwise errorCode is out_trade_no, and errorMsg repeats
                                    // pay_result only when out_trade_no is non-zero. Example:
                                    // out_trade_no 0 with pay_result "ok" sends
                                    // {"errorCode":0,"errorMsg":"","result":"ok"}.
                                    if (submitOrderModel == null) {
                                        map.put("errorCode", -1);
                                        map.put("errorMsg", "");
                                        map.put("result", "");
                                    } else {
                                        map.put("errorCode", submitOrderModel.out_trade_no);
                                        String errorMsg = "";
                                        if (submitOrderModel.out_trade_no != 0) {
                                            errorMsg = submitOrderModel.pay_result;
                                        }
                                        map.put("errorMsg", errorMsg);
                                        map.put("result", submitOrderModel.pay_result);
                                    }
                                    JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/oblatia/pay", JSON.toJSONString(map));
                                }
                            });

                        }
                    });
                }
            } else if (channel == 1) {//微信
                // sign must be JSON here. A parse error is caught by the outer catch, so no
                // payment starts and the page gets no reply.
                JSONObject jsonObject = new JSONObject(orderInfo);
                SubmitOrderModel submitOrderModel = new SubmitOrderModel(jsonObject);
                if (activity != null) {
                    isWechatPaying = 1;
                    PayManager.getInstance().pay(activity, 2, submitOrderModel, new PayCallback() {
                        @Override
                        public void onResult(final SubmitOrderModel submitOrderModel) {
                            isWechatPaying = 0;

                            HashMap<String, Object> map = new HashMap<>();
                            if (submitOrderModel == null) {
                                map.put("errorCode", -1);
                                map.put("errorMsg", "");
                                map.put("result", "");
                            } else {
                                map.put("errorCode", submitOrderModel.out_trade_no);
                                String errorMsg = "";
                                if (submitOrderModel.out_trade_no != 0) {
                                    errorMsg = submitOrderModel.pay_result;
                                }
                                map.put("errorMsg", errorMsg);
                                map.put("result", submitOrderModel.pay_result);
                            }
                            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/oblatia/pay", JSON.toJSONString(map));
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用支付接口
     *
     * @param paymode
     * @param orderInfo
     */
    @MethodProtocol("/pay")
    public void handlePay(@MethodParam("paymode") int paymode, @MethodParam("payinfo") String orderInfo, @MethodParam("html") String html, @MethodParam("data") String data) {
        try {
            isWechatPaying = 0;//初始化标记，已可以再次支付
            isZfbPaying = 0;
            Logger2.info(TAG, "handlePay:");
            Activity activity = getActivity();
            // paymode 1 calls PayManager with type 1 using payinfo and html. Any other paymode,
            // not just one value, parses data as JSON and calls type 2.
            if (paymode == 1) {//支付宝
                SubmitOrderModel submitOrderModel = new SubmitOrderModel();
                submitOrderModel.order_info = orderInfo;
                submitOrderModel.html = html;
                if (activity != null) {
                    isZfbPaying = 1;
                    PayManager.getInstance().pay(activity, 1, submitOrderModel, new PayCallback() {
                        @Override
                        public void onResult(SubmitOrderModel submitOrderModel) {
                            // The result model is ignored. The page only learns that the flow
                            // returned, with "1" for this branch and "0" for the other. If there
                            // is no web view at that point, no reply is sent, but the flag is
                            // still cleared.
                            isZfbPaying = 0;
                            if (getWebView() != null) {
                                getWebView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), PATH_PAY_GO_BACK, "1");
                                    }
                                });
                            }
                        }
                    });
                }
            } else {//微信
                // A bad data string throws before the flag is set, and the outer catch sends no
                // reply.
                JSONObject jsonObject = new JSONObject(data);
                SubmitOrderModel submitOrderModel = new SubmitOrderModel(jsonObject);
                if (activity != null) {
                    isWechatPaying = 1;
                    PayManager.getInstance().pay(activity, 2, submitOrderModel, new PayCallback() {
                        @Override
                        public void onResult(SubmitOrderModel submitOrderModel) {
                            isWechatPaying = 0;
                            if (getWebView() != null) {
                                getWebView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), PATH_PAY_GO_BACK, "0");
                                    }
                                });
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查手机是否安装支付宝
     */
    @MethodProtocol("/pay/install/alipay")
    public void handlePayInstallAlipay() {
        try {
            Logger2.info(TAG, "handlePayInstallAlipay:");
            // Replies "1" when the named package is installed and "0" otherwise. The reply is
            // posted through the web view so it runs on that view's thread. With no web view there
            // is no reply.
            if (DeviceUtils.isPackageInstalled(mContext, "com.eg.android.AlipayGphone")) {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/pay/install/alipay", "1");
                        }
                    });
                }
            } else {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/pay/install/alipay", "0");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查手机是否安装微信
     */
    @MethodProtocol("/pay/install/wechat")
    public void handlePayInstallWechat() {
        try {
            Logger2.info(TAG, "handlePayInstallWechat:");

            // Same check and reply pattern as /pay/install/alipay, for a different package name.
            if (DeviceUtils.isPackageInstalled(mContext, "com.tencent.mm")) {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/pay/install/wechat", "1");
                        }
                    });
                }
            } else {
                if (getWebView() != null) {
                    getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/pay/install/wechat", "0");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置透明度
     *
     * @param value
     */
    @MethodProtocol("/maskView/alpha")
    public void handleMaskViewAlpha(@MethodParam("value") double value) {
        Logger2.info(TAG, "handleMaskViewAlpha:");
        // The 0..1 value is scaled to 0..255 and then cast down to int. Example: 0.5 gives 127.5,
        // which becomes 127.
        double alphaValue = 255 * value;

        if (getWebView() != null) {
            // Setting a background color first gives the view a background drawable whose alpha
            // can then be changed.
            getWebView().setBackgroundColor(0);
            getWebView().getBackground().setAlpha((int) alphaValue);
        }
    }

    /**
     * h5缓存
     */
    @MethodProtocol("/template/cache/html")
    public void handleTemplateCacheHtml() {
        Logger2.info(TAG, "handleTemplateCacheHtml:");
        try {
            if (getWebView() != null) {
                // Asks the current web view's template cache to store that view's page; nothing
                // happens without a web view.
                getWebView().getTemplateCache().cacheHtml(getWebView());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param image
     * @param title
     * @param selected
     * @param callbackID
     */

    @MethodProtocol("/topbar/leftButton")
    public void handleTopbarLeftBtn(@MethodParam("image") String image, @MethodParam("title") String title,
                                    @MethodParam("selected") String selected, @MethodParam("callbackID") String callbackID) {
        Logger2.info(TAG, "handleTopbarLeftBtn:");
        // A missing callback id falls back to the default left-button path.
        if (StringUtils.isNullOrEmpty(callbackID)) {//为空时默认左上角按钮回调
            callbackID = "topbar/leftButton";
        }
        RelativeLayout topTitleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (topTitleBar != null) {
            hasSelectd = false;//初始化状态
            final ImageView ivLeft = getIvLeft(topTitleBar);
            // Pages whose context is in the ignore list keep their own left button untouched.
            if (ivLeft != null) {//不能是在忽略列表中
                if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(ivLeft.getContext())) {
                    return;
                }
            }
            // Only an image is supported here. An empty image, or no left icon in the bar, leaves
            // the button as it was.
            if (ivLeft != null && !StringUtils.isEmpty(image)) {
                ImageLoadParams options = new ImageLoadParams();
                // The anonymous callbacks need an effectively final copy, because callbackID was
                // reassigned above.
                final String callbackIDNew = callbackID;
                ImageLoader.getInstance().displayImage(mContext, image, options, new com.oblatia.sdk.common.image.loader.ImageLoader.Callback2() {
                    @Override
                    public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                        if (bitmap != null) {
                            ivLeft.setImageBitmap(bitmap);
                            ivLeft.setVisibility(View.VISIBLE);
                            ivLeft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clicks send an empty JSON object on the callback path; the
                                    // left button carries no selected state.
                                    handleClickTitleBarRightView(callbackIDNew);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String s, Object... objects) {
                        // On a failed load, clicks are still wired, but the icon's visibility is
                        // left as it was.
                        ivLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleClickTitleBarRightView(callbackIDNew);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, int i1) {

                    }

                    @Override
                    public void onExtend(Object... objects) {

                    }
                });
            }


        }
    }

    /**
     * 左上角按钮列表
     *
     * @param items
     */
    @MethodProtocol("/topbar/leftButton/list")
    public void handleTopbarLeftButtonList(@MethodParam("items") String items) {
        RelativeLayout topTitleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (topTitleBar != null) {
            try {
                // items is a JSON array of button objects with title, image, selected and
                // callbackID fields.
                JSONArray jsonArray = new JSONArray(items);
                int length = jsonArray.length();
                LinearLayout topbarLeftButtonLayout = getTopbarLeftButtonLayout(topTitleBar);
                if (topbarLeftButtonLayout != null) {
                    // The container is cleared first, so each call replaces the buttons instead of
                    // adding to them. An invalid item throws inside the loop, leaving only the
                    // buttons added before it.
                    topbarLeftButtonLayout.removeAllViews();
                    for (int i = 0; i < length; i++) {
                        TopbarButton topbarButton = new TopbarButton(jsonArray.optString(i));

                        if (StringUtils.isNullOrEmpty(topbarButton.callbackid)) {//为空时默认左上角按钮回调
                            topbarButton.callbackid = "topbar/leftButton";
                        }
                        hasSelectd = false;//初始化状态
                        handleTopbarButtonItem(topbarButton, topbarLeftButtonLayout);
                    }
                    // Once at least one button is added, the single left icon and the close text
                    // are hidden so they do not show next to the list. An empty list clears the
                    // container but leaves visibility alone.
                    if (length > 0) {
                        topbarLeftButtonLayout.setVisibility(View.VISIBLE);
                        ImageView ivLeft = getIvLeft(topTitleBar);
                        if (ivLeft != null) {
                            ivLeft.setVisibility(View.GONE);
                        }
                        View tvCloseButton = getTopbarTvCloseButton(topTitleBar);
                        if (tvCloseButton != null) {
                            tvCloseButton.setVisibility(View.GONE);
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private ImageView getIvLeft(RelativeLayout title) {
        // A null title bar, or a bar without this id, yields null, so callers check before use.
        return title == null ? null : (ImageView) title.findViewById(R.id.web_iv_left);
    }

    /**
     * Tries the web title bar's id first, then a second layout's id, so the same handlers work on
     * both title-bar layouts.
     */
    private TextView getTvRight(RelativeLayout title) {
        TextView textView = null;
        if (title != null) {
            textView = (TextView) title.findViewById(R.id.web_tv_right);
            if (textView == null) {
                textView = (TextView) title.findViewById(R.id.baselayout_tv_right_yunqi);
            }
        }
        return textView;
    }

    /**
     * 获取右侧imageview
     *
     * @param title
     * @return
     */
    private ImageView getIvRight(RelativeLayout title) {
        ImageView imageView = null;
        if (title != null) {
            imageView = (ImageView) title.findViewById(R.id.web_iv_right);
            if (imageView == null) {//云期webview特殊处理
                imageView = (ImageView) title.findViewById(R.id.baselayout_iv_right);
            }
        }
        return imageView;
    }

    private TextView getTvTitle(RelativeLayout title) {

        TextView textView = null;
        if (title != null) {
            textView = (TextView) title.findViewById(R.id.web_tv_title);
            if (textView == null) {//云期webview特殊处理
                textView = (TextView) title.findViewById(R.id.baselayout_tv_title);
            }

        }
        return textView;
    }

    private ViewGroup getLayoutTitle(RelativeLayout title) {
        return title == null ? null : (ViewGroup) title.findViewById(R.id.web_title_layout);
    }

    private LoaderImageView getIvTitle(RelativeLayout title) {
        return title == null ? null : (LoaderImageView) title.findViewById(R.id.web_img_title);
    }

    /**
     * As with the other getters, falls back to the second layout's bottom line when the first id
     * is absent.
     */
    private View getLineView(RelativeLayout title) {

        View line = null;
        if (title != null) {
            line = title.findViewById(R.id.line);
            if (line == null) {//云期webview特殊处理
                line = title.findViewById(R.id.baselayout_bottom_line);
            }
        }
        return line;
    }

    private TextView addTopbarTvButton(ViewGroup viewGroup) {
        TextView addTopbarTvButton = null;
        if (viewGroup != null) {
            // New text buttons use 16sp text in the shared dark color and are appended to the end
            // of the container.
            addTopbarTvButton = new TextView(viewGroup.getContext());
            addTopbarTvButton.setTextSize(16);
            addTopbarTvButton.setTextColor(viewGroup.getContext().getResources().getColor(R.color.black_at));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 45-pixel left margin is skipped only when the previous child is an image. In an
            // empty container getChildAt(-1) returns null, so the first text button gets the
            // margin.
            if (!(viewGroup.getChildAt(viewGroup.getChildCount() - 1) instanceof ImageView)) {//最后一个元素不是ImageView
                layoutParams.setMargins(45, 0, 0, 0);
            }
            layoutParams.gravity = Gravity.CENTER;
            addTopbarTvButton.setLayoutParams(layoutParams);
            viewGroup.addView(addTopbarTvButton);
        }
        return addTopbarTvButton;
    }

    private ImageView addTopbarIvButton(ViewGroup viewGroup) {
        ImageView imageView = null;
        if (viewGroup != null) {
            imageView = new ImageView(viewGroup.getContext());
            // Image buttons are square, sized to the title_height dimension converted to whole
            // pixels, and get a pressed-state background.
            int titleHeight = (int) mContext.getResources().getDimension(R.dimen.title_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.height = titleHeight;
            layoutParams.width = titleHeight;
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(R.drawable.selector_trans_grey_bg);
            viewGroup.addView(imageView);
        }
        return imageView;
    }

    private LinearLayout getTopbarRightButtonLayout(RelativeLayout title) {
        return title == null ? null : (LinearLayout) title.findViewById(R.id.web_rightbutton_layout);
    }

    private LinearLayout getTopbarLeftButtonLayout(RelativeLayout title) {
        return title == null ? null : (LinearLayout) title.findViewById(R.id.web_leftbutton_layout);
    }

    private View getTopbarTvCloseButton(RelativeLayout title) {
        return title == null ? null : title.findViewById(R.id.web_tv_close);
    }

    /**
     * 通知客户端设置右侧按钮
     *
     * @param image      图片地址，不为空时显示图片
     * @param title      图片为空时显示的文字（未选中状态）
     * @param selected   选中状态下显示的文字
     * @param callbackID 点击后的回调
     */
    @MethodProtocol("/topbar/rightButton")
    public void handleTopbarRightButton(@MethodParam("image") final String image, @MethodParam("title") final String title,
                                        @MethodParam("selected") final String selected, @MethodParam("callbackID") String callbackID, @MethodParam("activity") Object activityObject, @MethodParam("scaletype") int scaletype) {
        Logger2.info(TAG, "handleTopbarRightButton:");
        final String callbackIDNew;
        // A missing callback id falls back to the default right-button path.
        if (StringUtils.isNullOrEmpty(callbackID)) {//为空时默认右上角按钮回调
            callbackIDNew = "topbar/rightButton";
        } else {
            callbackIDNew = callbackID;
        }
        // 当前的titleBar
        RelativeLayout mToptitleBar = null;
        //新的方式，通过callback回来的activity对象，获取对应的titlebar
        if (activityObject != null && activityObject instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) activityObject;
            if (activity.webViewFragment != null) {
                mToptitleBar = activity.webViewFragment.titleBar2;
            }
        }
        if (mToptitleBar == null) {
            RelativeLayout topTitleBar = ProtocolUIManager.getInstance().getTopTitleBar();
            if (topTitleBar != null) {
                // 旧的方式，从堆栈内取
                mToptitleBar = topTitleBar;
            }
        }

        final RelativeLayout titleBar = mToptitleBar;
        if (titleBar != null) {
            hasSelectd = false;//初始化状态

            // Interceptors see the current right views before any change. Their exceptions are
            // caught so one bad interceptor cannot block the button setup.
            try {
                List<ProtocolInteceptor.ProtocolRightBtnInterceptor> list = ProtocolInteceptor.getRightBtnInterceptors();
                if (list != null && list.size() > 0) {
                    TextView tvRight = getTvRight(titleBar);
                    ImageView ivRight = getIvRight(titleBar);
                    for (ProtocolInteceptor.ProtocolRightBtnInterceptor protocolRightBtnInterceptor : list) {
                        protocolRightBtnInterceptor.before(tvRight, ivRight, image, title, selected, callbackIDNew);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            final TextView tvRight = getTvRight(titleBar);
            if (tvRight != null) {

                // The text view starts hidden and is shown only when there is no image. With an
                // empty title it is still shown, but empty and with its click listener removed.
                tvRight.setVisibility(View.GONE);
                if (StringUtils.isEmpty(image)) {//图片为空判断标题
                    tvRight.setText(title);
                    tvRight.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(title)) {
                        final String callbackIDTvNew = callbackIDNew;//副本
                        tvRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The click passes the shared state before flipping it. The first
                                // click sends selected 1 and shows the selected text; the next
                                // click sends 0 and restores the title.
                                handleClickTitleBarView(hasSelectd, title,
                                        selected, callbackIDTvNew, tvRight);
                                hasSelectd = !hasSelectd;
                            }
                        });

                        try {
                            List<ProtocolInteceptor.ProtocolRightBtnInterceptor> list = ProtocolInteceptor.getRightBtnInterceptors();
                            if (list != null && list.size() > 0) {
                                ImageView ivRight = getIvRight(titleBar);
                                for (ProtocolInteceptor.ProtocolRightBtnInterceptor protocolRightBtnInterceptor : list) {
                                    protocolRightBtnInterceptor.aftrer(tvRight, ivRight);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        tvRight.setOnClickListener(null);
                    }
                } else {
                    tvRight.setVisibility(View.GONE);
                }
            }
            // The image view is hidden up front, so a later failed image load leaves no stale
            // icon. The returns below end the handler, and they only come after the text setup is
            // done.
            final ImageView ivRight = getIvRight(titleBar);
            if (ivRight != null) {
                ivRight.setVisibility(View.GONE);
                //同步页面不做处理
                if (ivRight.getContext() instanceof Activity) {
                    Activity activity = (Activity) ivRight.getContext();
                    if (activity.getClass().getSimpleName().contains("SynchroActivity")) {
                        return;
                    }
                }
                //忽略列表
                if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(ivRight.getContext())) {
                    return;
                }
                if (!StringUtils.isEmpty(image)) {//判断图片图片
                    ImageLoadParams options = new ImageLoadParams();
                    // The icon becomes visible only after a non-null bitmap arrives. Interceptors'
                    // after() runs only after that success, and a failed load keeps the icon
                    // hidden.
                    ImageLoader.getInstance().displayImage(mContext, image, options, new com.oblatia.sdk.common.image.loader.ImageLoader.Callback2() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                            if (bitmap != null) {
                                ivRight.setImageBitmap(bitmap);
                                ivRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                ivRight.setVisibility(View.VISIBLE);
                                ivRight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        handleClickTitleBarRightView(callbackIDNew);
                                    }
                                });
                                //图片加载成功后回调拦截器
                                try {
                                    List<ProtocolInteceptor.ProtocolRightBtnInterceptor> list = ProtocolInteceptor.getRightBtnInterceptors();
                                    if (list != null && list.size() > 0) {
                                        for (ProtocolInteceptor.ProtocolRightBtnInterceptor protocolRightBtnInterceptor : list) {
                                            protocolRightBtnInterceptor.aftrer(tvRight, ivRight);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFail(String s, Object... objects) {

                        }

                        @Override
                        public void onProgress(int i, int i1) {

                        }

                        @Override
                        public void onExtend(Object... objects) {

                        }
                    });
                }


            }

        }
    }

    /**
     * 右上角按钮列表
     *
     * @param items
     */
    @MethodProtocol("/topbar/rightButton/list")
    public void handleTopbarRightButtonList(@MethodParam("items") String items) {
        RelativeLayout topTitleBar = ProtocolUIManager.getInstance().getTopTitleBar();
        if (topTitleBar != null) {
            try {
                JSONArray jsonArray = new JSONArray(items);
                int length = jsonArray.length();
                LinearLayout topbarRightButtonLayout = getTopbarRightButtonLayout(topTitleBar);
                if (topbarRightButtonLayout != null) {

                    // Clears the container before adding, so each list call replaces the previous
                    // right buttons. An invalid item stops the loop partway.
                    topbarRightButtonLayout.removeAllViews();
                    for (int i = 0; i < length; i++) {
                        TopbarButton topbarButton = new TopbarButton(jsonArray.optString(i));
                        if (StringUtils.isNullOrEmpty(topbarButton.callbackid)) {//为空时默认右上角按钮回调
                            topbarButton.callbackid = "topbar/rightButton";
                        }
                        hasSelectd = false;//初始化状态
                        handleTopbarButtonItem(topbarButton, topbarRightButtonLayout);
                    }

                    // A non-empty list hides the single right icon and right text, so the list
                    // stands in for them.
                    if (length > 0) {
                        topbarRightButtonLayout.setVisibility(View.VISIBLE);
                        ImageView rigthImg = getIvRight(topTitleBar);
                        TextView rigthText = getTvRight(topTitleBar);
                        if (rigthImg != null) {
                            rigthImg.setVisibility(View.GONE);
                        }
                        if (rigthText != null) {
                            rigthText.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 在linearlayout添加view
     *
     * @param topbarButton
     * @param topbarButtons
     */
    public void handleTopbarButtonItem(final TopbarButton topbarButton, final LinearLayout topbarButtons) {
        Logger2.info(TAG, "handleTopbarRightButtonItem");
        // A button with only a title becomes a text button, and one with only an image becomes an
        // image button. A button with both, or with neither, adds nothing, because each branch
        // requires the other field to be empty.
        if (StringUtils.isEmpty(topbarButton.image)) {//图片为空判断标题
            if (StringUtils.isNotEmpty(topbarButton.title)) {
                final TextView tvButton = addTopbarTvButton(topbarButtons);
                tvButton.setText(topbarButton.title);
                tvButton.setVisibility(View.VISIBLE);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClickTitleBarView(hasSelectd, topbarButton.title,
                                topbarButton.selected, topbarButton.callbackid, tvButton);
                        hasSelectd = !hasSelectd;
                    }
                });

            }
        }

        if (StringUtils.isEmpty(topbarButton.title) && StringUtils.isNotEmpty(topbarButton.image)) {//判断图片图片
            //同步页面不做处理
            if (topbarButtons.getContext() instanceof Activity) {
                Activity activity = (Activity) topbarButtons.getContext();
                if (activity.getClass().getSimpleName().contains("SynchroActivity")) {
                    return;
                }
            }
            //忽略列表
            if (ProtocolUIManager.getInstance().isInIgnoreTitleBarList(topbarButtons.getContext())) {
                return;
            }
            final ImageView imageView = addTopbarIvButton(topbarButtons);
            // The name "nav_btn_back_black" selects a bundled drawable instead of loading a url.
            // That button is narrowed to its content width and given 15dp side padding.
            if (StringUtils.equals(topbarButton.image, "nav_btn_back_black")) {
                imageView.setImageResource(R.drawable.nav_btn_back_black);
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                ((LinearLayout.LayoutParams) imageView.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
                int padding = (int) mContext.getResources().getDimension(R.dimen.dp_15);
                imageView.setPadding(padding, 0, padding, 0);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClickTitleBarRightView(topbarButton.callbackid);
                    }
                });
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoadParams options = new ImageLoadParams();
                // The image view is already in the row while the image loads. Its click listener
                // is attached only after a non-null bitmap arrives.
                ImageLoader.getInstance().displayImage(mContext, topbarButton.image, options, new com.oblatia.sdk.common.image.loader.ImageLoader.Callback2() {
                    @Override
                    public void onSuccess(ImageView view, Bitmap bitmap, String s, Object... objects) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    handleClickTitleBarRightView(topbarButton.callbackid);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String s, Object... objects) {

                    }

                    @Override
                    public void onProgress(int i, int i1) {

                    }

                    @Override
                    public void onExtend(Object... objects) {

                    }
                });
            }


        }
    }


    /**
     * Holds one button parsed from a list item. optString returns "" for missing keys, which is
     * why callers test fields with isEmpty rather than for null.
     */
    class TopbarButton {
        String title;
        String callbackid;
        String selected;
        String image;

        public TopbarButton() {
        }

        /**
         * Throws JSONException when the text is not a JSON object, which ends the list loop in the
         * caller.
         */
        public TopbarButton(String buttonJson) throws JSONException {
            JSONObject jsonObject = new JSONObject(buttonJson);
            this.title = jsonObject.optString("title");
            this.callbackid = jsonObject.optString("callbackID");
            this.selected = jsonObject.optString("selected");
            this.image = jsonObject.optString("image");

        }
    }

    /**
     * 设置左上角标题
     *
     * @param title
     * @param animation 是否有动画
     */
    @MethodProtocol("/topbar/title")
    public void handleTopbarTitle(@MethodParam("title") String title, @MethodParam("image") String image, @MethodParam("animation") boolean animation) {
        try {
            Logger2.info(TAG, "handleTopbarTitle:" + title);

            // Uses the inherited getTitleBar() rather than ProtocolUIManager's top title bar.
            RelativeLayout titleBar = getTitleBar();
            if (titleBar != null) {
                final LoaderImageView ivTitle = getIvTitle(titleBar);
                final TextView tvTitle = getTvTitle(titleBar);
                final ViewGroup layoutTitle = getLayoutTitle(titleBar);
                if (tvTitle != null) {

                    // A tap on the title area, or on the text alone when there is no title layout,
                    // sends the "/topbar/title" listener event to the page.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JSBridgeDispatcher.getInstance().dispatchListener(getWebView(), "/topbar/title", "");
                        }
                    };
                    if (layoutTitle != null) {
                        layoutTitle.setOnClickListener(onClickListener);
                    } else {
                        tvTitle.setOnClickListener(onClickListener);
                    }
                    // Animation is used only when requested and no image is given. An empty title
                    // fades the text out and clears it at the end. A non-empty title sets the text
                    // at the start and fades it in.
                    if (animation && TextUtils.isEmpty(image)) {
                        final boolean hide = TextUtils.isEmpty(title);
                        AlphaAnimation alphaAnimation;
                        if (hide) {
                            alphaAnimation = new AlphaAnimation(1, 0);
                        } else {
                            alphaAnimation = new AlphaAnimation(0, 1);
                        }
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (!hide) {
                                    tvTitle.setText(title);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (hide) {
                                    tvTitle.setText(title);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // Each fade lasts 100 ms. fillAfter keeps the end alpha, so a faded-out
                        // title stays transparent until a later fade-in.
                        alphaAnimation.setDuration(100);
                        alphaAnimation.setFillAfter(true);
                        tvTitle.startAnimation(alphaAnimation);
                    } else {
                        tvTitle.setText(title);
                        //有image时显示圆角图片
                        if (ivTitle != null) {
                            // A non-empty image is shown rounded next to the title, and an empty
                            // one hides the title image.
                            if (!TextUtils.isEmpty(image)) {
                                ivTitle.setVisibility(View.VISIBLE);
                                ImageLoadParams options = new ImageLoadParams();
                                options.round = true;
                                ImageLoader.getInstance().displayImageInto(mContext, ivTitle, image, options, null);
                            } else {
                                ivTitle.setVisibility(View.GONE);
                            }
                        }
                    }
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置左上角分割线
     *
     * @param hide
     */
    @MethodProtocol("/topbar/bottomLine")
    public void handleTopbarBottomLine(@MethodParam("hide") boolean hide) {
        try {
            Logger2.info(TAG, "handleTopbarBottomLine:" + hide);

            // hide uses INVISIBLE, so the line keeps its space. A missing title bar or line
            // throws, and the catch ignores it.
            View line = getLineView(getTitleBar());
            line.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


///////////////////////////////////////////////////////////////////////////
// 下拉刷新相关
///////////////////////////////////////////////////////////////////////////

    /**
     * 下拉刷新关闭
     */
    @MethodProtocol("/pullRefresh/close")
    public void handlePullRefreshClose() {
        try {
            Logger2.info(TAG, "handlePullRefreshClose:");

            // Enables or disables pulling on the top pull-to-refresh view. With no such view
            // nothing changes.
            if (ProtocolUIManager.getInstance().getTopPullToRefreshView() != null) {
                ProtocolUIManager.getInstance().getTopPullToRefreshView().setPullToRefreshEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新开启
     */
    @MethodProtocol("/pullRefresh/open")
    public void handlePullRefreshOpen() {
        try {
            Logger2.info(TAG, "handlePullRefreshOpen:");

            if (ProtocolUIManager.getInstance().getTopPullToRefreshView() != null) {
                ProtocolUIManager.getInstance().getTopPullToRefreshView().setPullToRefreshEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的收藏
     */
    @MethodProtocol("/my/favor")
    public void handleMyFavor(@MethodParam("url") String url) {

        Logger2.info(TAG, "handleMyFavor:");
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }
        // Opens the url with a fixed title, pull-to-refresh off and reload on. An empty url does
        // nothing.
        WebViewModel webViewModel = WebViewModel.create().setUrl(url).setTitle("我的收藏")
                .setRefreshable(false).setNeedReload(true).
                        setShowTitleBar(false).setShowNavBar(true).build();
        WebViewActivity.enterActivity(mContext.getApplicationContext(), webViewModel);
    }

    /**
     * 分享显示右上角按钮
     */
    @MethodProtocol("/share/show/topRightButton")
    public void handleShareShowTopRightButton() {

        Logger2.info(TAG, "handleShareShowTopRightButton:");
        if (this.getTitleBar() == null) {
            return;
        }
        // Only the right text view is toggled here. Hiding uses INVISIBLE in the next handler, so
        // the slot keeps its space.
        TextView title = getTvRight(getTitleBar());
        if (title != null) {
            title.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 分享隐藏右上角按钮
     */
    @MethodProtocol("/share/hidden/topRightButton")
    public void handleShareHideTopRightButton() {

        Logger2.info(TAG, "handleShareHideTopRightButton:");
        if (this.getTitleBar() == null) {
            return;
        }
        TextView title = getTvRight(getTitleBar());
        if (title != null) {
            title.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 发现
     */
    @MethodProtocol("/circles/find")
    public void handleCirclesFind() {
        try {
            Logger2.info(TAG, "handleCirclesFind:");
            // The target activity is looked up by class name at run time. If it is not present,
            // the exception is caught and nothing opens.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("community_category_tab", "1");
            Class intentClass = Class.forName("com.lingan.seeyou.ui.activity.main.SeeyouActivity");
            Intent intent = new Intent(mContext, intentClass);
            // The target reads the route from "uri-call-path" and its JSON argument from
            // "uri-call-param", which here selects tab "1".
            intent.putExtra("uri-call-path", "/circles");
            intent.putExtra("uri-call-param", jsonObject.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 柚币记录
     */
    @MethodProtocol("/youbi/record")
    public void handleYoubiRecord() {
        try {
            Logger2.info(TAG, "handleYoubiRecord:");
            Class intentClass = Class.forName("com.lingan.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent intent = new Intent(mContext, intentClass);
            // The same activity as /youbi/exchange and /youbi/task. isFromMsgType picks the entry:
            // 1 here, 2 for exchange, 0 for task.
            intent.putExtra("isFromMsgType", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 柚币兑换
     */
    @MethodProtocol("/youbi/exchange")
    public void handleYoubiExchange() {
        try {
            Logger2.info(TAG, "handleYoubiExchange:");
            Class intentClass = Class.forName("com.lingan.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent intent = new Intent(mContext, intentClass);
            intent.putExtra("isFromMsgType", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 柚币任务
     */
    @MethodProtocol("/youbi/task")
    public void handleYoubiTask() {
        try {
            Logger2.info(TAG, "handleYoubiTask:");
            Class intentClass = Class.forName("com.lingan.seeyou.ui.activity.my.coin.UCoinDetailActivity");
            Intent intent = new Intent(mContext, intentClass);
            intent.putExtra("isFromMsgType", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开帖子评论列表
     */
    @MethodProtocol("/news/comment/open")
    public void handleNewsCommentOpen(@MethodParam("news_id") int news_id) {
        try {
            Logger2.info(TAG, "handleNewsCommentOpen:");
            // Ids of 0 or below are ignored. A valid id is sent as text inside WebViewMessage(18).
            if (news_id > 0) {
                WebViewMessage message = new WebViewMessage(18, news_id + "", "");
                EventBus.getDefault().post(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 传值
     */
    @MethodProtocol("/user/birthday")
    public void handleUserBirthday(@MethodParam("birthday") String birthday) {
        try {
            Logger2.info(TAG, "handleUserBirthday:");
            // A non-empty value is posted on EventBus as a WebViewValue; the page gets no reply.
            if (!StringUtils.isEmpty(birthday)) {
                EventBus.getDefault().post(new WebViewValue(birthday));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 相册选取功能
     */
    @MethodProtocol("/album/selector")
    public void handleAlbumSelector(@MethodParam("limit") int limit, @MethodParam("comefrom") String comefrom, @MethodParam("base64") boolean isBase64) {
        try {
            Logger2.info(TAG, "handleAlbumSelector:");
            // The selector is given the current activity, the web view and "/album/selector" as
            // the path for its own reply, plus the count limit.
            AlbumSelector albumSelector = new AlbumSelector(getCurrentActivity(), getWebView(), "/album/selector", limit);
            albumSelector.open(comefrom, isBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片预览
     */
    @MethodProtocol("/gallery")
    public void handleGallery(@MethodParam("index") int index, @MethodParam("images") String images) {
        try {
            // images is a JSON array of urls. index is passed on without a range check.
            JSONArray jsonArray = new JSONArray(images);
            Logger2.info(TAG, "handleGallery:");
            ArrayList<String> imageList = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                imageList.add(jsonArray.optString(i));
            }
            GalleryViewer galleryViewer = new GalleryViewer(mContext, index, imageList);
            galleryViewer.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取开关
     */
    @MethodProtocol("/door")
    public void handleDoor(@MethodParam("key") String key) {
        try {
            Logger2.info(TAG, "handleDoor:");
            // A missing or empty config value is sent as "{}", so the page always gets a JSON
            // object.
            String value = ConfigSwitchManager.getConfig(mContext, key);
            if (StringUtils.isEmpty(value)) {
                value = "{}";
            }
            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/door",
                    value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计
     */
    @MethodProtocol("/ga")
    public void handleGA(@MethodParam("path") String key, @MethodParam("params") HashMap<String, Object> params) {
        try {
            Logger2.info(TAG, "handleGA.");
            // Forwards the event path and its parameters to GaManager; the page gets no reply.
            GaManager.getInstance(mContext).uploadEvent(key, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册网络变化
     */
    @MethodProtocol("/register/networkchange")
    public void handleRegisterNetworkChange() {
        try {
            Logger2.info(TAG, "handleRegisterNetworkChange:");
            // The background task sends one listener event with the current state and enable
            // values. This method itself does not set up later updates.
            AsyncTaskManager.addTask(AppContext.getContext(), new AsyncTaskManager.TaskCallback() {
                @Override
                public Object onExcute() {
                    HashMap<String, Object> map = new HashMap<>();
                    int state = getStatusByNet(mContext);
                    int enable = getEnableByNet(mContext);
                    map.put("state", state);
                    map.put("enable", enable);
                    JSBridgeDispatcher.getInstance().dispatchListener(getWebView(), "/register/networkchange", JSON.toJSONString(map));
                    return null;
                }

                @Override
                public void onFinish(Object result) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网络状态
     */
    @MethodProtocol("/device/network")
    public void handleDeviceNetwork() {
        try {
            Logger2.info(TAG, "handleDeviceNetwork:");
            HashMap<String, Object> map = new HashMap<>();
            // Replies {"state": n, "enable": 0 or 1} on "/device/network", using the mappings in
            // getStatusByNet and getEnableByNet.
            int state = getStatusByNet(mContext);
            int enable = getEnableByNet(mContext);
            map.put("state", state);
            map.put("enable", enable);
            JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "/device/network", JSON.toJSONString(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户关注状态变化
     */
    @MethodProtocol("/followStatus/changed")
    public void handleFollowStatusChanged(@MethodParam("userId") int userId, @MethodParam("isFollow") int isFollow, @MethodParam("userData") com.alibaba.fastjson.JSONObject userData) {
        try {
            Logger2.info(TAG, "handleFollowStatusChanged:");
            String data = null;
            if (userData != null) {
                data = userData.toString();
            }

            // isFollow 1 or 4 posts a type 0 event, and any other value posts type 1. userData is
            // passed on as its JSON text or null.
            if (isFollow == 1 || isFollow == 4) {
                FollowStatusEvent event = new FollowStatusEvent(0, userId, true, data, false);
                EventBus.getDefault().post(event);
            } else {
                FollowStatusEvent event = new FollowStatusEvent(1, userId, true, data, false);
                EventBus.getDefault().post(event);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存照片
     */
    @MethodProtocol("/album/save")
    public void handleAlbumSave(@MethodParam("images") final String images) {
        try {
            // The page learns the result on "album/save". Success is sent after every download has
            // been queued, before any has finished. error 3 means an exception, such as a bad
            // images array, and also shows a toast. error 2 means permission was denied.
            String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionResultReporter.getInstance().requestPermissions(mContext, permissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                    try {
                        JSONArray jsonArray = new JSONArray(images);
                        Logger2.info(TAG, "handleAlbumSave:");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            String imageUrl = jsonArray.optString(i);
                            saveImage(imageUrl);
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("success", 1);
                        map.put("error", 0);
                        JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "album/save", JSON.toJSONString(map));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showToast(mContext, "保存图片失败");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("success", 0);
                        map.put("error", 3);
                        JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "album/save", JSON.toJSONString(map));
                    }
                }

                @Override
                public void onDenied(String s) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("success", 0);
                    map.put("error", 2);
                    JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(), "album/save", JSON.toJSONString(map));
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasPermission(String permission) {

        boolean hasPermission = true;

        try {
            // Returns false when the check fails on API 23 or newer, or when the check throws. On
            // older APIs, or when the check passes, it returns true.
            if (!PermissionResultReporter.getInstance().checkPermission(mContext, permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * 保存到相册
     *
     * @param imageUrl
     */
    private void saveImage(final String imageUrl) {
        // Images go to the public Pictures folder, which is created when missing.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();//创建目录
        }
        // The download runs asynchronously. When it finishes, the file is handed to the media
        // scanner so gallery apps can list it.
        DownloadManager.getInstance(mContext).download(imageUrl, null, dir.getAbsolutePath(), true, new DownloadListener() {
            @Override
            public void onFinish(File file) {
                PhotoScanner.scanFile(mContext, file);
            }
        });
    }

    /**
     * 手势返回开启/关闭
     *
     * @param enable
     */
    @MethodProtocol("/popGesture")
    public void handlePopGesture(@MethodParam("enable") int enable) {
        try {
            Logger2.info(TAG, "handlePopGesture:");

            // Only a FrameworkActivity is affected. enable 0 turns swipe-back off, 1 turns it on,
            // and other values change nothing.
            if (getCurrentActivity() instanceof FrameworkActivity) {
                FrameworkActivity activity = (FrameworkActivity) getCurrentActivity();
                if (enable == 0) {
                    activity.setSwipeBackEnable(false);
                } else if (enable == 1) {
                    activity.setSwipeBackEnable(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全局手势返回开启/关闭
     *
     * @param enable
     */
    @MethodProtocol("/fullPopGesture")
    public void handleFullPopGesture(@MethodParam("enable") int enable) {
        try {
            Logger2.info(TAG, "handleFullPopGesture:");

            // enable 0 sets the swipe edge to zero width, and 1 forces the activity's edge swipe.
            // Other values change nothing.
            if (getCurrentActivity() instanceof FrameworkActivity) {
                FrameworkActivity activity = (FrameworkActivity) getCurrentActivity();
                if (enable == 0) {
                    activity.setSwipeEdgeSize(0);
                } else if (enable == 1) {
                    activity.forceSwipeEdge();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示悬浮窗
     */
    @MethodProtocol("/topbar/showrighttopLayer")
    public void handleShowRightTopLayer() {
        try {
            Logger2.info(TAG, "handleShowRightTopLayer:");
            // The float button is tied to the current activity and web view. Any failure is
            // caught.
            WebViewController.getInstance().showFloatButton(getCurrentActivity(), getWebView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    @MethodProtocol("/topbar/hiderighttopLayer")
    public void handleHideRightTopLayer() {
        try {
            Logger2.info(TAG, "handleHideRightTopLayer:");
            WebViewController.getInstance().hideFloatButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置所在医院
     */
    @MethodProtocol("/mine/hospital")
    public void handleMineHospital() {
        // No exception handling here, unlike /userInfo/get, so a failure to create IUI reaches the
        // caller.
        IUI iUI = ProtocolInterpreter.getDefault().create(IUI.class);
        iUI.jumpToSetHospital();
    }

    /**
     * 获取userinfo
     *
     * @param context
     * @return
     */
    public JSONObject getUserInfo(Context context) {
        // Fields that are always included: userid, hasLogin, myclient, userMode and babyBirthday.
        // Token, virtual token, channelID, app_id and tbuid are added only when non-empty or
        // non-zero. An exception leaves the fields set so far in place.
        JSONObject jsonObject = new JSONObject();
        try {
            BizHelper helper = BizHelper.getInstance();
            // The user id is cast to int, so a value outside int range would not survive.
            jsonObject.put("userid", (int) UserInfoProvider.getInstance().getUserId());
            // hasLogin is true only when the real user id is positive.
            jsonObject.put("hasLogin", UserInfoProvider.getInstance().getRealUserId() > 0);
            String token = UserInfoProvider.getInstance().getToken();
            if (!StringUtils.isEmpty(token)) {
                jsonObject.put("userToken", token);
            }
            String virtualToken = helper.getVirtualToken();
            if (!StringUtils.isEmpty(virtualToken)) {
                jsonObject.put("virtualToken", virtualToken);
            }
            jsonObject.put("myclient", AppUtil.getMyClient(AppContext.getContext()));
            jsonObject.put("userMode", UserInfoProvider.getInstance().getMode());
            jsonObject.put("babyBirthday", UserInfoProvider.getInstance().getBabyBirthday());
            String send = AppUtil.getChannelId(context);
            if (!StringUtils.isEmpty(send)) {
                jsonObject.put("channelID", send);
            }

            int appId = helper.getChannelId();
            if (appId != 0) {
                jsonObject.put("app_id", appId);
            }
            String tbUid = helper.getTbUserId();
            if (!StringUtils.isEmpty(tbUid)) {
                jsonObject.put("tbuid", tbUid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取mapSetString map对象
     *
     * @return
     */
    private HashMap<String, Object> getMap(String uriCallParam) {
        // Copies every entry of the "params" object into a map. Empty input gives an empty map,
        // and so does a missing params object or a parse error, because the catch swallows the
        // failure.
        HashMap<String, Object> map = new HashMap<>();

        try {

            if (!StringUtils.isNullOrEmpty(uriCallParam)) {
                JSONObject urlCallParamObj = new JSONObject(uriCallParam);
                JSONObject paramObj = urlCallParamObj.optJSONObject("params");
                Iterator<String> iterator = paramObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object object = paramObj.get(key);
                    map.put(key, object);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 所有参数
     *
     * @return
     */
    private JSONObject getAllParams() {

        // The full set returned for an empty or failed /appInfo/get. It holds device, stat,
        // client, ua, sdk, platform, session, resolution and notch fields, but no tokens, source
        // or themeid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtils.getCachedImei(mContext));
            jsonObject.put("statinfo", AppUtil.getStatInfo(mContext));
            jsonObject.put("myclient", AppUtil.getMyClient(mContext));
            jsonObject.put("ua", DeviceUtils.getUserAgent(mContext));
            jsonObject.put("sdkversion", android.os.Build.VERSION.SDK_INT);
            jsonObject.put("platform", DeviceUtils.getDeviceModel());
            jsonObject.put("session_id", ApmSessionManager.getInstance().getSessionId());
            int width = DeviceUtils.getScreenWidth(mContext);
            int height = DeviceUtils.getScreenHeight(mContext);
            jsonObject.put("resolution", width + "," + height);

            Activity activity = ActivityStackHolder.getInstance().getStack().getActivityAt(0);
            if (activity != null) {
                jsonObject.put("isnotch", NotchUtils.isNotchScreen(activity));
            } else {
                jsonObject.put("isnotch", NotchUtils.isNotchScreen(mContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The parameter shadows the field, so the state passed in by the click listener decides the
     * outcome. True restores the title and sends selected 0. False shows the selected text and
     * sends selected 1. An empty title or selected text leaves the label unchanged.
     */
    private void handleClickTitleBarView(boolean hasSelectd, String title, String selected, String callbackIDNew, TextView textView) {
        try {
            JSONObject jsonObject = new JSONObject();

            if (hasSelectd) {
                if (!StringUtils.isEmpty(title)) {
                    textView.setText(title);
                }
                jsonObject.put("selected", 0);//未点击事件
            } else {
                if (!StringUtils.isEmpty(selected)) {
                    textView.setText(selected + "");
                }
                jsonObject.put("selected", 1);//点击事件
            }
            JSBridgeDispatcher.getInstance().dispatchListener(getWebView(), callbackIDNew, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleClickTitleBarRightView(String callbackIDNew) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Sends an empty object, "{}", as a listener event on the button's callback path.
            JSBridgeDispatcher.getInstance().dispatchListener(getWebView(), callbackIDNew, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网络状态，将网络类型转换为H5约定的状态值
     *
     * @return
     */
    public static int getStatusByNet(Context context) {
        // Converts NetworkUtils network types to the page's values: 1→2, 2→3, 3→4, 4→1, and
        // anything else to 0. Example: type 3 is reported as 4.
        int status = 0;
        switch (NetworkUtils.getNetworkType(context)) {

            case 1: {
                status = 2;
                break;
            }
            case 2: {
                status = 3;
                break;
            }
            case 3: {
                status = 4;
                break;
            }
            case 4: {
                status = 1;
                break;
            }
            default:
                break;
        }
        return status;
    }

    /**
     * 是否有网络
     *
     * @param context
     * @return
     */
    public static int getEnableByNet(Context context) {
        // 1 when a network connection is present, otherwise 0.
        return NetworkUtils.isNetworkConnected(context) ? 1 : 0;
    }

    /**
     * @param method  方法post，get
     * @param headers 自定义请求头
     * @param params  自定义请求参数
     */
    @MethodProtocol("/request")
    public void handleRequest(@MethodParam("url") final String url, @MethodParam("method") final String method,
                              @MethodParam("headers") final HashMap<String, String> headers,
                              @MethodParam("params") final HashMap<String, Object> params, @MethodParam("callback") final Object callback
    ) {
        Logger2.info(TAG, "handleRequest:");

        // The request runs on TaskManager's background task named "request", so the network call
        // stays off the calling thread.
        TaskManager.getInstance().postRunnableDefault("request", new AsyncRunnable() {
            @Override
            public void run() {
                try {
                    URI uri = URI.create(UrlHelper.formatUrl(url));

                    String host = uri.getScheme() + "://" + uri.getHost();

                    String urlTemp = null;//相对路径

                    if (!StringUtils.isNullOrEmpty(uri.getPath())) {
                        urlTemp = uri.getPath();//获取path路径
                    }
                    if (!StringUtils.isNullOrEmpty(uri.getQuery())) {
                        urlTemp = (urlTemp == null ? "" : urlTemp) + "?" + uri.getQuery();
                    }

                    if (StringUtils.startsWith(urlTemp, "/")) {//去掉开头的/
                        urlTemp = urlTemp.substring(1, urlTemp.length());
                    }

                    String methodTemp = method;
                    // An empty method means GET.
                    if (TextUtils.isEmpty(methodTemp)) {
                        methodTemp = "GET";
                    }

                    //若为get请求，拼接url参数
                    if ((methodTemp.equalsIgnoreCase("GET") || methodTemp.equalsIgnoreCase("HEAD"))
                            && params != null && params.size() > 0) {
                        if (urlTemp == null) {
                            urlTemp = "";
                        }
                        for (String key : params.keySet()) {
                            if (urlTemp.contains("?")) {
                                urlTemp += "&" + key + "=" + params.get(key);
                            } else {
                                urlTemp += "?" + key + "=" + params.get(key);
                            }
                        }
                    }

                    // A new client is built for each call, aimed at the base computed above.
                    MountainRequest mountainRequest = MountainClient.newInstance(host, null).newRequest()
                            .method(methodTemp.toUpperCase()).url(urlTemp);
                    Map<String, String> headersTemp = new HashMap<>();
                    Map<String, Object> paramsTemp = new HashMap<>();

                    if (headers != null) {
                        headersTemp.putAll(headers);
                    }
                    if (params != null) {
                        paramsTemp.putAll(params);
                    }

                    String contentType = null;
                    if (headersTemp != null && headersTemp.size() > 0) {
                        Set<Map.Entry<String, String>> entrys = headersTemp.entrySet();
                        for (Map.Entry<String, String> entry : entrys) {
                            // A header with a null value is sent as an empty string. The content
                            // type is found case-insensitively and decides below how params are
                            // sent.
                            if (entry.getValue() == null) {
                                mountainRequest.addHeader(entry.getKey(), "");
                            } else {
                                mountainRequest.addHeader(entry.getKey(), entry.getValue());
                            }

                            if (StringUtils.equalsIgnoreCase(entry.getKey(), "content-type")) {//找到contentype
                                contentType = entry.getValue();
                            }
                        }
                    }
                    // A content type containing "form" sends params as form fields, typed by their
                    // boxed class. Values of other classes are sent as their fastjson text, and
                    // null is passed as null.
                    if (StringUtils.contains(contentType, "form")) {
                        if (paramsTemp != null && paramsTemp.size() > 0) {
                            Set<Map.Entry<String, Object>> entrys = paramsTemp.entrySet();
                            for (Map.Entry<String, Object> entry : entrys) {

                                Object value = entry.getValue();
                                if (value == null) {
                                    mountainRequest.addParam(entry.getKey(), null);
                                } else if (value.getClass() == Integer.class) {
                                    mountainRequest.addParam(entry.getKey(), (int) value);
                                } else if (value.getClass() == Long.class) {
                                    mountainRequest.addParam(entry.getKey(), (long) value);
                                } else if (value.getClass() == Float.class) {
                                    mountainRequest.addParam(entry.getKey(), (float) value);
                                } else if (value.getClass() == Boolean.class) {
                                    mountainRequest.addParam(entry.getKey(), (boolean) value);
                                } else if (value.getClass() == String.class) {
                                    mountainRequest.addParam(entry.getKey(), (String) value);
                                } else if (value.getClass() == Double.class) {
                                    mountainRequest.addParam(entry.getKey(), (double) value);
                                } else {
                                    Logger2.info(TAG, "不识别的参数");
                                    mountainRequest.addParam(entry.getKey(), JSON.toJSONString(value));
                                }
                            }
                        }

                    } else {//完全通过body参数传递
                        // Otherwise params travel as a JSON body. For GET and HEAD the body is
                        // cleared, since their params are already in the query.
                        if (paramsTemp != null) {
                            mountainRequest.setBody(JSON.toJSONString(paramsTemp));
                            if (methodTemp.equalsIgnoreCase("GET") || methodTemp.equalsIgnoreCase("HEAD")) {
                                mountainRequest.setBody((String) null);
                            }
                        }

                        if (methodTemp.equalsIgnoreCase("GET") || methodTemp.equalsIgnoreCase("HEAD")) {
                            mountainRequest.setBody((String) null);
                        }

                    }

                    // Executes synchronously on the background thread.
                    ApiResponse apiResponse = mountainRequest.build().execute();
                    String resultString = "";

                    //成功与失败
                    if (apiResponse.isSuccessful()) {
                        // When the response has no data but a non-empty url, the reply is that url
                        // as plain text rather than JSON. Otherwise it is formatResult with code 0
                        // on success, or the response code on failure.
                        if (apiResponse.getData() == null && !TextUtils.isEmpty(apiResponse.getUrl())) {
                            resultString = apiResponse.getUrl();
                        } else {
                            resultString = formatResult(0, apiResponse.getData(), apiResponse.getMessage());
                        }

                    } else {
                        if (apiResponse.getData() == null && !TextUtils.isEmpty(apiResponse.getUrl())) {
                            resultString = apiResponse.getUrl();
                        } else {
                            resultString = formatResult(apiResponse.getCode(), apiResponse.getData(), apiResponse.getMessage());
                        }

                    }


                    // A Callback2 caller receives the string directly, and any other caller gets a
                    // dispatch on "request". An exception anywhere above sends no reply at all.
                    if (callback != null && callback instanceof Callback2) {
                        Callback2 callback2 = (Callback2) callback;
                        callback2.onResult(resultString);
                    } else {
                        JSBridgeDispatcher.getInstance().dispatchWithCallback(getWebView(),
                                "request", resultString);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 将base64内容写入文件后上传
     *
     * @param fileName    文件名
     * @param base64      文件内容的base64
     * @param uploadType
     * @param contentType
     */
    @MethodProtocol("/oss/upload")
    public void handleOssUpload(@MethodParam("name") final String fileName, @MethodParam("base64") final String base64,
                                @MethodParam("uploadType") final int uploadType, @MethodParam("contentType") final String contentType
    ) {
        // Runs as an IO task. The result is only logged, and the page receives no reply.
        AsyncTaskManager.addIoTask(mContext, true, "", new AsyncTaskManager.TaskCallback() {

            @Override
            public Object onExcute() {
                try {
                    // Writes into the cache file named by the caller. An existing file with that
                    // name is overwritten.
                    File file = FileStorage.getCacheFile(mContext, fileName);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        // The finally block closes the stream even when decoding or writing fails.
                        fileOutputStream.write(Base64Util.decodeToBytes(base64));
                    } finally {
                        fileOutputStream.close();
                    }

                    UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
                    unUploadPicModel.strFileName = file.getName();
                    unUploadPicModel.strFilePathName = file.getAbsolutePath();
                    // The upload uses the OSS uploader type, the caller's uploadType and result
                    // reporting turned on.
                    ImageUploadInfo info = ImageUploadInfo.builder().setUploaderType(ImageupLoaderType.OSS.value()).setUploadType(uploadType).setReportResult(true).build();
                    ImageUploader.getInstance().uploadModel(unUploadPicModel, info, new UploadListener() {
                        @Override
                        public void onSuccess(String s) {
                            Logger2.info(TAG, "handleOssUpload success: filePath=" + s);
                        }

                        @Override
                        public void onFail(String s, String code, String errorMsg) {
                            Logger2.error(TAG, "handleOssUpload failed: filePath=" + s + " code=" + code + " errorMsg="+errorMsg);
                        }

                        @Override
                        public void onProcess(String s, int i) {

                        }
                    });
                } catch (Exception e) {
                    Logger2.info(TAG, "handleOssUpload failed, occurs exception:" + e);
                }

                return null;
            }

            @Override
            public void onFinish(Object result) {
            }
        });

    }

    /**
     * 设置横竖屏
     *
     * @param orientation
     */
    @MethodProtocol("/orientation/set")
    public void handleOrientation(@MethodParam("orientation") int orientation) {
        // Applies the requested orientation to the current activity through OrientationManager.
        Activity activity = getCurrentActivity();
        OrientationManager.getInstance().setOrientation(activity, orientation);
    }

    /**
     * 状态栏相关设置
     */
    @MethodProtocol("/statusBar/change")
    public void handleStatusBar(@MethodParam("hide") int hide, @MethodParam("style") int style) {
        Logger2.info(TAG, "handleStatusBar: hide=" + hide + " style=" + style);
        // Acts on the top activity and does nothing when there is none.
        Activity activity = ActivityStackHolder.getInstance().getStack().getTopActivity();
        if (activity == null) {
            return;
        }
        // Any non-zero hide value hides the status bar and style is then ignored. With hide 0,
        // style 2 and style 1 pass different first flags to setStatusBarStyle, and any other style
        // changes nothing.
        if (hide != 0) {
            StatusBarManager.getInstance().setStatusBarHidden(activity, true);
        } else {
            if (style == 2) {
                StatusBarManager.getInstance().setStatusBarStyle(activity, false, true);
            } else if (style == 1) {
                StatusBarManager.getInstance().setStatusBarStyle(activity, true, true);
            }
        }
    }

    /**
     * 前端收藏操作状态更新
     *
     * @param collectTip
     * @param collectTipStatus
     * @param reportError
     * @param reportErrorTitle
     */
    @MethodProtocol("/tips/setCollectStatus")
    public void handleCollectStatusUpdate(@MethodParam("collectTip") int collectTip,
                                          @MethodParam("collectTipStatus") int collectTipStatus,
                                          @MethodParam("reportError") int reportError,
                                          @MethodParam("reportErrorTitle") String reportErrorTitle) {
        Logger2.info(TAG, "handleCollectStatusUpdate: collectTip=" + collectTip + " collectTipStatus=" + collectTipStatus + " , reportError : " + reportError +
                " , reportErrorTitle : " + reportErrorTitle);
        Activity activity = ActivityStackHolder.getInstance().getStack().getTopActivity();
        if (activity == null) {
            return;
        }
    }


    /**
     * AB test 分组
     *
     * @param key
     * @param activityObject
     */

    @MethodProtocol("/abtest")
    public void handleAbtest(@MethodParam("key") String key, @MethodParam("activity") Object activityObject) {
        // The reply goes to the web view of the WebViewActivity passed by the caller, or to the
        // default web view. A missing alias is sent as "{}", and a found one is serialized with
        // fastjson.
        CustomWebView webView = getReallyWebView(activityObject);
        ABTestBean.ABTestAlias abTestAlias = ABTestManager2.getAlias(AppContext.getContext(), key);
        String result = "{}";
        if (abTestAlias != null) {
            result = JSON.toJSONString(abTestAlias);
        }


        JSBridgeDispatcher.getInstance().dispatchWithCallback(webView, "/abtest", result);

    }

    /**
     * A WebViewActivity argument selects its fragment's web view. Anything else, including null,
     * falls back to getWebView().
     */
    private CustomWebView getReallyWebView(Object activityObject) {
        CustomWebView webView = null;
        if (activityObject != null && activityObject instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) activityObject;
            webView = activity.webViewFragment.webView;
        } else {
            webView = getWebView();
        }
        return webView;
    }

}
