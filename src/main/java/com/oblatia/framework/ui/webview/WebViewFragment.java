/*
 * Shows a web page inside a fragment. onCreateView reads its settings from the activity intent or
 * the fragment arguments, then starts a background lookup of a cached template for the URL. After
 * that the page is either loaded into the CustomWebView or filled from preloaded template HTML.
 * loadPage is called both from initViews and from the lookup's onFinish, and it only acts once the
 * web view is ready and requestUrl is set, so the later of the two calls does the load. Back
 * presses check the JS bridge's finish flag, back count and payload before stepping through
 * history or closing the activity. APK links go through a download path that checks Wi-Fi, asks
 * for storage permission and reports progress through DownloadButtonController, while EventBus
 * events reload, close or notify only the topmost web view.
 */
package com.oblatia.framework.ui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.event.EventParams;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.download.DownloadApkInfo;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadExtra;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadRecord;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.global.UserInfoProvider;
import com.oblatia.framework.http.HttpHostChecker;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionResultReporter;
import com.oblatia.framework.skin.SkinChangeEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.LinganFragment;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.event.PageLoadEvent;
import com.oblatia.framework.ui.event.WebViewStatisticsType;
import com.oblatia.framework.ui.header.HeaderUrlHelper;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.util.TmallUrlChecker;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.util.UriCallParams;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.webview.webmodule.WebModuleCallback;
import com.oblatia.framework.ui.webview.webmodule.WebModuleLoader;
import com.oblatia.framework.ui.webview.webmodule.WebViewProvider;
import com.oblatia.framework.ui.widgets.DownLoadScheduleView;
import com.oblatia.framework.ui.widgets.dialog.ConfirmDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UrlFilter;
import com.tencent.smtt.sdk.DownloadListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the share text and more button in the title bar. Implements
 * DownloadStatusListener so WebViewController can push download progress to this page while it is
 * registered, which is from onCreateView to onDestroy.
 */
public class WebViewFragment extends LinganFragment implements OnClickListener, DownloadHelper.DownloadStatusListener {
    /**
     * Extra keys under which callers pass settings. The keys this class reads are looked up in
     * parseArguments, from either the intent extras or the fragment arguments, and each read there
     * supplies its own default.
     */
    public static final String isFromStreetKey = "is_from_street";
    public static final String contentKey = "content";
    public static final String subContentKey = "sub_content";
    public static final String buttonUriKey = "buttonURI";
    public static final String appStaticsKey = "AppStatics";
    public static final String skipCacheIfNotHitKey = "SKIP_CACHE_IF_NOT_HIT";
    public static final String shareImageUrlKey = "SHARE_IMAGE_URL";
    public static final String shareTitleKey = "SHARE_TITLE";
    public static final String shareContentKey = "SHARE_CONTENT";
    public static final String shareUrlKey = "SHARE_URL";
    public static final String backFinishKey = "BACK_FINISH";
    public static final String objectKey = "object";
    public static final String sharePageInfoKey = "SHARE_PAGE_INFO";
    public static final String shareLocationKey = "SHARE_LOCATION";
    public static final String pageLoadKey = "PAGE_LOAD";
    public static final String adPageLoadKey = "AD_PAGE_LOAD";
    public static final String navBarStyleKey = "navBarStyle";
    public static final String hideNavBarBottomLineKey = "mHideNavBarBottomLine";
    public static final String showLoadingIfNoNetworkKey = "isShowLoadingViewIfNoNetwork";
    public static final String handleLoadingViewKey = "isHandleLoadingView";
    public static final String finishIfClickBackKey = "isFinishIfClickBack";
    public static final String autoPlayKey = "isAutoPlay";
    public static final String downloadApkKey = "isDwonloadApk";
    public static final String immersiveKey = "isImmersive";
    public static final String notPromptWithAllowDownloadKey = "isNotPromptWithAllowDownload";
    public static final String notFinishWithPromptDialogKey = "isNotFinishWithPromptDialog";
    public static final String showWaitDownloadKey = "isShowWaitDownload";
    public static final String finishUiWhenUrlIsApkKey = "isFinishUiWhenUrlIsApk";
    public static final String statusBarColorKey = "statusBarColor";
    public static final String statusBarAlphaKey = "statusBarAlpha";
    public static final String statusBarInfoKey = "statusBarInfo";
    public static final String orientationKey = "Orientation";
    public static final String extraDataKey = "extra_data";
    public static final String simpleKey = "simple";
    public static final String gestureFinishEnableKey = "gesture_finish_enable";
    public static final String showCloseButtonKey = "is_show_colse_button";
    public static final String fromWebPureProtocolKey = "is_from_web_pure_protocol";

    public static final String embedJsStatisticsKey = "embedjscode_statistics";

    private static final String TAG = "WebViewFragment-URI";

    /**
     * Keys declared in groups. urlKey and titleKey are also looked up through UriCallParams when
     * the intent carries call parameters.
     */
    public static final String urlKey = "url", titleKey = "title", titleUseWebKey = "title_use_web", isIgnoreNightKey = "isIgnoreNight", isFreshKey = "isfresh", tlsjKey = "tlsj", nativeKey = "native";
    public static final String showBackButtonKey = "show_back_button", showBackArrowAsCloseKey = "is_show_backarrow_as_close", showBottomBarKey = "is_show_bottom_bar", showHeaderHostKey = "is_show_header_host";
    public static final String isFeedbackKey = "is_feedback", isNewMsgKey = "is_new_msg", showTitleBarKey = "is_show_title_bar", showLeftCoolKey = "is_show_left_cool";

    /**
     * Holds the web view: webView is the refreshable view taken from this container in
     * initWebView, and pull-to-refresh is switched on or off here.
     */
    public PullToRefreshLinearlayoutView pullRefreshView;
    public CustomWebView webView;
    public String title;

    /**
     * When true the title text starts empty and WebViewChromeClient is told to take the title from
     * the page. It is forced to true when the URL arrives through UriCallParams.
     */
    public boolean titleUseWeb;
    /**
     * When true, updateMengban hides the in-layout overlay and removes the window overlay whatever
     * the night mode state.
     */
    public boolean ignoreNight;

    /**
     * Turns pull-to-refresh on in initWebView, unless the URL contains "dontrefresh=1" or the
     * header-host setting later overrides it.
     */
    public boolean freshEnabled;
    public TextView rightText;
    public ImageView backImage;
    public ImageView forwardImage;

    public ProgressBar progressBar;
    public ImageView rightImage;
    public ImageView leftImage;
    public ImageView leftCloseImage;
    public ImageView leftCoolView;

    /**
     * In-layout overlay image. It is toggled only when showMengbanOnly is set; otherwise night
     * mode uses the separate window view mengbanWindowView.
     */
    public ImageView mengbanView;

    public LoadingView loadingView;
    public String navBarStyle;

    public RelativeLayout bottomBar;

    public TextView titleText, closeText;

    /**
     * True when the URL contains "imy_share=1" or a share URL was passed. It shows the share text
     * and is also passed to the client as the tip visibility.
     */
    public boolean shareEnabled;
    /**
     * Set when the URL's cid query value is "7" or a WebViewMessage with code 3 arrives; a back
     * press then steps up to two history entries.
     */
    public boolean backTwice;
    /**
     * True when the URL contains "#top", otherwise copied from the BACK_FINISH intent flag; when
     * set, a back press finishes the activity at once.
     */
    public boolean backFinish;
    public boolean showBackButton;

    /**
     * URL last accepted by loadTemplateUrl or parsed from the arguments. It becomes the origin URL
     * of started downloads and is checked against internal hosts on back.
     */
    private String currentUrl;

