/*
 * Drives a web view's page lifecycle: it decides whether each navigation stays in the view, is
 * routed in-app, opens in an external app or becomes an APK download, and it serves subresources
 * from template files or a local resource cache before falling back to the network.
 * shouldOverrideUrlLoading filters navigations, while both shouldInterceptRequest forms funnel
 * into interceptRequest, which tries ad statistics, module template files and then
 * handleCachedResource. onPageStarted and onPageFinished bracket each load: they toggle the
 * loading view, placeholder and web view visibility, post EventBus messages, send page-load
 * statistics and inject the JS bridge. onReceivedError sets flags that onPageFinished reads and
 * then clears, so an error only shows if its callback comes before the finish callback.
 */
package com.oblatia.framework.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.download.DownloadApkInfo;
import com.oblatia.framework.download.DownloadExtra;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.http.HttpHostChecker;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionResultReporter;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.event.PageLoadEvent;
import com.oblatia.framework.ui.event.WebViewStatisticsType;
import com.oblatia.framework.ui.header.HeaderUrlHelper;
import com.oblatia.framework.ui.protocol.StatisticsFactory;
import com.oblatia.framework.ui.util.TmallUrlChecker;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.cache.WebResourceCache;
import com.oblatia.framework.ui.webview.cache.WebViewUrlChecker;
import com.oblatia.framework.ui.webview.d.WebModuleUtils;
import com.oblatia.framework.ui.webview.prefetch.PrefetchResourcesManager;
import com.oblatia.framework.ui.webview.protocol.WebViewUrlInterceptor;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.util.UrlUtils;
import com.oblatia.framework.ui.webview.webmodule.WebModuleLoader;
import com.oblatia.framework.ui.widgets.dialog.ConfirmDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class QuavolixWebViewClient extends WebViewClient {
	private static final String TAG = "webview-QuavolixWebViewClient";
	/**
	 * 页面上是否加载出错
	 */
	public boolean loadFailed = false;
	/**
	 * 是否可以拦截请求
	 */
	private boolean interceptEnabled = true;
	/**
	 * 当前地址
	 */
	public String currentUrl;
	/**
	 * Used as the context for dialogs, toasts, permission requests, external intents and cache
	 * access, so those paths need it to be non-null.
	 */
	public Activity activity;
	/**
	 * 访问URL列表
	 */
	private Set<String> visitedUrls = new LinkedHashSet<>();
	/**
	 * webView
	 */
	private WebView webView;
	/**
	 * Starts true and is only ever cleared, by onReceivedError; reportPageEnd turns it into the
	 * status field, 1 or 0.
	 */
	private boolean loadSucceeded = true;
	/**
	 * webview页面加载统计
	 */
	private PageLoadStatistics pageLoadStats;
	/**
	 * 广告页面加载统计
	 */
	private AdPageLoadStatistics adLoadStats;
	/**
	 * 是否开始页面统计
	 */
	private boolean statsStarted = true;

	/**
	 * Passed to the statistics implementation; when there are no ad statistics, a value of 1
	 * allows bridge injection in isBridgeDisabled.
	 */
	private int sourceType;
	/**
	 * 加载url
	 */
	private String loadedUrl;

	/**
	 * One-shot flag: doUpdateVisitedHistory clears the back stack on the next history update and
	 * then resets it.
	 */
	private boolean needClearHistory = false;
	/**
	 * 是否离线模式
	 */
	private boolean offlineMode = false;
	/**
	 * 页面级别缓存是否开启
	 */
	private boolean pageCacheEnabled = true;

	/**
	 * 加载失败时是否显示错误页面
	 */
	private boolean showErrorPage = true;

	/**
	 * 占位图
	 */
	private ImageView placeholderImage;
	/**
	 * loadingview
	 */

	private LoadingView loadingView;

	private Fragment hostFragment;
	private WebModuleLoader webModule;
	/**
	 * Maps a subresource URL to a local template file found by WebModuleUtils for a non-file
	 * referer. Only hits are stored, so a miss is looked up again on every request. It is a
	 * concurrent map because request interception callbacks fill it.
	 */
	private Map<String, String> templateCache = new ConcurrentHashMap<>();
	private boolean keepTitle;
	private PullToRefreshLinearlayoutView refreshView;
	private TextView titleView;
	private boolean showProviderHint;
	private TextView tipView;
	private ImageView backButton;

	private boolean hideProgressBar;
	private boolean hideLoading = false;
	private boolean tipVisible;

	public void setHideProgressBar(boolean hideProgressBar) {
		this.hideProgressBar = hideProgressBar;
	}

	public void setHideLoading(boolean hideLoading) {
		this.hideLoading = hideLoading;
	}

	public void setTipVisible(boolean tipVisible) {
		this.tipVisible = tipVisible;
	}

	/**
	 * Receives canGoBack and canGoForward after each finished page.
	 */
	private ViewPairToggler pageListener = null;

	/**
	 * Optional download button controller. Its state gates handleApkDownload, and
	 * showWifiDownloadDialog can give it a deferred click action.
	 */
	private DownloadButtonController downloadListener = null;
	/**
	 * When set, canInjectBridge allows the bridge for any page host.
	 */
	private boolean bridgeEnabled;
	/**
	 * mobileDownloadAllowed lets a URL that the controller reports as downloading continue without
	 * Wi-Fi. The other two flags together arm the controller's click action in
	 * showWifiDownloadDialog.
	 */
	private boolean mobileDownloadAllowed;
	private boolean confirmOnMobile;
	private boolean resumeDownload;

	public WebViewParamsExtra getParamsExtra() {
		return paramsExtra;
	}

	public void setParamsExtra(WebViewParamsExtra paramsExtra) {
		this.paramsExtra = paramsExtra;
	}

	/**
	 * 扩展参数
	 */
	private WebViewParamsExtra paramsExtra;
	public boolean isBridgeEnabled() {
		return bridgeEnabled;
	}

	public void setBridgeEnabled(boolean bridgeEnabled) {
		this.bridgeEnabled = bridgeEnabled;
	}
	public boolean isPageCacheEnabled() {
		return pageCacheEnabled;
	}

	public void setPageCacheEnabled(boolean pageCacheEnabled) {
		this.pageCacheEnabled = pageCacheEnabled;
	}

	public boolean isMobileDownloadAllowed() {
		return this.mobileDownloadAllowed;
	}

	public void setMobileDownloadAllowed(boolean allowed) {
		this.mobileDownloadAllowed = allowed;
	}

	public boolean isConfirmOnMobile() {
		return this.confirmOnMobile;
	}

	public void setConfirmOnMobile(boolean confirm) {
		this.confirmOnMobile = confirm;
	}

	public boolean isResumeDownload() {
		return this.resumeDownload;
	}

	public void setResumeDownload(boolean resume) {
		this.resumeDownload = resume;
	}

	public boolean isOfflineMode() {
		return offlineMode;
	}

	/**
	 * 是否是离线模式
	 *
	 * @param isOffline
	 */
	public void setOfflineMode(boolean isOffline) {
		this.offlineMode = isOffline;
	}

	public ImageView getPlaceholderImage() {
		return placeholderImage;
	}

	/**
	 * 设置占位图
	 *
	 * @param placeholderImage
	 */
	public void setPlaceholderImage(ImageView placeholderImage) {
		this.placeholderImage = placeholderImage;
	}

	public void setHostFragment(Fragment fragment) {
		this.hostFragment = fragment;
	}

	public void setWebModule(WebModuleLoader webModule) {
		this.webModule = webModule;
	}
    public String getLoadedUrl() {
		return loadedUrl;
	}

	public boolean isShowErrorPage() {
		return showErrorPage;
	}

	public void setShowErrorPage(boolean showErrorPage) {
		this.showErrorPage = showErrorPage;
	}

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void setLoadedUrl(String loadedUrl) {
		this.loadedUrl = loadedUrl;
	}

	public void setTipView(TextView tipView) {
		this.tipView = tipView;
	}

	public void setBackButton(ImageView backButton) {
		this.backButton = backButton;
	}

	/**
	 * Base constructor that every other constructor chains to. The intercept switch is copied from
	 * WebViewController only here, and shouldCacheRequest may later turn it off for this client.
	 */
	public QuavolixWebViewClient(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		this.statsStarted = true;
		interceptEnabled = WebViewController.getInstance().isEnabled();
	}

	public QuavolixWebViewClient(Activity activity, WebView webView, LoadingView loadingView) {
		this(activity, webView);
		this.loadingView = loadingView;
	}

	public QuavolixWebViewClient(Activity activity, WebView webView, LoadingView loadingView,
								PullToRefreshLinearlayoutView refreshView, TextView titleView) {
		this(activity, webView);
		this.loadingView = loadingView;
		this.refreshView = refreshView;
		this.titleView = titleView;
	}

	/**
	 * Supplying page-load statistics turns on route tracking and the start and end reports.
	 */
	public QuavolixWebViewClient(Activity activity, WebView webView, LoadingView loadingView,
								PullToRefreshLinearlayoutView refreshView, TextView titleView,
			PageLoadStatistics pageLoadStatistics) {
		this(activity, webView, loadingView, refreshView, titleView);
		this.pageLoadStats = pageLoadStatistics;
	}

	public QuavolixWebViewClient(Activity activity, WebView webView, LoadingView loadingView,
								PullToRefreshLinearlayoutView refreshView, TextView titleView,
			PageLoadStatistics pageLoadStatistics, AdPageLoadStatistics adLoadStatics) {
		this(activity, webView, loadingView, refreshView, titleView);
		this.pageLoadStats = pageLoadStatistics;
		this.adLoadStats = adLoadStatics;
	}

	public QuavolixWebViewClient(Activity activity, WebView webView, LoadingView loadingView,
								PullToRefreshLinearlayoutView refreshView, TextView titleView,
			PageLoadStatistics pageLoadStatistics, AdPageLoadStatistics adLoadStatics, int sourceType) {
		this(activity, webView, loadingView, refreshView, titleView);
		this.pageLoadStats = pageLoadStatistics;
		this.adLoadStats = adLoadStatics;
		this.sourceType = sourceType;
	}


	/**
	 * Cancels the load on any certificate error unless the app channel equals "201"; for that
	 * channel the default handling applies. Any exception is printed and swallowed, and the
	 * handler is then left untouched.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
		try {
			Logger2.log(TAG, "onReceivedSslError sslError-------->:" + sslError.toString());
			if (!ChannelUtil.getChannel(activity).equalsIgnoreCase("201")) {
				handler.cancel();// 证书校验失败时不继续加载
			} else {
				super.onReceivedSslError(view, handler, sslError);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		// Set before anything else, so the page-end report gets status 0 even if the rest of this
		// method returns early or throws.
		loadSucceeded = false;
		super.onReceivedError(webView, errorCode, description, failingUrl);
		try {
			// A failed load of the in-app share URL is handed to the router instead of being
			// treated as an error, so loadFailed stays unset and no error state is shown.
			if (!StringUtils.isNull(failingUrl) && failingUrl.contains("oblatia:///share/do")) {
				UriRouter.getInstance().handleUrl(failingUrl);
				return;
			}
			loadFailed = true;
			Logger2.log(TAG, "onReceivedError errorCode-------->:" + errorCode + "------>description：" + description + "   failingUrl: " + failingUrl);
			// When a loaded web module renders the page, the loading helper is not told about the
			// failure. Otherwise it receives the failure together with the showErrorPage and page
			// cache flags.
			if (!(webModule != null && webModule.isLoaded())) {
				WebViewLoadingHelper.getInstance().updateLoadingState(activity, isShowErrorPage(), isPageCacheEnabled(), loadFailed, loadingView, "");
			}
            // The web view and the pull-to-refresh container are shown only when a loading view
            // exists and is not visible. If the loading view is visible, both are hidden, and
            // without a loading view neither one changes.
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                if (this.webView != null)
                    this.webView.setVisibility(View.VISIBLE);
                if (refreshView != null)
                    refreshView.setVisibility(View.VISIBLE);
            } else {
                if (loadingView != null) {
                    if (this.webView != null)
                        this.webView.setVisibility(View.GONE);
                    if (refreshView != null)
                        refreshView.setVisibility(View.GONE);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	    super.doUpdateVisitedHistory( view,  url,  isReload);
	    Logger2.log(TAG,"doUpdateVisitedHistory:"+url+"==>isReload:"+isReload);
        // The flag is reset before clearing, so only the first history update after
        // setNeedClearHistory(true) clears the history.
        if (isNeedClearHistory()) {
			setNeedClearHistory(false);
			view.clearHistory();
        }
    }

	/**
	 * Prefers the last http URL recorded by setCurrentUrl and falls back to the view's own URL
	 * only while none has been recorded.
	 */
	public String getCurrentUrl(WebView webView) {
		if (StringUtils.isNull(currentUrl) && webView != null) {
			return webView.getUrl();
		}
		return currentUrl;
	}

	public void setCurrentUrl(String url) {
		// Null, empty and non-http values are ignored, so custom schemes and about:blank never
		// replace the recorded URL; https passes because it starts with "http".
		if (!StringUtils.isNull(url) && url.startsWith("http")) {
			this.currentUrl = url;
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);

		// Every subresource load is reported to the statistics implementation from
		// ProtocolInterpreter, along with the ad statistics, source type and loaded URL.
		ProtocolInterpreter.getDefault().create(StatisticsFactory.class)
					.onLoadResource(view, adLoadStats, sourceType, loadedUrl);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Recorded before any filtering, so blocked and routed URLs also appear in the url_routes
		// of the page-end report.
		if (pageLoadStats != null) {
			visitedUrls.add(url);
		}
		try {
			// This is a substring test, so a URL with "about:blank" anywhere in it is swallowed,
			// not only the blank page itself.
			if (url.contains("about:blank")) {
				return true;
			}
			setCurrentUrl(url);
			Logger2.log(TAG, "---->shouldOverrideUrlLoading:" + url);
			if (WebViewController.getInstance().getManager().isBlackListUrl(url)) {
				Logger2.log(TAG, "---->黑名单链接：" + url);
				return true;
			}
			// Also a substring test: a URL with ".apk" in a query parameter goes to the download
			// flow and never loads.
			if (url.contains(".apk")) { // 下载apk
				handleApkDownload(url);
				return true;
			}
			try {
				// The router sees the URL before the interceptor. When the router consumes the
				// URL, share statistics are checked. If the router throws, the URL falls through
				// to the remaining checks.
				boolean intercept = UriRouter.getInstance().handleUrl(url);
				if (intercept) {
					handleStatisticsUrl(url);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A false result from shouldIntercept stops the load here, and only URLs for which it
			// returns true reach the later checks. A new interceptor is built for every
			// navigation.
			boolean handled = new WebViewUrlInterceptor(activity, webView, loadingView, refreshView, titleView)
					.shouldIntercept(activity, url);
			if (!handled) {
				Logger2.log(TAG, "---->shouldOverrideUrlLoading：" + handled);
				return true;
			}
			// Share URLs come from the scripts injected in onPageFinished and carry URL-encoded
			// JSON. The decoded text, with TaeShareHelper.SHARE_SCHEME removed, goes with the page
			// URL to TaeShareHelper.appendItemParams, and the result is passed to the lifecycle
			// callback. The URL is consumed even if decoding fails.
			if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {
				try {
					url = URLDecoder.decode(url, "UTF-8");
					WebViewDO webViewDO = new WebViewDO();
					webViewDO.setUrl(view.getUrl());
					webViewDO.setObject(TaeShareHelper.appendItemParams(url.replace(TaeShareHelper.SHARE_SCHEME, ""), view.getUrl()));
					WebViewLifecycleCallback callback = WebViewController.getInstance().getCallbacks();
					if (callback != null) {
						callback.initWebView(activity, webViewDO);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return true;
			}
			WebViewManager manager = WebViewController.getInstance().getManager();
			// A non-empty server-provided scheme list takes over: only URLs that start with one of
			// its schemes open externally, and other non-http schemes fall through to the default
			// loader. With no list, every scheme other than http(s) and file is sent out.
			if (manager != null && manager.getInterceptSchemes() != null && manager.getInterceptSchemes().size() > 0) {
				Logger2.log(TAG, "服務端控制scheam拦截");
				for (String scheme : manager.getInterceptSchemes()) {
					if (scheme != null && url.startsWith(scheme)) {
						openUrlInBrowser(url);
						return true;
					}
				}
			} else {
				Logger2.log(TAG, "暴力拦截");
				if (!url.startsWith("http") && !url.startsWith("file")) {
					openUrlInBrowser(url);
					return true;
				}
			}
			if (WebViewController.getInstance().getManager().isBlackListUrl(url)) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Starts an ACTION_VIEW intent for the URL unless three things all hold: the source page is
	 * blacklisted, the URL matches no router scheme, and the URL is not http or file. The source
	 * page is loadedUrl, or the view's original URL when loadedUrl is null. If the blacklist check
	 * throws, the intent is still started. If no activity handles it, the exception is printed and
	 * ignored.
	 */
	public void openUrlInBrowser(String url) {
		try {
			boolean isQuavolixSchema = false;
			List<String> mKingKongScheams = UriRouter.getInstance().getSchemes();
			if (mKingKongScheams != null) {
				for (String scheme : mKingKongScheams) {
					// Substring match: any router scheme appearing anywhere in the URL marks it as
					// in-app.
					if (url.contains(scheme)) {
						isQuavolixSchema = true;
						break;
					}
				}
			}
			// 拦截黑名单链接
			try {
				String sourceUrl = loadedUrl == null ? webView.getOriginalUrl() : loadedUrl;
				boolean isAtBlackList = WebViewController.getInstance().getManager().isAtBlackList(sourceUrl);
				if (!isQuavolixSchema && !url.startsWith("http") && !url.startsWith("file") && isAtBlackList) {
					Logger2.log(TAG, "---->loadUrl黑名单链接：isQuavolixSchema：" + isQuavolixSchema + "--》url：" + url + "==》isAtBlackList:"
							+ isAtBlackList);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Intent callSystemIntent = new Intent(Intent.ACTION_VIEW);
			callSystemIntent.setData(Uri.parse(url));
			activity.startActivity(callSystemIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void handleApkDownload(String url) {
		// Continues only when there is no controller or its state is -1, 3 or 2; any other state
		// ignores the request. An APK already saved on disk for this URL is not downloaded again.
		// On Wi-Fi the download starts at once. On mobile data it starts at once only if mobile
		// downloads are allowed and the controller reports this URL as downloading; otherwise a
		// confirmation dialog is shown.
		if (downloadListener == null || downloadListener.getState() == -1
				|| downloadListener.getState() == 3
				|| downloadListener.getState() == 2) {
			if (StringUtils.isNotEmpty(url)) {
				DownloadApkInfo info = DownloadManager.getInstance().getSavedApkInfo(url);
				if (info != null && info.fileExists()) {
					return;
				}
			}

			if (NetworkUtils.isWifi(activity) || (mobileDownloadAllowed && downloadListener != null && downloadListener.isDownloading(url))) {
				startDownloadWithPermission(url);
			} else {
				showWifiDownloadDialog(url);
			}
		}
	}

	// Check permission and start download
	public void startDownloadWithPermission(final String url) {
		// Without WRITE_EXTERNAL_STORAGE, the download waits for the permission result, and a
		// denial drops the request without feedback.
		boolean hasPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if (!hasPermission) {
			String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
			PermissionResultReporter.getInstance().requestPermissions(activity, permissions, new PermissionCallback() {
				@Override
				public void onGranted() {
					downloadFile(url);
				}

				@Override
				public void onDenied(String permission) {
				}
			});
		} else{
			downloadFile(url);
		}
	}

	public void downloadFile(String url) {
		// The download carries type 1 and the current page URL in DownloadExtra, along with
		// paramsExtra. The controller's APK info is reset to null first, and a toast confirms that
		// the download has started.
		DownloadExtra extra = new DownloadExtra();
		extra.type = 1;
		extra.originUrl = loadedUrl;

		if (downloadListener != null) {
			downloadListener.setDownloadInfo((DownloadApkInfo) null);
		}

		WebViewController.getInstance().getDownloadHelper().startDownload(url, extra,getParamsExtra());
		ToastHelper.showToast(activity, activity.getResources().getString(R.string.quavolix_download_hint));
	}

	public void setDownloadListener(DownloadButtonController l) {
		this.downloadListener = l;
	}

	private void showWifiDownloadDialog(final String url) {
		// With confirmOnMobile and resumeDownload both set, the controller's button is armed to
		// call downloadFile directly, independently of the dialog below.
		if (confirmOnMobile && resumeDownload && downloadListener != null) {
			downloadListener.setClickAction(new DownloadButtonController.ClickAction() {
				@Override
				public void perform() {
					downloadFile(url);
				}
			});
		}

		// The title and body say the device is not on Wi-Fi and ask for confirmation. Confirming
		// goes through the permission check; cancelling does nothing.
		ConfirmDialog dialog = new ConfirmDialog(activity, "应用下载", "您当前为非WIFI环境，点击确认继续下载。");
		dialog.setContentPadding(40, 0, 20, 20);
		dialog.setContentGravity(3);
		dialog.setButtonOkText(R.string.confirm);
		dialog.setButtonCancelText(R.string.cancel);
		dialog.setOnClickListener(new ConfirmDialog.RationaleDialogListener() {
			@Override
			public void onConfirm() {
				startDownloadWithPermission(url);
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show();
	}


	/**
	 * 是否缓存当前请求
	 *
	 * @param url
	 * @return
	 */
	public boolean shouldCacheRequest(String url, WebResourceRequest request) {
		// Decides whether a subresource is served through handleCachedResource. Only GET requests
		// for static resources that isUncacheable accepts qualify. If the loaded page's host is
		// not an own host, the resource also has to be held by PrefetchResourcesManager for that
		// page. Example: a GET for a script on an own-host page returns true, and the same request
		// from another host's page returns false unless it was prefetched.
		boolean ret;
		try {
			if (!interceptEnabled) {
				return false;
			}
			// Turning interceptEnabled off lasts for the rest of this client's life: after one URL
			// containing "imycache_off" or matching the whitelist, no later request is cached
			// either.
			if (url.contains("imycache_off")) {
				interceptEnabled = false;
				return false;
			}
			// A null request, as on the pre-API-21 path, counts as a GET.
			if (request == null || request.getMethod().equalsIgnoreCase("get")) {
			} else { // 非get请求不进行拦截
				return false;
			}
			if (WebViewController.getInstance().matchesWhitelist(url)) {
				interceptEnabled = false;
				return false;
			}
			if (isUncacheable(url, request) || !UrlUtils.isStaticResource(url)) {
				return false;
			}
			// 第三方的请求，只有在 PrefetchResourcesManager 中有缓存时才拦截
			String originUrl = loadedUrl == null ? webView.getOriginalUrl() : loadedUrl;
			// The page origin is loadedUrl, or the view's original URL when loadedUrl is null.
			boolean isThirdUrl = false;
			if (HttpHostChecker.getInstance().isOwnHost(originUrl)) {
				isThirdUrl = false;
			} else {
				isThirdUrl = true;
			}
			boolean needIntercept = PrefetchResourcesManager.getInstance().isResourceCached(originUrl, url);
			Logger2.log(TAG, "canInterceptRequest  isThirdUrl : " + isThirdUrl + " , needIntercept : " + needIntercept + " , url : " + url);
			if (isThirdUrl && !needIntercept) {
				return false;
			}

			ret = true;
			if (url.contains("imycache_on")) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return ret;
	}

	/**
	 * 是否不拦截该请求
	 *
	 * @param url
	 * @return
	 */
	public static boolean isUncacheable(String url, WebResourceRequest request) {
		// Returns true when a request must bypass the cache: empty or scheme-less URLs, the
		// "imycache_off" marker, an ajax query parameter equal to 1, POST requests, requests with
		// an X-Requested-With header, and non-static resources. Example: "a.js?ajax=1" is
		// uncacheable, while a plain GET for "a.js" without that header falls through to the
		// static resource check.
		if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null) {
			return true;
		}
		if (url.contains("imycache_off")) {
			return true;
		}
		Map<String, String> argsMap = UrlUtils.parseQueryParams(Uri.parse(url));
		// ajax=1 的请求不缓存
		if (argsMap.get("ajax") != null && StringUtils.toInt(argsMap.get("ajax")) == 1) {
			return true;
		}
		if (request != null) {
			if (request.getMethod().equalsIgnoreCase("post")) { // post请求不拦截
				return true;
			}
			if (request.getRequestHeaders().get("X-Requested-With") != null) { // ajax请求不拦截
				return true;
			}
		}
		return !UrlUtils.isStaticResource(url);

	}

	/**
	 * On API 21 and above this form hands off to the default, so only the request form runs
	 * interceptRequest. Below 21 it runs interceptRequest with no request, which skips the method,
	 * header and referer checks.
	 */
	@TargetApi(11)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (Build.VERSION.SDK_INT >= 21) {
			return super.shouldInterceptRequest(view, url);
		} else {
			return interceptRequest(url, view, null);
		}
	}


	@TargetApi(21)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		// Passes the request along so interceptRequest can also read the method and the Referer
		// header.
		return interceptRequest(request.getUrl().toString(), view, request);
	}

	/**
	 * Returns null when the file is missing or cannot be opened, which lets the caller try the
	 * next source. The opened stream is handed to the response rather than closed here.
	 */
	private WebResourceResponse loadResponseFromFile(String url, String file) {
		File pathFile = new File(file);
		if (pathFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(pathFile);
				if (fis != null) {
					return buildCachedResponse(url, fis);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private WebResourceResponse loadLocalResponse(String referer, String url) {
		try {
			WebResourceResponse result = loadResponseFromFile(url, Uri.parse(url).getPath());
			if (result != null) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private WebResourceResponse interceptRequest(String url, WebView view, WebResourceRequest request) {
		WebResourceResponse response = null;
		url = HeaderUrlHelper.processUrl(url);

		prepareUrl(url);
		Logger2.log("webviewmodule","loadrequest start"+System.currentTimeMillis());
		/** 广告统计验证 **/
		response = ProtocolInterpreter.getDefault().create(StatisticsFactory.class).shouldInterceptRequest(url, adLoadStats, sourceType);

		if (response == null) {
			// 模版文件资源加载
			try {
				if (webModule != null && webModule.isLoaded() && StringUtils.startsWith(url, "file://")) {
					response = loadLocalResponse(url, url);
					if (response != null) {
						Logger2.log(TAG, "加载模板的缓存");
						return response;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (webModule != null && webModule.isLoaded() && request != null) {
				// 模版文件资源加载
				String referer = request.getRequestHeaders().get("Referer");
				// An http page rendered from a template requests assets by their remote URL, and
				// the referer tells WebModuleUtils which local files to search. This step needs a
				// request, so it never runs below API 21.
				if (!StringUtils.isEmpty(referer)) {
					if (StringUtils.startsWith(referer, "file://")) {
						response = loadLocalResponse(referer, url);
						if (response != null) {
							Logger2.log(TAG, "加载模板的缓存");
							return response;
						}
					} else {
						String cacheFile = templateCache.get(url);
						if (StringUtils.isEmpty(cacheFile)) {
							cacheFile = WebModuleUtils.getInstance().findLocalFile(activity, referer, request.getUrl());
							if (cacheFile != null) {
								templateCache.put(url, cacheFile);
							}
						}
						if (cacheFile != null) {
							response = loadResponseFromFile(url, cacheFile);
							if (response != null) {
								Logger2.log(TAG, "加载模板的缓存");
								return response;
							}
						}
					}
				}
			}

			// 常规资源加载
			Logger2.log(TAG, "加载原始的缓存");
			// Requests that shouldCacheRequest rejects go to the default implementation that
			// matches the callback form that arrived.
			if (!shouldCacheRequest(url, request)) {
				if (request == null) {
					response = super.shouldInterceptRequest(view, url);
				} else {
					response = super.shouldInterceptRequest(view, request);
				}
			} else {
				response = handleCachedResource(url, view, request);
			}
		}
		return response;
	}


	private void prepareUrl(String url) {
	}

	public WebResourceResponse handleCachedResource(String url, WebView view, WebResourceRequest request) {
		// Serves from the resource cache, downloading into it on a miss unless offline mode is on.
		// Returns null when the cache config is disabled or when an exception occurs. When no
		// stream can be obtained, it defers to the default implementation. Having no network only
		// adds a log line, and the download is still attempted.
		try {
			if (!WebViewUrlChecker.getInstance().getConfig().enabled) {
				return null;
			}
			url = WebResourceCache.normalizeUrl(url);
			Context context = activity.getApplicationContext();
			InputStream in = WebResourceCache.getInstance(context).openStream(url);
			if (in == null) {
				Logger2.log(TAG, "没有命中资源=>urlString : " + url);
				if (!isOfflineMode()) {
					if (!NetworkUtils.isNetworkAvailable(context)) {
						Logger2.log(TAG, "cache is null And network fail,url=" + url);
					}
					Logger2.log(TAG, "没有命中资源,进行下载=>>" + url);
					in = openCacheStream(context, url);
				}
			} else {
				Logger2.log(TAG, "有命中文件资源 url:" + url);
			}
			if (in == null) {
				if (request == null) {
					return super.shouldInterceptRequest(view, url);
				}
				return super.shouldInterceptRequest(view, request);
			}

			return buildCachedResponse(url, in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public InputStream openCacheStream(Context context, String url) {
		return loadCachedStream(context, url);
	}

	public InputStream loadCachedStream(Context context, String url) {
		// Uncacheable URLs return null, so handleCachedResource then falls back to the default
		// loader.
		if (!isUncacheable(url, null)) {
			return WebResourceCache.getInstance(context).download(url);
		}
		return null;
	}

	public WebResourceResponse buildCachedResponse(String url, InputStream in) {
		// The MIME type comes from the URL via UrlUtils, and the charset is always UTF-8. The
		// Access-Control-Allow-Origin: * header lets pages from any origin read the cached
		// response.
		Logger2.log("webviewmodule","getResponseFromIn"+System.currentTimeMillis());

		Logger2.log(TAG, "handleInterceptRequest 命中资源=>>" + url);
		String mimeType = UrlUtils.getMimeType(url);
		WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", in);
		Map<String, String> responseHeaders = response.getResponseHeaders();
		if (responseHeaders == null) {
			responseHeaders = new HashMap<>();
			response.setResponseHeaders(responseHeaders);
		}
		responseHeaders.put("Access-Control-Allow-Origin", "*");

		return response;
	}

	/**
	 * Subclasses can return false to keep onPageFinished from binding the web module to the view.
	 */
	protected boolean allowModuleLoad() {
		return true;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);

		if (pageListener != null) {
			if (webView != null) {
				pageListener.setEnabledState(webView.canGoBack(), webView.canGoForward());
			}
		}

		Logger2.log(TAG, "onPageFinished");
		// Writes the static flag on WebViewController, which every client shares, not this
		// instance's interceptEnabled field.
		WebViewController.interceptEnabled = false;
		if (this.webView instanceof CustomWebView) {
			((CustomWebView) this.webView).setPageFinished(true);
		}

		Logger2.log(TAG, "MethodMonitor:onPageFinished(WebView view, String url).");


		if (webModule != null && allowModuleLoad()) {
			webModule.bindWebView(this.webView);
		}

		this.webView.requestFocus();

		// Registers the host fragment with EventBus on first need so that it receives the messages
		// posted below.
		if (hostFragment != null && !EventBus.getDefault().isRegistered(hostFragment)) {
			EventBus.getDefault().register(hostFragment);
		}

		// Posts message 9 when the view can go back and 10 otherwise, then 103 after every
		// finished page.
		if (this.webView.canGoBack()) {
			EventBus.getDefault().post(new WebViewMessage(9));
		} else {
			EventBus.getDefault().post(new WebViewMessage(10));
		}

		EventBus.getDefault().post(new WebViewMessage(103));

		// Only the first start/finish cycle is reported. The final URL joins the route list, the
		// end report is sent, and pageLoadStats is dropped, so later pages produce no statistics.
		// statsStarted being false means onPageStarted already sent the start report.
		if (pageLoadStats != null && !statsStarted) {
			visitedUrls.add(url);
			reportPageEnd();
			pageLoadStats = null;
			statsStarted = true;
			visitedUrls.clear();
		}

		try {
			Logger2.log(TAG, "-->onPageFinished isError:" + loadFailed);
			boolean isUseModule = false;
			boolean apiHasData = false;
			if (webModule != null) {
				isUseModule = webModule.isLoaded();
				apiHasData = webModule.getApiModule().hasData;
			}
			Logger2.log(TAG, "onPageFinished isUseModule : %s, apiHasData : %s", isUseModule, apiHasData);
			// Both branches hide the placeholder and, unless hideLoading is set, the loading view.
			// Only when the module is not loaded or lacks API data is the loading helper also
			// given the error flag and URL.
			if (isUseModule && apiHasData) {
				if (!hideLoading && loadingView != null) {
					loadingView.hide();
				}
				if (getPlaceholderImage() != null) {
					getPlaceholderImage().setVisibility(View.GONE);
				}
			}else{
				if (getPlaceholderImage() != null) {
					getPlaceholderImage().setVisibility(View.GONE);
				}
				if (!hideLoading && loadingView != null) {
					loadingView.hide();
				}
				WebViewLoadingHelper.getInstance().updateLoadingState(activity, isShowErrorPage(), isPageCacheEnabled(), loadFailed, loadingView, url);
			}

			// Applies the same visibility rule as onReceivedError: the web view shows only once
			// the loading view is no longer visible.
			if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
				if (this.webView != null)
					this.webView.setVisibility(View.VISIBLE);
				if (refreshView != null)
					refreshView.setVisibility(View.VISIBLE);
			} else {
				if (loadingView != null) {
					if (this.webView != null)
						this.webView.setVisibility(View.GONE);
					if (refreshView != null)
						refreshView.setVisibility(View.GONE);
				}
			}
			// Reset after use so the next page starts without an error. onReceivedError must fire
			// before this method for the failure to count.
			loadFailed = false;

			// On the two kinds of product detail page, the scripts define functions that read the
			// item's price, image and title from the page and navigate to the share scheme with
			// them as JSON, which shouldOverrideUrlLoading turns into a share object. The reads
			// are wrapped in try/catch, so missing elements leave the values undefined. The tip
			// view is shown afterwards.
			if (TmallUrlChecker.isDetailUrl(url)) {
				if (this.webView != null) {
					this.webView.loadUrl("javascript:" +
							"function getPsEcoTeaItemPrice(){" +
							"var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];" +
							"var p1=p.childNodes;var p2=p.getElementsByClassName('lp');var txt='';" +
							"for(i=0;i<p1.length;i++){" +
							"if(i%2==0) {txt=txt+p1[i].nodeValue;}" +
							"else{" +
							"if(i==1) {txt=txt+p2[0].innerHTML;}" +
							"else{txt=txt+p2[1].innerHTML;}" +
							"}" +
							"};" +
							"return txt;" +
							"}" +

							"function getPsEcoTeaItemImage(){" +
							"return document.getElementsByClassName('dt-slider-cont')[0].getElementsByClassName('dt-slct-ul')" +
							"[0].firstChild.firstChild.src;" +
							"}" +

							"function getPsEcoTeaItemName(){" +
							"return document.getElementsByClassName('dtif-h')[0].innerHTML;" +
							"}" +

							"function PsEcoTaeshare(){" +
							"try{" +
							"var v2=getPsEcoTeaItemPrice();" +
							"var v3=getPsEcoTeaItemImage();" +
							"var v1=getPsEcoTeaItemName();" +
							"}catch(e){}" +
							"window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';" +
							"}");
				}
				setTipVisibility(View.VISIBLE);
			} else if (TmallUrlChecker.isTmallDetailUrl(url)) { // 天猫
				if (this.webView != null) {
					this.webView.loadUrl("javascript:" +
							"function getPsEcoTeaTmallItemPrice(){" +
							"var txt='';" +
							"var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')" +
							"[0].getElementsByClassName('mui-price big')[0];" +
							"var rmb=price.getElementsByClassName('mui-price-rmb')[0].innerHTML;txt=txt+rmb;" +
							"var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;" +
							"return txt;" +
							"}" +

							"function getPsEcoTeaTmallItemImage(){" +
							"return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0].children[0].src;" +
							"}" +

							"function getPsEcoTeaTmallItemName(){" +
							"return document.getElementById('s-title').getElementsByClassName('main')[0].getElementsByTagName('h1')[0].innerHTML;" +
							"}" +

							"function PsEcoTaeshare(){" +
							"try{" +
							"var v2=getPsEcoTeaTmallItemPrice();" +
							"var v3=getPsEcoTeaTmallItemImage();" +
							"var v1=getPsEcoTeaTmallItemName()" +
							"}catch(e){}" +
							"window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';" +
							"}");
				}
				setTipVisibility(View.VISIBLE);
			} else if (TmallUrlChecker.isTmallUrl(url)) {

			}


			// Injected after every real page, because a new document does not keep script injected
			// into the previous one.
			if (!url.contains("about:blank")) {
				injectBridgeScript();
			}


			// A pending onPageShow request from the fragment is sent to the page once, now that
			// the page has loaded.
			if (hostFragment != null && hostFragment instanceof WebViewFragment) {
				WebViewFragment wvf = (WebViewFragment) hostFragment;
				if (wvf.pageShowPending) {
					JSBridgeDispatcher.getInstance().dispatchListener(this.webView, "onPageShow", "");
					wvf.pageShowPending = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when no loaded URL is known, its host is an own host, it contains
	 * open_oblatia_bridge=1, or bridgeEnabled is set. If loadedUrl fails these tests, a
	 * CustomWebView's own load URL is tested the same way. An exception also counts as allowed.
	 */
	private boolean canInjectBridge() {
		try {
			{
				String originUrl = loadedUrl;
				if (originUrl == null ||
						HttpHostChecker.getInstance().isOwnHost(originUrl) ||
						originUrl.contains("open_oblatia_bridge=1") ||
						isBridgeEnabled()) {
					return true;
				}

				if (webView instanceof CustomWebView) {
					originUrl = ((CustomWebView) webView).getLoadUrl();
					if (originUrl == null ||
							HttpHostChecker.getInstance().isOwnHost(originUrl) ||
							originUrl.contains("open_oblatia_bridge=1") ||
							isBridgeEnabled()) {
						return true;
					}
				}
				return false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * False, meaning injection is allowed, in two cases: the ad statistics have openBridge equal
	 * to 1, or there are no ad statistics and sourceType is 1. Example: null ad statistics with
	 * sourceType 0 give true, so injection then depends on canInjectBridge.
	 */
	private boolean isBridgeDisabled() {
		return (adLoadStats == null || adLoadStats.openBridge != 1) &&
				(adLoadStats != null || sourceType != 1);
	}

	/**
	 * Sets window.hasQuavoLixURIBridge and defines a global runURIAction(path, params) that
	 * serialises {path, params} to JSON for tlsj.callURIBridge, then sets window.isAndroid. The
	 * full bridge script is read on an IO task, from the resource cache or else the bundled
	 * bridge.js file, and evaluated in the page when the task finishes; an empty result is only
	 * logged.
	 */
	private void injectBridgeScript() {
		try {
			if (!isBridgeDisabled() || canInjectBridge()) {
				String scriptBase = "var script = document.createElement('script');" +
						"script.type = 'text/javascript';";
				String script = scriptBase +
						"window.hasQuavoLixURIBridge = 1;";
				// Bridge
				String runURIAction = "function runURIAction(path, params) { var data = new Object(); data['path'] = path; data['params'] = params; " +
						"tlsj.callURIBridge(JSON.stringify(data)); };";
				script += runURIAction;
				String injectBody = script + "document.body.appendChild(script);";
				webView.loadUrl("javascript:" + injectBody);
				webView.loadUrl("javascript:window.isAndroid=1;");
				// 获取要注入的 bridge js，缓存中没有时读取本地的 bridge.js
				AsyncTaskManager.addIoTaskWithMsg(activity, "", new AsyncTaskManager.TaskCallback() {
					@Override
					public Object onExcute() {
						String js = WebResourceCache.getInstance(activity).getCachedContent("http://js.cdn.example/sdk/bridge.js");
						if (StringUtils.isNull(js)) {
							js = FileUtils.readFile(activity.getApplicationContext(), "bridge.js");
							Logger2.log(TAG, "没有获取到js缓存，开始加载JS:\n" + js);
						} else {
							Logger2.log(TAG, "获取到缓存，开始加载JS:\n" + js);
						}
						return js;
					}

					@Override
					public void onFinish(Object result) {
						String js = (String) result;
						if (!StringUtils.isNull(js)) {
							Logger2.log(TAG, "开始加载JS:\n" + js);
							webView.loadUrl("javascript:" + js);
						} else {
							Logger2.log(TAG, "发送异常了，获取js为空:\n" + js);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while hideProgressBar is set. Otherwise tipVisible decides between the
	 * requested visibility and GONE.
	 */
	private void setTipVisibility(int visible) {
		if (!hideProgressBar) {
			if (tipView != null && tipVisible) {
				tipView.setVisibility(visible);
			} else if (tipView != null && !tipVisible) {
				tipView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		// Shows the page's host in the pull-to-refresh header hint, which reads "this page is
		// provided by <host>", when showProviderHint is on.
		if (showProviderHint && refreshView != null && StringUtils.isNotEmpty(url)) {
			Uri uri = Uri.parse(url);
			refreshView.setHeaderHint(String.format("此网页由%s提供", uri.getHost()));
		}

		// When statistics are on, the first start sends the start report and flips statsStarted,
		// and every started URL is added to the route list.
		if (pageLoadStats != null && !TextUtils.isEmpty(url)) {
			if (statsStarted) {
				statsStarted = false;
				reportPageStart(url);
			}

			visitedUrls.add(url);
		}
	}

	private void reportPageStart(String url) {
		// Sends a one-element JSON array with position, ordinal, plan_id, extraparam, type "start"
		// and landing_url as a PAGE_LOAD event. A JSONException keeps the fields written so far,
		// and the object is still posted.
		if (pageLoadStats == null || TextUtils.isEmpty(url))
			return;

		JSONArray array = new JSONArray();
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("position", pageLoadStats.position);
			jobj.put("ordinal", pageLoadStats.ordinal);
			jobj.put("plan_id", pageLoadStats.planid);
			jobj.put("extraparam", pageLoadStats.getExtraParam());
			jobj.put("type", "start");
			jobj.put("landing_url", url);
		} catch (JSONException e) {
		}
		array.put(jobj);
		EventBus.getDefault().post(new PageLoadEvent(WebViewStatisticsType.PAGE_LOAD, array.toString()));
	}

	private void reportPageEnd() {
		// Status is 1 unless onReceivedError fired earlier. The routes are the visited URLs in
		// first-visit order, and landing_url is the last of them. The set keeps a repeated URL at
		// its first position, so visiting A, then B, then A again gives url_routes [A, B] and
		// landing_url B.
		if (pageLoadStats == null) {
			return;
		}

		int stauts = loadSucceeded ? 1 : 0;
		JSONArray array = new JSONArray();
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("position", pageLoadStats.position);
			jobj.put("ordinal", pageLoadStats.ordinal);
			jobj.put("plan_id", pageLoadStats.planid);
			jobj.put("extraparam", pageLoadStats.getExtraParam());
			jobj.put("status", stauts);
			jobj.put("type", "end");

			JSONArray jsonUrls = new JSONArray();
			String url = null;
			Iterator<String> iterator = visitedUrls.iterator();
			while (iterator.hasNext()) {
				url = iterator.next();
				jsonUrls.put(url);
			}

			if (url != null) {
				jobj.put("landing_url", url);
			}
			jobj.put("url_routes", jsonUrls);
		} catch (JSONException e) {
		}

		array.put(jobj);
		EventBus.getDefault().post(new PageLoadEvent(WebViewStatisticsType.PAGE_LOAD, array.toString()));
	}

	private void handleStatisticsUrl(String url) {
		// For URLs the router consumed, a share statistic is sent when the decoded params query
		// value is JSON with type 0 and a non-empty fromURL. Example:
		// params={"type":0,"fromURL":"p"} sends for "p". Any parse error is ignored.
		if (pageLoadStats == null) {
			return;
		}

		try {
			Uri uri = Uri.parse(url);
			Map<String, String> params = UrlUtils.parseDecodedQueryParams(uri);
			String paramsStr = params.get("params");
			if (paramsStr != null) {
				JSONObject jsonObj = new JSONObject(paramsStr);
				if (jsonObj.has("type") && jsonObj.getInt("type") == 0) {
					String fromURL = jsonObj.getString("fromURL");
					if (!TextUtils.isEmpty(fromURL)) {
						WebViewFragment.sendShareStatistics(pageLoadStats, fromURL);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void setKeepTitle(boolean keepTitle) {
		this.keepTitle = keepTitle;
	}

	public void setShowProviderHint(boolean showProviderHint) {
		this.showProviderHint = showProviderHint;
	}

	public void setPageListener(ViewPairToggler toggler) {
		this.pageListener = toggler;
	}

	public boolean isNeedClearHistory() {
		return needClearHistory;
	}

	public void setNeedClearHistory(boolean needClearHistory) {
		this.needClearHistory = needClearHistory;
	}

}
