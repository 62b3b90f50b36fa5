/*
 * Lazily created singleton that sets a LoadingView's state after a page load. It checks the URL
 * against the no-loading list and checks network availability to choose between three states:
 * hiding the view, showing the network error code with a toast, or showing a tap-to-retry failure
 * message.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.cache.WebViewUrlChecker;
import com.oblatia.sdk.core.NetworkUtils;

/**
 * WebView加载显示一些默认行为，加载状态
 */
public class WebViewLoadingHelper {

    private static WebViewLoadingHelper instance;

    public static WebViewLoadingHelper getInstance() {
        if (instance == null) {
            instance = new WebViewLoadingHelper();
        }
        return instance;
    }

    /**
     * 更新loadingview的状态
     *
     * @param view
     * @param isShowLoading 是否显示loading
     * @param isNeedCloseLoading  是否关闭loading
     * @param showIfNetworkError 网络出错时是否显示错误状态
     */
    public void updateLoadingState(Context context, boolean isShowLoading, boolean isNeedCloseLoading, boolean showIfNetworkError, LoadingView view, String url) {
        // 是否显示加载动画
        if (view != null && isShowLoading) {
            try {
                // A null URL becomes empty so the no-loading list check always has a string to
                // test.
                if (url == null) {
                    url = "";
                }
                // While loading is not being closed, the view is hidden for listed URLs and
                // whenever the network is up. When the network is down, it shows the error code
                // and toast only if showIfNetworkError is set.
                if (!isNeedCloseLoading) {

                    // 在这个列表里就不显示菊花
                    if (WebViewUrlChecker.getInstance().isNoLoadingUrl(url)) {
                        view.hide();
                    } else if (!NetworkUtils.isNetworkAvailable(context)) {
                        if (showIfNetworkError) {
                            // Both offline branches apply the same error code 30300001 together
                            // with the network-broken toast.
                            view.applyCode(30300001);
                            ToastHelper.showToast(context, context.getResources().getString(R.string.network_broken));
                        } else {
                            view.hide();
                        }
                    } else {
                        view.hide();
                    }
                } else {// 没网按showIfNetworkError处理，有网则显示加载失败
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        if (showIfNetworkError) {
                            view.applyCode(30300001);
                            ToastHelper.showToast(context, context.getResources().getString(R.string.network_broken));
                        } else {
                            view.hide();
                        }
                    } else {
                        // Reached only while online with loading being closed, so the view shows
                        // the failure text that asks the user to tap and retry.
                        view.setCode(20200001,
                                "加载失败，请点击重试~");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