    public String url;
    public Context appContext;
    /**
     * Configures the web view with the ad handler and both clients in initWebView. handleBackClick
     * later reads the JS bridge from it.
     */
    private WebViewFiller webModuleManager;
    public Object shareObject;
    /**
     * Set by a WebViewMessage with code 17 and copied into the share data, so the share handler
     * knows the page is listening for the share result.
     */
    public boolean shareListening;
    private String shareUrl;

    private boolean backFinishFlag;

    /**
     * Read from the SKIP_CACHE_IF_NOT_HIT intent flag and passed to the client as its offline
     * mode.
     */
    private boolean skipCacheIfNotHit;
    private String shareImageUrl;
    private String shareTitle;
    private String shareContent;

    private String shareLocation;
    private String appStatics;

    /**
     * Only the value 1 hides the divider under the title bar, and only when navBarStyle is
     * "white"; a missing key reads as 0.
     */
    private int hideNavBarBottomLine;
    private boolean showLoadingIfNoNetwork;
    private boolean handleLoadingView;
    private boolean finishIfClickBack;
    private boolean autoPlay;
    private boolean downloadApkDirect;
    private boolean notPromptWithAllowDownload;
    private boolean notFinishWithPromptDialog;
    /**
     * Defaults to true; it is the finish flag handed to startDownload when the launch URL itself
     * is an APK link.
     */
    private boolean finishUiWhenUrlIsApk = true;
    private boolean showWaitDownload;
    private WebViewParamsExtra extraParams;

    /**
     * Defaults to -1 when the argument is missing; it is passed unchanged to the
     * QuavolixWebViewClient constructor.
     */
    private int embedJsStatistics;

    /**
     * True between onResume and onPause; WebViewMessage codes 18 and 19 are only acted on while it
     * is set.
     */
    private boolean resumed;
    /** Set until a page has finished loading, which then tells the page it is shown. */
    public boolean pageShowPending = true;

    /**
     * Value stored by a code 19 message and posted together with the title of a later code 18
     * message.
     */
    private String pendingEventValue;

    /**
     * Stops loadPage from starting a second load for the same URL. loadTemplateUrl clears it, and
     * loadPage sets it just before loading.
     */
    private boolean urlLoading;

    private WebViewAdHandler adHelper;
    public ViewPairToggler bottomBarHelper = null;

    /**
     * Template state written on the background thread in loadTemplateUrl and read by loadPage
     * after onFinish. requestUrl is the cache key followed by the resolved version: for a key "K"
     * and version "V" it is "KV".
     */
    private String templateVersion;
    private HashMap templateParams;
    private String requestUrl;
    private WebModuleLoader webModuleDelegate;

    /**
     * Obtained in parseArguments; updateMengban adds and removes the overlay window through it,
     * and onDestroy removes the window if it is still attached.
     */
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams windowParams;
    protected View mengbanWindowView;
    /**
     * When true, updateMengban toggles the in-layout mengbanView and never adds a window.
     */
    protected boolean showMengbanOnly;//只显示阴影遮罩

    public boolean enabled = true;

    /**
     * Starts as true from the constructor and is applied to the web view in initWebView.
     */
    private boolean cacheEnabled;

    /**
     * Statistics objects taken from the arguments when they have the right type. They go to the
     * client constructor, and the page statistics also go to sendShareStatistics.
     */
    private PageLoadStatistics pageLoadStatistics;
    private AdPageLoadStatistics adPageLoadStatistics;

    /**
     * Created by getJsController with whatever views exist at the first call, so the first call
     * has to come after the title bar and loading views are found.
     */
    public QuavolixWebViewClient jsController;
    public WebViewChromeClient protocolController;

    public RelativeLayout titleBar2;

    public LinearLayout downloadProgressLayout;
    public DownLoadScheduleView downloadProgressView;
    public DownloadButtonController downloadHandler;
    /**
     * Layout flags with their defaults. parseArguments overrides them only when it reads the plain
     * intent extras or the fragment arguments.
     */
    public boolean showTitleBar = true, showLeftCool = true, showBottomBar = false, showHeaderHost = false
            , showBackArrowAsClose = false, showCloseButton = true;

    /**
     * When set, loadPage hides the progress bar and shows the loading view for a direct load, and
     * the client is told to hide its loading.
     */
    public boolean fromWebPureProtocol = false;

    /**
     * Takes effect on the next updateMengban call, which happens on skin changes, on some
     * EventParams events and during view setup.
     */
    public void setShowMengbanOnly(boolean showMengbanOnly) {
        this.showMengbanOnly = showMengbanOnly;
    }

    /**
     * 设置使用缓存通道
     *
     * @param cache
     */
    public void setCacheEnabled(boolean cache) {
        // Read only once, in initWebView, so a change after initViews never reaches the web view.
        this.cacheEnabled = cache;
    }

    /**
     * The template loader is created here because loadTemplateUrl, called from onCreateView before
     * any view exists, configures it.
     */
    public WebViewFragment() {
        webModuleDelegate = new WebModuleLoader();
        cacheEnabled = true;
        initialized = true;
        urlLoading = false;
    }

    public void setShareObject(Object shareObject) {
        this.shareObject = shareObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("WebModule", "WebViewFragment create");
        appContext = getActivity().getApplicationContext();
        // Must run first: url, the flags and the statistics all come from here, and
        // loadTemplateUrl and the view setup read them.
        parseArguments();
        // Starts the template lookup before the views exist. Whichever comes second, initViews or
        // the lookup's onFinish, performs the real load through loadPage.
        loadTemplateUrl(url);
        // Registers for download status callbacks; onDestroy removes this listener again.
        WebViewController.getInstance().addDownloadListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_webview_fragment;
    }

