/*
 * Chrome client for the smtt WebView that drives loading UI, titles, geolocation prompts, file
 * picking and full-screen custom views. onProgressChanged shows the progress bar below 100. At 100
 * it hides the bar, asks WebViewLoadingHelper to update the loading view, and shows the web view
 * and refresh view only while the loading view is hidden. Console messages containing "noloadjs"
 * schedule an error code on the loading view after 2 seconds unless "remove-noloadjs" cancels it.
 * File choosers open PhotoActivity for one photo and return its path as a Uri. Custom views are
 * shown in a black container added to the activity's decor view, with fullscreen flags and
 * orientation switched.
 */
package com.oblatia.framework.ui.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.ui.util.OrientationManager;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.callback.PhotoPickCallback;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoOptions;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.webmodule.WebModuleLoader;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class WebViewChromeClient extends WebChromeClient {
    private static final String TAG = "WebViewChromeClient";
    private static final int MSG_CHECK_NOLOADJS = 1;
    /**
     * -1 is MATCH_PARENT, so the custom view and its container fill both dimensions.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);
    /**
     * Its loadFailed flag is passed on when loading finishes.
     */
    private QuavolixWebViewClient reporter;
    private Activity activity;
    private LoadingView loadingView;
    IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * A non-null pending callback means a chooser is already open. Further requests are ignored
     * until the picker returns or is cancelled, which clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private PullToRefreshLinearlayoutView refreshView;
    private FrameLayout customViewContainer;
    private View customView;
    private WebView webView;
    private ProgressBar progressBar;
    private boolean updateTitle;
    private TextView titleView;
    private boolean progressEnabled = true;
    private boolean customLoadingEnabled = true;
    private ViewPairToggler navigationListener = null;

    private WebModuleLoader pageFilter;

    /**
     * Handles every message the same way. Only MSG_CHECK_NOLOADJS is ever sent, and it puts a
     * fixed code on the loading view.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (loadingView != null) {
                loadingView.applyCode(50500001);
            }
            return true;
        }
    });

    /**
     * Leaves the views null, so hasMissingViews makes onProgressChanged and onReceivedTitle return
     * early.
     */
    public WebViewChromeClient(Activity activity) {
        this.activity = activity;
    }

    public WebViewChromeClient(Activity activity, QuavolixWebViewClient reporter, WebView webView, LoadingView loadingView, PullToRefreshLinearlayoutView refreshView, ProgressBar progressBar, boolean updateTitle, TextView titleView) {
        this.activity = activity;
        this.webView = webView;
        this.loadingView = loadingView;
        this.refreshView = refreshView;
        this.progressBar = progressBar;
        this.updateTitle = updateTitle;
        this.titleView = titleView;
        this.reporter = reporter;
    }

    public void setPageFilter(WebModuleLoader pageFilter) {
        this.pageFilter = pageFilter;
    }

    public boolean getCustomLoadingEnabled() {
        return customLoadingEnabled;
    }

    public void setCustomLoadingEnabled(boolean enabled) {
        customLoadingEnabled = enabled;
    }

    public boolean getProgressEnabled() {
        return progressEnabled;
    }

    public void setProgressEnabled(boolean enabled) {
        progressEnabled = enabled;
    }

    /**
     * True if any view or the reporter was not supplied; the UI callbacks then do nothing. This
     * also makes the unguarded refreshView and webView uses below non-null.
     */
    private boolean hasMissingViews() {
        return reporter == null || loadingView == null || refreshView == null || webView == null || progressBar == null || titleView == null;
    }

    @Override
    public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
        return super.onJsAlert(arg0, arg1, arg2, arg3);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            Logger2.log(TAG, consoleMessage.message());
            // "remove-noloadjs" must be tested first because it also contains "noloadjs" and would
            // otherwise schedule the error instead of cancelling it.
            if (StringUtils.contains(consoleMessage.message(), "remove-noloadjs")){
                messageHandler.removeMessages(MSG_CHECK_NOLOADJS);
            } else if (StringUtils.contains(consoleMessage.message(), "noloadjs") && loadingView != null) {
                // Every "noloadjs" message queues another delayed message; a single removeMessages
                // cancels all of them.
                messageHandler.sendEmptyMessageDelayed(MSG_CHECK_NOLOADJS, 2000);
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        try {
            if (hasMissingViews()) {
                return;
            }
            if (navigationListener != null && view != null) {
                // Refreshes the back/forward toggles on each progress tick.
                navigationListener.setEnabledState(view.canGoBack(), view.canGoForward());
            }
            if (newProgress >= 100) {
                Logger2.log(TAG, "onProgressChanged:100");

                //hide progressbar
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);

                // A null pageFilter counts as not loaded, so the helper still updates the loading
                // state.
                if (!(pageFilter == null ? false : pageFilter.isLoaded())) {
                    WebViewLoadingHelper.getInstance().updateLoadingState(activity, getCustomLoadingEnabled(), getProgressEnabled(), reporter.loadFailed, loadingView, view.getUrl());
                }

                //update view's visibility based on loading view
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    //if showing loading view, hide the main webview
                    if (webView != null)
                        webView.setVisibility(View.GONE);
                    if (refreshView != null)
                        refreshView.setVisibility(View.GONE);
                } else {
                    if (webView != null)
                        webView.setVisibility(View.VISIBLE);
                    if (refreshView != null)
                        refreshView.setVisibility(View.VISIBLE);
                }
                refreshView.onRefreshComplete();
            } else {
                // The bar stays hidden when the module is loaded or the controller is in pure
                // mode. Progress below 10 shows the bar without changing its value; for example, 5
                // keeps the previous value and 40 sets 40.
                if (!(pageFilter == null ? false : pageFilter.isLoaded()) && !WebViewController.getInstance().isWebPure() && progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (newProgress >= 10) {
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        try {
            // Copied into finals for the listeners. OK, Cancel and dismissal each answer the
            // request once, and retain=false means the answer is not remembered.
            final String requestOrigin = origin;
            final GeolocationPermissionsCallback permissionCallback = callback;
            new AlertDialog.Builder(activity)
                    .setMessage(requestOrigin + " wants to use your location.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger2.log(TAG, "--onReceivedTitle:" + title);
        if (hasMissingViews()) {
            return;
        }
        if (!updateTitle) return;

        if (!TextUtils.isEmpty(title) && titleView != null && !title.contains("http") && !webView.getUrl().replaceAll("https://|http://", "").equalsIgnoreCase(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        Logger2.log(TAG, "調用了相冊");
        openFileChooser(valueCallback, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        Logger2.log(TAG, "調用了相冊2");
        // A second request while one is pending is dropped, and its callback is never answered.
        if (uploadMessage == null) {
            uploadMessage = valueCallback;
            PhotoActivity.enterActivity(activity,new ArrayList<PhotoModel>(),
                    new PhotoOptions(1, false, 0L),
                    new PhotoPickCallback(){
                        @Override
                        public void onPhotosSelected(List<PhotoModel> listCamera) {

                        }

                        @Override
                        public void onPathsSelected(List<String> listResult) {
                            // Only the first selected path is returned; clearing uploadMessage
                            // afterwards allows the next chooser.
                            if (listResult != null && listResult.size() > 0) {
                                Uri result = Uri.parse(listResult.get(0));
                                if (uploadMessage != null) {
                                    uploadMessage.onReceiveValue(result);
                                    uploadMessage = null;
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Answering null on cancel lets the page see the cancellation and
                            // frees the slot for the next request.
                            Logger2.log(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:" + "isCancle");
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }
                        }
                    });
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the web view that filePathCallback will be answered by this client.
        openFileChooserLollipop(filePathCallback);
        return true;
    }

    private void openFileChooserLollipop(ValueCallback<Uri[]> valueCallback) {
        Logger2.log(TAG, "調用了相冊 5.0");
        if (uploadMessageAboveL == null) {
            uploadMessageAboveL = valueCallback;
            PhotoActivity.enterActivity(activity,new ArrayList<PhotoModel>(),
                    new PhotoOptions(1, false, 0L),
                    new PhotoPickCallback(){
                        @Override
                        public void onPhotosSelected(List<PhotoModel> listCamera) {

                        }

                        @Override
                        public void onPathsSelected(List<String> listResult) {
                            if (listResult != null && listResult.size() > 0) {
                                Uri result = Uri.parse(listResult.get(0));
                                if (uploadMessageAboveL != null) {
                                    // The Lollipop-style callback expects an array, so the single
                                    // result is wrapped.
                                    Uri[] resultL = {result};
                                    uploadMessageAboveL.onReceiveValue(resultL);
                                    uploadMessageAboveL = null;
                                }
                            }

                        }

                        @Override
                        public void onCancel() {
                            Logger2.log(TAG, "用户点了取消 openFileChooser cancle or fail,the cancle flag is:" + "isCancle");
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(null);
                                uploadMessageAboveL = null;
                            }
                        }
                    });
        }
    }

    public void setNavigationListener(ViewPairToggler navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        exitCustomView();
    }

    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time; a second one is turned away by telling its callback that
        // it is already hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        if (activity == null || !(activity instanceof Activity)) {
            return;
        }
        // The decor view is cast to FrameLayout so that the container can be laid over the whole
        // window.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();

        //添加自定义视图
        customViewContainer = new FullScreenContainer(activity);
        customViewContainer.addView(view, FULL_SCREEN_PARAMS);
        decor.addView(customViewContainer, FULL_SCREEN_PARAMS);

        customView = view;
        // setFullscreen(false) sets FLAG_FULLSCREEN; see setFullscreen.
        setFullscreen(false);
        customViewCallback = callback;
        OrientationManager helper = OrientationManager.getInstance();
        helper.setOrientation(activity, 1);
    }

    private void exitCustomView() {
        if (customView == null) {
            return;
        }
        if (activity == null || !(activity instanceof Activity)) {
            return;
        }
        setFullscreen(true);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // The container is removed and the state cleared before the callback is notified, so
        // showCustomView accepts a new view from then on.
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        // Always non-null here, because showCustomView sets it together with customView.
        customViewCallback.onCustomViewHidden();

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        OrientationManager helper = OrientationManager.getInstance();
        helper.setOrientation(activity, 0);
    }

    private void setFullscreen(boolean enabled) {
        int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        int flag = enabled ? 0 : fullScreenFlag;
        // The mask is always FLAG_FULLSCREEN. false passes the flag, which sets it, and true
        // passes 0, which clears it.
        activity.getWindow().setFlags(flag, fullScreenFlag);
    }

    static class FullScreenContainer extends FrameLayout {
        public FullScreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch so that none reaches the web view underneath.
            return true;
        }
    }
}