    @Override
    protected void initViews(View contentView) {
        initAllViews(contentView);
        // Marks the web view ready before loadPage so its readiness guard passes on this call.
        webView.setReady(true);
        loadPage();
        // The check avoids a second registration, which EventBus rejects for a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Re-syncs the download button with the stored record, so progress made while the page was
        // in the background shows on return.
        refreshDownloadStatus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Notifies page scripts listening for onPageShow; onStop sends the matching onPageHide.
        JSBridgeDispatcher.getInstance().dispatchListener(webView, "onPageShow", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        JSBridgeDispatcher.getInstance().dispatchListener(webView, "onPageHide", "");
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            WebViewController.getInstance().removeDownloadListener(this);
            EventBus.getDefault().unregister(this);
            // Removes the overlay window only while it is attached, which is when getParent is
            // non-null.
            if (mengbanWindowView != null && mengbanWindowView.getParent() != null && windowManager != null)
                windowManager.removeViewImmediate(mengbanWindowView);
            if (WebViewController.getInstance().getCallbacks() != null)
                WebViewController.getInstance().getCallbacks().onPause();

            JSBridgeDispatcher.getInstance().dispatchListener(webView, "onPageClose", "");
            // Stopping and destroying the web view is delayed by 1000 ms on the main looper, so
            // the onPageClose dispatch above reaches the page before the view is torn down.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.stopLoading();
                        webView.destroy();
                    }

                }
            }, 1000);
            // Cancels the queued tasks of the "webview-cache" group and unregisters the title bar
            // registered in initTitleBar.
            TaskManager.getInstance().cancelGroup("webview-cache");
            ProtocolUIManager.getInstance().unRegisterTitleBar(titleBar2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A skin change re-runs updateMengban so the overlay and icons follow the current night mode.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        updateMengban();
    }

    /**
     * Reacts to extras "closepage" and "noreload"; a missing key reads as 0. For example
     * closepage=1 finishes the activity; closepage=0 with noreload=1 sends a loginEvent with the
     * user id as JSON; any other present combination reloads the page. If neither key is present
     * the event is ignored.
     */
    public void onEventMainThread(EventParams eventParams) {
        try {
            // Only the web view registered as topmost with ProtocolUIManager reacts; when none is
            // registered, every instance reacts.
            if (ProtocolUIManager.getInstance().getTopWebView() != null && ProtocolUIManager.getInstance().getTopWebView().hashCode() != webView.hashCode()) {
                Logger2.log("WebViewFragment-URI", "我不是顶级页面的webview，不响应LoginEvent");
                return;
            }

            if (eventParams.getExtras() == null)
                return;
            int closePage = 0;
            int noReload = 0;
            boolean hasClosePage = eventParams.getExtras().containsKey("closepage");
            boolean hasNoReload = eventParams.getExtras().containsKey("noreload");
            if (!hasClosePage && !hasNoReload)
                return;

            closePage = eventParams.getExtras().getInt("closepage");
            noReload = eventParams.getExtras().getInt("noreload");

            if (closePage == 1) {
                getActivity().finish();
                return;
            } else {
                if (noReload == 1) {
                    JSONObject jo = new JSONObject();

                    jo.put("userid", String.valueOf(UserInfoProvider.getInstance().getUserId()));
                    JSBridgeDispatcher.getInstance().dispatchListener(webView, "loginEvent", jo.toString());
                    return;
                } else {
                    reloadPage();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after reloadPage or after an exception, since the other branches return
        // first.
        updateMengban();

    }

    /**
     * With a template loaded, only the API data is fetched again through loadApi; otherwise the
     * web view reloads the whole page.
     */
    public void reloadPage() {
        if (templateLoaded) {
            webModuleDelegate.loadApi(appContext);
        } else {
            webView.reload();
        }
    }

    /**
     * Dispatches WebViewMessage codes: 3 sets backTwice, 4 reloads through the template path, 8
     * finishes, 12 reloads, 14 and 16 forward a named JS listener call, 17 marks share listening,
     * 18 and 19 post and store page events. Only the topmost web view reacts.
     */
    public void onEventMainThread(WebViewMessage event) {
        if (ProtocolUIManager.getInstance().getTopWebView() != null && ProtocolUIManager.getInstance().getTopWebView().hashCode() != webView.hashCode()) {
            Logger2.log("WebViewFragment-URI", "我不是顶级页面的webview，不响应WebViewEvent:" + event.code);
            return;
        }
        switch (event.code) {
            case 3:
                backTwice = true;
                break;
            case 4:
                // Code 4 picks the URL to reload: the launch URL when flagged, else the extra data
                // URL, else the web view's current URL with its history cleared.
                if (event.isFlagged()) {
                    loadTemplateUrl(url);
                } else if (!StringUtils.isEmpty(event.getExtraData())) {
                    loadTemplateUrl(event.getExtraData());
                } else {
                    getJsController().setNeedClearHistory(true);
                    String currentUrl = getJsController().getCurrentUrl(webView);
                    if (!StringUtils.isNull(currentUrl)) {
                        loadTemplateUrl(currentUrl);
                    }
                }
                break;
            case 8:
                getActivity().finish();
                break;
            case 12:
                reloadPage();
                break;
            case 14:
                if (!StringUtils.isNull(event.primaryText)) {
                    JSBridgeDispatcher.getInstance().dispatchListener(webView, event.primaryText, event.secondaryText);
                }
                break;
            case 16:
                if (!StringUtils.isNull(event.primaryText)) {
                    Logger2.log("WebViewFragment-URI", "--->WebViewEvent.WEBVIEW_JS_LISTENER event.jsName:" + event.primaryText + "-->event.info:" + event.secondaryText);
                    JSBridgeDispatcher.getInstance().dispatchListener(webView, event.primaryText, event.secondaryText);
                }
                break;
            case 17:
                Logger2.log("WebViewFragment-URI", "--->WebViewEvent.WEBVIEW_SHARE_LISTEN");
                shareListening = true;
                break;
            case 18:
                // Posts the message title together with the value saved by an earlier code 19; a
                // value of null is posted if none was saved.
                if (resumed) {
                    postWebEvent(event.title, pendingEventValue);
                }
                break;
            case 19:
                if (resumed) {
                    pendingEventValue = event.message;
                }
                break;
            default:
                break;
        }
    }

    private void postWebEvent(String event, String value) {
        // Wraps the activity, the event name passed through toSafeString and the value in a
        // WebViewPostEvent on EventBus.
        EventBus.getDefault().post(new WebViewPostEvent(getActivity(), StringUtils.toSafeString(event), value));
    }

    //根据不同的URL来判断是否需要去执行处理
    public boolean handleSpecialUrl() {
        boolean handled = false;
        if (url != null) {
            if ((url.startsWith("http") && url.contains(".apk")) || downloadApkDirect) {
                WebViewFragment.this.startDownload(finishUiWhenUrlIsApk, url);
                handled = true;
            } else if (url.startsWith("http") || url.startsWith("file")) {
                if (url.contains("tmall.com") || url.contains("taobao.com")) {
                    webView.loadUrl(url);
                    handled = true;
                }
            } else {
                getJsController().openUrlInBrowser(url);
                getActivity().finish();
                handled = true;
            }
        }
        return handled;
    }

    private boolean initialized;

    @SuppressLint("JavascriptInterface")
    protected void initAllViews(View root) {
        try {
            initTitleBar(root);
            initLoadingViews(root);
            initWebView(root);

            postAbTestData();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the title and bottom bar views and applies the visibility, icon and colour flags from
     * parseArguments, then registers titleBar2 with ProtocolUIManager.
     */
    private void initTitleBar(View root) {
        titleBar2 = (RelativeLayout) root.findViewById(R.id.rl_custom_title_bar);
        if (titleBar2 != null) {
            titleBar2.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        }
        leftButtonLayout = root.findViewById(R.id.web_leftbutton_layout);
        leftImage = (ImageView) root.findViewById(R.id.web_iv_left);

        if (leftImage != null) {
            // showBackButton defaults to true, read from the intent in parseArguments.
            if (!showBackButton)
                leftImage.setVisibility(View.GONE);
            else
                leftImage.setVisibility(View.VISIBLE);
            // With showBackArrowAsClose the left button shows a close icon, and setListeners makes
            // it finish the activity instead of going back.
            if (showBackArrowAsClose)
                leftImage.setImageResource(R.drawable.web_icon_close);
        }

        bottomBar = (RelativeLayout) root.findViewById(R.id.rl_custom_bottom_bar);
        if (bottomBar != null) {
            bottomBar.setVisibility(showBottomBar ? View.VISIBLE : View.GONE);
            backImage = (ImageView) root.findViewById(R.id.web_iv_back);
            forwardImage = (ImageView) root.findViewById(R.id.web_iv_forward);
            if (backImage != null) {
                backImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackClick(true);
                    }
                });
            }
            if (forwardImage != null) {
                forwardImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goForward();
                    }
                });
            }

            // The toggler over back and forward is only handed to the clients in initWebView when
            // showBottomBar is set.
            bottomBarHelper = new ViewPairToggler(backImage, forwardImage);
        }

        // Needs url from parseArguments to look up any saved APK for the page.
        initDownloadViews(root);

        titleText = (TextView) root.findViewById(R.id.web_tv_title);
        if (AppPackageChecker.useLargeTitle()) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
        }
        closeText = (TextView) root.findViewById(R.id.web_tv_close);
        closeText.setVisibility(View.GONE);
        rightText = (TextView) root.findViewById(R.id.web_tv_right);
        rightText.setText("分享");
        rightText.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
        if (titleBar != null) {
            titleBar.setCustomLayout(-1);
        }
        // "white" recolours the bar, icons and text and honours hideNavBarBottomLine; "hide" hides
        // both title bars; any other style keeps the layout defaults.
        if (StringUtils.isEqual(navBarStyle, "white")) {
            titleBar2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white_an));
            SkinManager.getInstance().setImageDrawable(this.leftImage, R.drawable.nav_btn_back_black);
            if (showBackArrowAsClose)
                SkinManager.getInstance().setImageDrawable(leftImage, R.drawable.web_icon_close);
            SkinManager.getInstance().setTextColor(titleText, R.color.black_at);
            SkinManager.getInstance().setTextColor(closeText, R.color.black_at);
            SkinManager.getInstance().setTextColor(rightText, R.color.black_at);
            if (hideNavBarBottomLine == 1) {
                titleBar2.findViewById(R.id.line).setVisibility(View.GONE);
            } else {
                titleBar2.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
        } else if (StringUtils.isEqual(navBarStyle, "hide")) {
            hideTitleBar();
        }
        leftCloseImage = (ImageView) root.findViewById(R.id.ivLeftClose);
        ProtocolUIManager.getInstance().setIvLeftClose(leftCloseImage);
        rightImage = (ImageView) root.findViewById(R.id.web_iv_right);
        // In close-arrow mode the more button replaces the share text.
        if (showBackArrowAsClose) {
            if (rightImage != null)
                rightImage.setVisibility(View.VISIBLE);
            if (rightText != null) {
                rightText.setVisibility(View.GONE);
            }
        }

        leftCoolView = (ImageView) root.findViewById(R.id.ivLeftCool);

        // The floating left button is managed only when the host activity's simple class name
        // matches WebViewActivity. It is visible only when the title bar is hidden and
        // showLeftCool is set, and never in web-pure mode.
        if (leftCoolView != null && getActivity().getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
            if (WebViewController.getInstance().isWebPure())
                leftCoolView.setVisibility(View.GONE);
            else
                leftCoolView.setVisibility(!showTitleBar && showLeftCool ? View.VISIBLE : View.GONE);
        }

        ProtocolUIManager.getInstance().registerTitleBar(titleBar2);
    }

    /**
     * Seeds the download button with any saved APK for the page URL, so an earlier download shows
     * in its finished state.
     */
    private void initDownloadViews(View root) {
        downloadProgressLayout = (LinearLayout) root.findViewById(R.id.llDownloadProgress);
        downloadProgressView = (DownLoadScheduleView) root.findViewById(R.id.tv_webview_download_progress);

        downloadHandler = new DownloadButtonController(downloadProgressLayout, downloadProgressView);

        //检查地址是否有安装包。
        DownloadApkInfo apkInfo = DownloadManager.getInstance().getSavedApkInfo(url);
        downloadHandler.setDownloadInfo(apkInfo);
    }

    /**
     * The progress bar starts hidden at 10 and is shown by loadPage for direct loads.
     */
    private void initLoadingViews(View root) {
        loadingView = (LoadingView) root.findViewById(R.id.loadingView);
        ProtocolUIManager.getInstance().setLoadingView(loadingView);
        progressBar = (ProgressBar) root.findViewById(R.id.pbLoadProgress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(10);
        }
    }

    /**
     * Sets up pull-to-refresh, the web view, the ad handler and both clients, then applies the
     * settings through WebViewFiller.
     */
    private void initWebView(final View root) {
        mengbanView = (ImageView) root.findViewById(R.id.iv_webview_mengban);
        pullRefreshView = (PullToRefreshLinearlayoutView) root.findViewById(R.id.pull_scrollview);
        ProtocolUIManager.getInstance().setPullRefreshView(pullRefreshView);
        // Pull-to-refresh is decided in steps: off by default, on with freshEnabled, off again for
        // "dontrefresh=1", and on with showHeaderHost. Example: freshEnabled with "dontrefresh=1"
        // in the URL ends off. With showHeaderHost and a non-empty URL it is turned off again
        // further below after setWebView.
        pullRefreshView.setPullToRefreshEnabled(false);
        if (freshEnabled)
            pullRefreshView.setPullToRefreshEnabled(true);
        if (url != null && url.contains("dontrefresh=1")) {
            pullRefreshView.setPullToRefreshEnabled(false);
        }
        if (showHeaderHost && StringUtils.isNotEmpty(url)) {
            pullRefreshView.setPullToRefreshEnabled(true);
            pullRefreshView.setHeaderHintEnabled(showHeaderHost);
        }
        webView = (CustomWebView) pullRefreshView.getRefreshableView();
        webView.setWebModule(webModuleDelegate);
        webView.setCacheEnabled(cacheEnabled);
        // Downloads started by the web engine go to startDownload with finish false, so the page
        // stays open.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startDownload(false, url);

            }
        });
        // Remote debugging of web contents follows the debug setting of the app config.
        webView.setWebContentsDebuggingEnabled(ConfigManager.getInstance(appContext).isDebug());
        if (showHeaderHost && StringUtils.isNotEmpty(url)) {
            pullRefreshView.setPullToRefreshEnabled(false);
            pullRefreshView.setWebView(webView);
            pullRefreshView.setHeaderHintEnabled(showHeaderHost);
        }

        WebViewController.getInstance().getConfigOrDefault().setCacheable(true);

        final FragmentActivity context = getActivity();

        adHelper = new WebViewAdHandler(webView, pullRefreshView, titleBar2);
        adHelper.context = context;

        // Creates the client now that webView, loadingView, pullRefreshView and titleText are all
        // set.
        getJsController();
        // Maps the parsed flags onto the client: showLoadingIfNoNetwork becomes the page cache
        // switch and handleLoadingView the error page switch. The close-arrow mode hides the
        // progress bar, and the download prompt flags control confirmation, resuming and
        // mobile-network downloads.
        jsController.setPageCacheEnabled(showLoadingIfNoNetwork);
        jsController.setShowErrorPage(handleLoadingView);
        jsController.setLoadedUrl(currentUrl);
        jsController.setHostFragment(this);
        jsController.setWebModule(webModuleDelegate);

        jsController.setTipVisible(shareEnabled);
        jsController.setTipView(rightText);
        jsController.setBackButton(rightImage);
        jsController.setHideLoading(fromWebPureProtocol);
        jsController.setParamsExtra(extraParams);
        jsController.setHideProgressBar(showBackArrowAsClose);

        jsController.setPlaceholderImage(leftCloseImage);
        jsController.setConfirmOnMobile(notFinishWithPromptDialog);
        jsController.setResumeDownload(showWaitDownload);
        jsController.setMobileDownloadAllowed(notPromptWithAllowDownload);
        jsController.setParamsExtra(extraParams);
        jsController.setOfflineMode(skipCacheIfNotHit);

        jsController.setDownloadListener(downloadHandler);

        // Back and forward button state is only tracked when the bottom bar exists and is shown.
        if (showBottomBar && bottomBar != null) {
            jsController.setPageListener(bottomBarHelper);
            getProtocolController().setNavigationListener(bottomBarHelper);
        }
        jsController.setShowProviderHint(showHeaderHost);

        webModuleManager = new WebViewFiller();
        // Must come after both clients are configured, since the filler attaches them, the ad
        // handler and the global config to the web view.
        webModuleManager.fill(getActivity(), webView, WebViewController.getInstance().getConfigOrDefault(), adHelper, jsController, getProtocolController());
        getProtocolController().setProgressEnabled(showLoadingIfNoNetwork);
        getProtocolController().setCustomLoadingEnabled(handleLoadingView);
        // setMediaPlaybackRequiresUserGesture needs API 17 or higher, hence the check SDK_INT >
        // 16; when autoplay is not allowed, media waits for a tap.
        if (!autoPlay && Build.VERSION.SDK_INT > 16) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }
    }

    /**
     * Created on first use and reused afterwards; the constructor captures the current views and
     * the statistics from parseArguments.
     */
    protected QuavolixWebViewClient getJsController() {
        if (null == jsController) {
            jsController = new QuavolixWebViewClient(getActivity(), webView, loadingView, pullRefreshView, titleText, pageLoadStatistics, adPageLoadStatistics, embedJsStatistics);
        }
        return jsController;
    }

    /**
     * Creating it also creates the JS client if needed; the template loader is set as its page
     * filter.
     */
    protected WebViewChromeClient getProtocolController() {
        if (null == protocolController) {
            protocolController = new WebViewChromeClient(getActivity(), getJsController(), webView, loadingView, pullRefreshView, progressBar, titleUseWeb, titleText);
            protocolController.setPageFilter(webModuleDelegate);
        }
        return protocolController;
    }

    private void postAbTestData() {
        // Starts with an empty title when the page title will be used, then applies the overlay
        // and attaches this fragment as the click handler for the share text and the more button.
        titleText.setText(titleUseWeb ? "" : title);
        updateMengban();
        rightText.setOnClickListener(this);
        rightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The share text runs a page script when the share checker accepts the current URL and
        // sharing is on. Otherwise it builds share data and hands it to the lifecycle callback.
        if (view.getId() == R.id.web_tv_right) {
            if (!StringUtils.isNull(webView.getUrl()) && TmallUrlChecker.isTmallUrl(webView.getUrl()) && shareEnabled) {
                webView.loadUrl("javascript:PsEcoTaeshare()");
            } else {
                WebViewDO wvdo = new WebViewDO();
                // Fields of sharePageInfo win when set; empty ones fall back to the title text, a
                // default invitation text with the app name, the launch URL and an empty image.
                if (sharePageInfo != null) {//分享信息存在
                    wvdo.setTitle(StringUtils.isNull(sharePageInfo.title) ? String.valueOf(titleText.getText().toString()) : sharePageInfo.title);
                    wvdo.setContent(StringUtils.isNull(sharePageInfo.content) ? "好朋友，约" + getResources().getString(R.string.app_name) + "，快来看看我为你准备的惊喜吧~" : sharePageInfo.content);
                    wvdo.setUrl(StringUtils.isNull(sharePageInfo.fromURL) ? url : sharePageInfo.fromURL);
                    wvdo.setImage_url(StringUtils.isNull(sharePageInfo.imageURL) ? "" : sharePageInfo.imageURL);
                } else {
                    String title = StringUtils.isNull(shareTitle) ? String.valueOf(titleText.getText().toString()) : shareTitle;
                    String content = StringUtils.isNull(shareContent) ? "好朋友，约" + getResources().getString(R.string.app_name) + "，快来看看我为你准备的惊喜吧~" : shareContent;
                    // Falls back to the launch URL, whereas the more button branch falls back to
                    // the URL currently shown.
                    String url = StringUtils.isNull(shareUrl) ? this.url : shareUrl;
                    String imageUrl = StringUtils.isNull(shareImageUrl) ? "" : shareImageUrl;
                    wvdo.setTitle(title);
                    wvdo.setContent(content);
                    wvdo.setUrl(url);
                    wvdo.setImage_url(imageUrl);
                }

                wvdo.setObject(shareObject);
                wvdo.setCurrentWebViewUrl(webView.getUrl());
                wvdo.setListenShare(shareListening);
                wvdo.setLocation(shareLocation);
                WebViewLifecycleCallback callback = WebViewController.getInstance().getCallbacks();
                if (callback != null) {
                    callback.initWebView(getActivity(), wvdo);
                }
                // Skipped inside sendShareStatistics when there are no page statistics or the
                // share URL is empty.
                sendShareStatistics(pageLoadStatistics, wvdo.getUrl());
            }
        } else if (view.getId() == R.id.web_iv_right) {
            // The more button opens the extended share sheet with refresh, report and copy-link
            // entries, started through a broadcast-style intent action.
            WebViewDO wvdo = new WebViewDO();
            String title = StringUtils.isNull(shareTitle) ? String.valueOf(titleText.getText().toString()) : shareTitle;
            // An empty title falls back to the launch URL.
            title = StringUtils.isEmpty(title) ? url : title;
            String content = StringUtils.isNull(shareContent) ? "好朋友，约" + getResources().getString(R.string.app_name) + "，快来看看我为你准备的惊喜吧~" : shareContent;
            String url = StringUtils.isNull(shareUrl) ? webView.getUrl() : shareUrl;
            String imageUrl = StringUtils.isNull(shareImageUrl) ? "" : shareImageUrl;
            wvdo.setTitle(title);
            wvdo.setContent(content);
            wvdo.setUrl(url);
            wvdo.setImage_url(imageUrl);
            wvdo.setUseMoreShareDialog(true);
            wvdo.setShowRefreshUrl(true);
            wvdo.setShowReportMsg(true);
            wvdo.setCurrentWebViewUrl(webView.getUrl());
            wvdo.showCopylinks(true);
            wvdo.setReportMsgs(getActivity().getResources().getStringArray(R.array.third_url_report_msgs));
            sendShareStatistics(pageLoadStatistics, wvdo.getUrl());

            // A visible divider on the top title bar selects the white share style; a missing top
            // title bar throws here and is only printed.
            try {
                View line = ProtocolUIManager.getInstance().getTopTitleBar().findViewById(R.id.line);
                if (line != null && line.getVisibility() == View.VISIBLE) {
                    wvdo.setWhite(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent();
            // Restricts resolution to this app's package. FLAG_ACTIVITY_NEW_TASK is needed because
            // the activity is started from the application context, not from an activity.
            intent.setPackage(appContext.getPackageName());
            intent.setAction("com.oblatia.framework.share.SHOW_TRANSCULT_SHARE_ACTIVITY");
            intent.putExtra("share_data", wvdo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * Wires pull-to-refresh, the floating left button, the back or close button, retry on the
     * loading view and the close text.
     */
    private void setListeners() {
        // In header-host mode no refresh listener is attached here.
        if (!showHeaderHost) {
            pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (webView != null) {
                        // Clears the failure flag first, so a back press after a successful retry
                        // no longer closes the page straight away.
                        jsController.setLoadFailed(false);
                        reloadPage();
                        // When app statistics were passed, a page click is reported through a
                        // class looked up by name. A missing method is ignored silently, and the
                        // other reflection failures are only printed.
                        if (!StringUtils.isNull(appStatics)) {
                            try {
                                Class<?> cls = Class.forName("com.quavolix.ecoweb.controller.EcoController");
                                Method method = cls.getMethod("postTodaySalePageClick", String.class);
                                Object obj = cls.newInstance();
                                method.invoke(obj, appStatics);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (java.lang.InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });
        }
        if (leftCoolView != null)
            leftCoolView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLeftCoolClick();
                }
            });

        if (leftImage != null) {
            if (showBackArrowAsClose) {
                leftImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            } else {
                leftImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackClick(false);
                    }
                });
            }
        }
        if (loadingView != null) {
            loadingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the loading view retries the whole template lookup for the launch
                    // URL.
                    loadTemplateUrl(url);
                }
            });
        }
        if (closeText != null) {
            closeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * True when the template lookup found a cached template; loadPage then fills the view from it,
     * and reloadPage only refreshes the API data.
     */
    private boolean templateLoaded;

    protected void loadTemplateUrl(String url) {
        try {
            // Cleared first so the loadPage in onFinish can start a new load even after an earlier
            // one.
            urlLoading = false;
            if (!((!url.startsWith("http") || !url.contains(".apk")) && (url.startsWith("http") || url.startsWith("file")) && (!url.contains("tmall.com") && !url.contains("taobao.com")))) {
                return;
            }
            currentUrl = url;
            // The cache key is built from the parsed URL and is shared by the version lookup, the
            // params lookup and preload.
            final String cacheKey = HeaderUrlHelper.buildKey(HeaderUrlHelper.parseUrl(url));

            Logger2.log("webmodule", "开启url线程");
            AsyncTaskManager.addTask(AppContext.getContext(), new AsyncTaskManager.TaskCallback() {

                @Override
                public Object onExcute() {
                    Logger2.log("webmodule", "URL线程开始执行");
                    // On the background task: the version is resolved for the current mode, and
                    // requestUrl is that key plus the version. preload reports whether a template
                    // was found. Every API callback only ends a running pull-to-refresh.
                    int mode = BizHelper.getInstance().getMode();
                    templateVersion = WebViewController.getInstance().resolveUrl(cacheKey, mode);
                    templateParams = WebViewController.getInstance().getParams(cacheKey + templateVersion);
                    requestUrl = cacheKey + templateVersion;
                    webModuleDelegate.setCallback(new WebViewProvider() {
                        @Override
                        public CustomWebView getView() {
                            return webView;
                        }
                    });
                    webModuleDelegate.setApiCallback(new WebModuleCallback() {

                        @Override
                        public void onApiLoaded(String template, String api) {
                            stopRefresh();
                        }

                        @Override
                        public void onApiLoadedWithData(String template, String api, String data) {
                            stopRefresh();
                        }

                        @Override
                        public void onEmpty() {
                            stopRefresh();
                        }
                    });
                    templateLoaded = webModuleDelegate.preload(appContext, requestUrl, cacheKey);
                    return null;
                }

                @Override
                public void onFinish(Object result) {
                    // Debug builds show a toast when the template path is taken.
                    if (ConfigManager.getInstance(appContext).isDebug() && templateLoaded) {
                        ToastHelper.showToast(appContext, "使用了模板");
                    }

                    // Runs after the task finishes; the load happens here if initViews has already
                    // made the web view ready.
                    loadPage();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper so the refresh view is touched on the UI thread whichever thread
     * the callback runs on.
     */
    private void stopRefresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pullRefreshView != null && pullRefreshView.isRefreshing()) {
                    pullRefreshView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Guards in order: no ready web view, a special URL, a load already started, or no requestUrl
     * yet. Example: when initViews calls this before the lookup ends, requestUrl is still null and
     * the method returns without setting urlLoading, so the later onFinish call can load.
     */
    public void loadPage() {
        if (webView == null || !webView.isReady()) {
            return;
        }
        if (handleSpecialUrl()) {
            return;
        }
        if (urlLoading) {
            return;
        }
        Logger2.log("WebViewFragment-URI", "访问URL:" + requestUrl);
        if (requestUrl != null) {
            urlLoading = true;
        } else {
            return;
        }
        // Without a template the request URL is loaded with the template params and the progress
        // bar is shown; in web-pure protocol mode the loading view replaces the bar.
        if (!templateLoaded) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (fromWebPureProtocol) {
                progressBar.setVisibility(View.GONE);
                if (loadingView != null) {
                    loadingView.applyCode(111101);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            webView.loadUrl(requestUrl, templateParams);
        } else {
            // With a template the cached HTML is put into the view and the loading view is shown
            // in place of the progress bar.
            webModuleDelegate.loadHtmlIntoView(webView);

            if (loadingView != null) {
                loadingView.applyCode(111101);
                loadingView.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }


        // In web-pure mode, when all three views exist, a close button appears and the web view
        // stays invisible.
        if (WebViewController.getInstance().isWebPure()) {
            if (loadingView != null && leftCloseImage != null && progressBar != null) {
                leftCloseImage.setVisibility(View.VISIBLE);
                leftCloseImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
                webView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Acts only when there is no download handler or its state is -1, 2 or 3; any other state
     * ignores the call. An existing file for the page URL also stops it. Otherwise Wi-Fi, or the
     * allow flag with this URL already downloading, goes straight to the permission step, and any
     * other case asks first.
     */
    public void startDownload(boolean finish, String url) {
        if (downloadHandler == null
                || downloadHandler.getState() == -1
                || downloadHandler.getState() == 3
                || downloadHandler.getState() == 2) {
            if (StringUtils.isNotEmpty(this.url)) {
                DownloadApkInfo apkInfo = DownloadManager.getInstance().getSavedApkInfo(this.url);
                if (apkInfo != null && apkInfo.fileExists()) {
                    return;
                }
            }
            //检测是否在Wifi网络下
            boolean wifiEnabled = NetworkUtils.isWifi(appContext);

            if (wifiEnabled || (notPromptWithAllowDownload && downloadHandler.isDownloading(url))) {
                checkPermissionAndDownload(finish, url);
            } else {
                showWifiDownloadDialog(finish, url);
            }
        }
    }

    public void checkPermissionAndDownload(final boolean finish, String url) {
        // An empty URL falls back to the launch URL.
        final String finalUrl = StringUtils.isEmpty(url) ? this.url : url;
        int checkState = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean permissionGranted = (checkState == PackageManager.PERMISSION_GRANTED);
        if (!permissionGranted) {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String[] requests = {permission};
            // When storage permission is denied nothing happens; when granted, the download starts
            // and the page closes if finish is set, unless notFinishWithPromptDialog is set.
            PermissionResultReporter.getInstance().requestPermissions(appContext, requests, new PermissionCallback() {
                @Override
                public void onGranted() {
                    WebViewFragment.this.downloadFile(finalUrl);
                    if (!notFinishWithPromptDialog && finish) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onDenied(String s) {
                }
            });
        } else {
            WebViewFragment.this.downloadFile(finalUrl);
            if (!notFinishWithPromptDialog && finish) {
                getActivity().finish();
            }
        }
    }

    public void downloadFile(String url) {
        // Type 1 and origin currentUrl mark the download as one this page started.
        // onDownloadStatus later matches originUrl against the page URL. The saved APK info is
        // cleared so the button stops showing an older finished file.
        DownloadExtra extra = new DownloadExtra();
        extra.type = 1;
        extra.originUrl = currentUrl;
        if (downloadHandler != null) downloadHandler.setDownloadInfo(null);
        WebViewController.getInstance().getDownloadHelper().startDownload(url, extra, extraParams);
        ToastHelper.showToast(appContext, appContext.getResources().getString(R.string.quavolix_download_hint));
    }

    private void showWifiDownloadDialog(final boolean finish, final String url) {
        // When both flags are set, the download button itself can start the download later,
        // without finishing the page.
        if (notFinishWithPromptDialog && showWaitDownload) {
            downloadHandler.setClickAction(new DownloadButtonController.ClickAction() {
                @Override
                public void perform() {
                    String realUrl = StringUtils.isEmpty(url) ? WebViewFragment.this.url : url;
                    WebViewFragment.this.downloadFile(realUrl);
                }
            });
        }

        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getResources().getString(R.string.quavolix_wifi_download_title), getResources().getString(R.string.quavolix_wifi_download_hint));
        dialog.setContentPadding(40, 0, 20, 20);
        dialog.setContentGravity(3);
        dialog.setButtonOkText(R.string.confirm);
        dialog.setButtonCancelText(R.string.cancel);
        // Confirm downloads and finishes only if finish is set and notFinishWithPromptDialog is
        // not; cancel closes the page unless notFinishWithPromptDialog is set.
        dialog.setOnClickListener(new ConfirmDialog.RationaleDialogListener() {
            @Override
            public void onConfirm() {
                if (notFinishWithPromptDialog) {
                    checkPermissionAndDownload(false, url);
                } else {
                    checkPermissionAndDownload(finish, url);
                }
            }

            @Override
            public void onCancel() {
                if (!notFinishWithPromptDialog) {
                    getActivity().finish();
                }
            }
        });
        dialog.show();
    }

    //解析参数
    protected void parseArguments() {
        // Settings come from one of three sources. Call parameters give only url and title, and
        // the bundle stays null so the other bundle settings keep their defaults. Otherwise the
        // intent's url extra selects the intent extras, else the fragment arguments. A blocked URL
        // finishes the activity and returns early.
        try {
            Bundle extras = null;
            windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Intent intent = getActivity().getIntent();

            if (UriCallParams.hasCallParams(intent)) {
                String _url = UriCallParams.getParam(WebViewFragment.urlKey, getActivity().getIntent().getExtras());
                if (!StringUtils.isNull(_url)) {
                    url = _url;
                    titleUseWeb = true;
                    if (UrlFilter.isBlocked(url)) {
                        getActivity().finish();
                        return;
                    }
                }

                String _title = UriCallParams.getParam(WebViewFragment.titleKey, getActivity().getIntent().getExtras());
                if (!StringUtils.isNull(_title)) {
                    title = _title;
                }
            } else {
                url = intent.getStringExtra(WebViewFragment.urlKey);
                if (!StringUtils.isNull(url)) {
                    if (UrlFilter.isBlocked(url)) {
                        getActivity().finish();
                        return;
                    }
                    extras = intent.getExtras();
                } else {
                    extras = getArguments();
                    if (extras != null) {
                        url = extras.getString(WebViewFragment.urlKey);
                        if (!StringUtils.isNull(url)) {
                            if (UrlFilter.isBlocked(url)) {
                                getActivity().finish();
                                return;
                            }
                        }
                    }
                }
                if (extras != null) {
                    title = extras.getString(WebViewFragment.titleKey);
                    titleUseWeb = extras.getBoolean(WebViewFragment.titleUseWebKey, false);
                    ignoreNight = extras.getBoolean(WebViewFragment.isIgnoreNightKey, false);
                    freshEnabled = extras.getBoolean(WebViewFragment.isFreshKey, false);
                    showTitleBar = extras.getBoolean(WebViewFragment.showTitleBarKey, true);
                    showLeftCool = extras.getBoolean(WebViewFragment.showLeftCoolKey, true);
                    showBottomBar = extras.getBoolean(WebViewFragment.showBottomBarKey, false);
                    showHeaderHost = extras.getBoolean(WebViewFragment.showHeaderHostKey, false);
                    showBackArrowAsClose = extras.getBoolean(WebViewFragment.showBackArrowAsCloseKey, false);
                    showCloseButton = extras.getBoolean(WebViewFragment.showCloseButtonKey, true);

                    Serializable stat = extras.getSerializable(WebViewFragment.pageLoadKey);
                    if (stat instanceof PageLoadStatistics) {
                        pageLoadStatistics = (PageLoadStatistics) stat;
                    }
                    stat = extras.getSerializable(WebViewFragment.adPageLoadKey);
                    if (stat instanceof AdPageLoadStatistics) {
                        adPageLoadStatistics = (AdPageLoadStatistics) stat;
                    }
                }
            }

            // These three are read from the intent whatever the source of the other settings.
            showBackButton = intent.getBooleanExtra(WebViewFragment.showBackButtonKey, true);
            backFinishFlag = intent.getBooleanExtra(WebViewFragment.backFinishKey, false);
            skipCacheIfNotHit = intent.getBooleanExtra(WebViewFragment.skipCacheIfNotHitKey, false);
            // Share texts, navigation style and download behaviour are read only when a bundle was
            // chosen above; otherwise the field defaults remain.
            if (extras != null) {
                shareImageUrl = extras.getString(WebViewFragment.shareImageUrlKey);
                shareTitle = extras.getString(WebViewFragment.shareTitleKey);
                shareContent = extras.getString(WebViewFragment.shareContentKey);
                shareUrl = extras.getString(WebViewFragment.shareUrlKey);
                sharePageInfo = (SharePageInfo) extras.getSerializable(WebViewFragment.sharePageInfoKey);
                shareLocation = extras.getString(WebViewFragment.shareLocationKey);
                appStatics = extras.getString(WebViewFragment.appStaticsKey);
                navBarStyle = extras.getString(WebViewFragment.navBarStyleKey);

                hideNavBarBottomLine = extras.getInt(WebViewFragment.hideNavBarBottomLineKey);
                showLoadingIfNoNetwork = extras.getBoolean(WebViewFragment.showLoadingIfNoNetworkKey, true);
                handleLoadingView = extras.getBoolean(WebViewFragment.handleLoadingViewKey, true);

                finishIfClickBack = extras.getBoolean(WebViewFragment.finishIfClickBackKey, false);
                autoPlay = extras.getBoolean(WebViewFragment.autoPlayKey, true);
                downloadApkDirect = extras.getBoolean(WebViewFragment.downloadApkKey, false);
                notPromptWithAllowDownload = extras.getBoolean(WebViewFragment.notPromptWithAllowDownloadKey, false);
                notFinishWithPromptDialog = extras.getBoolean(WebViewFragment.notFinishWithPromptDialogKey, false);
                finishUiWhenUrlIsApk = extras.getBoolean(WebViewFragment.finishUiWhenUrlIsApkKey, true);

                showWaitDownload = extras.getBoolean(WebViewFragment.showWaitDownloadKey, false);
                extraParams = (WebViewParamsExtra) extras.getSerializable(WebViewFragment.extraDataKey);
                fromWebPureProtocol = extras.getBoolean(WebViewFragment.fromWebPureProtocolKey, false);
                // A missing key gives -1, the same value the field would otherwise pass on.
                embedJsStatistics = extras.getInt(WebViewFragment.embedJsStatisticsKey, -1);
            }
            if (url.contains("#top")) {//如果设置#top，则关闭页面使用backfinish
                backFinish = true;
            } else {
                backFinish = backFinishFlag;
            }

            String cId = UrlUtil.getQueryParameter(url, "cid");
            if (cId != null && cId.equals("7")) {
                backTwice = true;
            } else {
                backTwice = false;
            }
            if (!url.contains("imy_share=1") && StringUtils.isNull(shareUrl))
                shareEnabled = false;
            else
                shareEnabled = true;

            currentUrl = url;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWindowParams() {
        // A full-screen application window that takes no touch and no focus, so touches reach the
        // page beneath. It is translucent and placed at the bottom with a 10 pixel y offset.
        windowParams = new android.view.WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.y = 10;
    }

    /**
     * With ignoreNight the overlay is hidden and removed. With showMengbanOnly the in-layout image
     * follows night mode. Otherwise night mode adds the window overlay once and switches icons to
     * their night variants, and day mode removes the window. Exceptions are only printed.
     */
    protected void updateMengban() {
        try {
            if (ignoreNight) {
                if (mengbanView != null)
                    mengbanView.setVisibility(View.GONE);
                if (mengbanWindowView != null)
                    if (windowManager != null)
                        windowManager.removeView(mengbanWindowView);
            } else {
                if (showMengbanOnly) {
                    if (BizHelper.getInstance().isNightMode()) {
                        if (mengbanView != null)
                            mengbanView.setVisibility(View.VISIBLE);
                    } else {
                        if (mengbanView != null)
                            mengbanView.setVisibility(View.GONE);
                    }
                } else {
                    if (BizHelper.getInstance().isNightMode()) {
                        if (windowParams == null) {
                            initWindowParams();
                        }
                        if (mengbanWindowView == null) {
                            mengbanWindowView = SkinHelper.getInstance(getContext()).getLayoutInflater().inflate(R.layout.layout_webview_mengban, null);
                            mengbanWindowView.setBackgroundColor(getResources().getColor(R.color.light_web_mengban));
                        }

                        // Adds the view only while it has no parent, so repeated night mode
                        // updates attach the window once.
                        if (mengbanWindowView.getParent() == null)
                            windowManager.addView(mengbanWindowView, windowParams);
                        if (leftImage != null) {
                            if (showBackArrowAsClose) {
                                SkinManager.getInstance().setImageDrawable(leftImage, R.drawable.web_icon_close_an);
                            }
                        }
                        if (rightImage != null) {
                            SkinManager.getInstance().setImageDrawable(rightImage, R.drawable.icon_more_an);
                        }
                        if (backImage != null) {
                            SkinManager.getInstance().setImageDrawable(backImage, R.drawable.selector_btn_back_black);
                        }
                        if (forwardImage != null) {
                            SkinManager.getInstance().setImageDrawable(forwardImage, R.drawable.selector_btn_forward_black);
                        }

                    } else {
                        if (mengbanWindowView != null) {
                            windowManager.removeView(mengbanWindowView);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLeftCoolClick() {
        handleBackClick(false);
    }

    /**
     * Finishes at once when finishIfClickBack is set or the last load failed. Otherwise it hides
     * the keyboard, then skips login or welcome pages on the listed hosts. Then backFinish,
     * backTwice or the bridge-driven path below decides the outcome.
     */
    public void handleBackClick(final boolean bottomBarClick) {
        if (finishIfClickBack) {
            getActivity().finish();
            return;
        }
        if (jsController.loadFailed) {
            getActivity().finish();
            return;
        }
        try {
            //暂时隐藏键盘
            if (DeviceUtils.isInputMethodActive(appContext)) {
                DeviceUtils.hideSoftInput(getActivity());
            }
            try {
                String curUrl = webView.getUrl();
                if (webView.canGoBack()) {
                    // Once history exists, the close text replaces the left buttons, unless the
                    // close arrow is shown or the close button is disabled.
                    if (!showBackArrowAsClose && showCloseButton) {
                        closeText.setVisibility(View.VISIBLE);
                        if (leftButtonLayout != null) {
                            leftButtonLayout.setVisibility(View.GONE);
                        }
                    }
                    // The current URL is decoded before parsing; example: a path of "/login.htm"
                    // on a host ending in one of the listed domains makes the view go back past
                    // the login page instead.
                    Uri uri = Uri.parse(URLDecoder.decode(curUrl, "utf-8"));
                    String host = uri.getHost();
                    String scheme = uri.getScheme();
                    String path = uri.getPath();
                    String query = uri.getQuery();

                    //淘宝、天猫、支付宝的登录页不做普通回退
                    if ((path.contains("/login.") || path.contains("/welcome.")) && (host.contains(".taobao.com") || host.contains(".tmall.com") || host.contains(".alipay.com"))) {
                        webView.goBackSkippingLogin();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("handleClickBack() URLDecoder error");
            }
            final WebViewJsBridge bridge = webModuleManager.getBridge();
            Logger2.log("WebViewFragment-URI", "---->bBackFinish:" + backFinish + "--->bBackTwice:" + backTwice + "--->mWebView.canGoBack:" + webView.canGoBack() + "--->mBackCount:" + bridge.getBackCount2());
            if (backFinish) {
                getActivity().finish();
            } else if (backTwice) {
                if (webView.canGoBack())
                    webView.goBack();
                if (webView.canGoBack())
                    webView.goBack();
                JSBridgeDispatcher.getInstance().dispatchListener(webView, "onPageBack", "");
                JSBridgeDispatcher.getInstance().dispatchListener(webView, "onPageBack", "");
            } else {
                // For internal hosts the page's androidGetInfo function is called if it exists.
                // The bridge's finish flag, back count and payload are then read 250 ms later,
                // after that script has had a chance to run.
                if (HttpHostChecker.getInstance().isInternalHost(currentUrl)) {
                    webView.loadUrl("javascript:" + "if (typeof androidGetInfo !== \"undefined\") {" + " \n" + "  androidGetInfo();" + "\n" + "}");
                }
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Checks run in order: finish flag, back count 0 (only reset to -1),
                        // payload (opened through the router, then cleared), backFinish, then
                        // history steps. Example: back count 2 calls goBackOrFinish twice and
                        // resets to -1; a negative count takes one step.
                        if (bridge != null && bridge.isFinishActivity()) {
                            getActivity().finish();
                            return;
                        } else if (bridge != null && bridge.getBackCount2() == 0) {
                            Logger2.log("WebViewFragment-URI", " no need to do anything becausej of backcount=0");
                            bridge.setBackCount(-1);
                        } else if (bridge != null && !StringUtils.isNull(bridge.getPayload())) {
                            UriRouter.getInstance().open(bridge.getPayload());
                            bridge.setPayload("");
                        } else if (backFinish) {
                            getActivity().finish();
                        } else {
                            if (bridge.getBackCount2() > 0) {
                                for (int i = 0; i < bridge.getBackCount2(); i++) {
                                    goBackOrFinish(bottomBarClick);
                                }
                                bridge.setBackCount(-1);
                            } else {
                                goBackOrFinish(bottomBarClick);
                            }
                            onBackHandled();
                        }
                    }
                }, 250);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void goForward() {
        goForwardInternal();
    }

    /**
     * Steps forward only when history allows it; errors are only printed.
     */
    private void goForwardInternal() {
        try {
            if (webView != null) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Goes back one entry and sends onPageBack. At the first entry it finishes the activity,
     * except for a bottom bar click, which does nothing.
     */
    private void goBackOrFinish(boolean bottomBarClick) {
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                JSBridgeDispatcher.getInstance().dispatchListener(webView, "onPageBack", "");
            } else {
                if (getActivity() != null) {
                    if (!bottomBarClick)
                        getActivity().finish();
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void onBackHandled() {

    }

    /**
     * Hides both the inherited titleBar and titleBar2.
     */
    public void hideTitleBar() {
        if (titleBar != null)
            titleBar.setVisibility(View.GONE);
        if (titleBar2 != null)
            titleBar2.setVisibility(View.GONE);
    }

    /**
     * Found in initTitleBar and hidden in handleBackClick when the close text takes its place.
     */
    public View leftButtonLayout = null;

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Posts a share statistics event with the plan, position, ordinal and extra params of the page
     * statistics, the fixed type and action 1, and the shared URL. It does nothing without
     * statistics or with an empty URL.
     */
    static void sendShareStatistics(PageLoadStatistics pls, String fromUrl) {
        if (pls != null && !TextUtils.isEmpty(fromUrl)) {
            JSONObject value = new JSONObject();
            try {
                value.put("plan_id", pls.planid);
                value.put("position", pls.position);
                value.put("ordinal", pls.ordinal);
                value.put("extraparam", pls.getExtraParam());
                value.put("type", 1);
                value.put("action", 1);
                value.put("url", fromUrl);
            } catch (JSONException e) {
            }
            EventBus.getDefault().post(new PageLoadEvent(WebViewStatisticsType.SHARE, value.toString()));
        }
    }

    /**
     * Read from the arguments; when present it takes priority over the separate share fields for
     * the share text button.
     */
    SharePageInfo sharePageInfo;

    @Override
    public void onDownloadStatus(final DownloadStatus status, DownloadConfig config, WebViewParamsExtra params) {
        if (downloadHandler == null
                || config == null
                || config.object == null
                || !(config.object instanceof DownloadExtra))
            return;
        DownloadExtra extra = (DownloadExtra) config.object;
        if (!extra.isLastApk || !extra.originUrl.equalsIgnoreCase(url)) //不是上一次下载的apk，无需处理。
            return;

        // On completion the saved APK info is reloaded, so the button can switch to the finished
        // file.
        if (status == DownloadStatus.DOWNLOAD_COMPLETE) {
            DownloadApkInfo apkInfo = DownloadManager.getInstance().getSavedApkInfo(url);
            downloadHandler.setDownloadInfo(apkInfo);
        }

        downloadHandler.onDownloadChanged(status, config, url);
    }

    /**
     * Without a stored record for the URL the handler is still called with null status and config,
     * so it can reset to its idle state.
     */
    private void refreshDownloadStatus() {
        DownloadStatus status = null;
        DownloadConfig config = null;
        if (downloadHandler != null) {
            if (StringUtils.isNotEmpty(url)) {
                DownloadRecord record = DownloadManager.getInstance().getRecord(url);
                if (record != null) {
                    status = record.status;
                    config = record.config;
                }
            }
            downloadHandler.onDownloadChanged(status, config, url);
        }

    }

    public View getBottomBar() {
        return bottomBar;
    }
}
