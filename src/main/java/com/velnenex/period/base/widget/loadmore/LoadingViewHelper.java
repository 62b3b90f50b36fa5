/*
 * Switches a content view and a LoadingView between content, loading, empty and error states.
 * Loading and error hide the content with INVISIBLE and put a status code on the LoadingView,
 * while content and empty take the LoadingView away. The reload listener fires only when the
 * LoadingView holds one of the two error codes that showError sets.
 */
package com.velnenex.period.base.widget.loadmore;

import android.content.Context;
import android.view.View;

import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetworkUtils;
import com.velnenex.period.base.R;

public class LoadingViewHelper implements com.levylin.loader.helper.intf.ILoadStateHelper  {

    private LoadingView loadingView;
    private View view;
    /**
     * True fades the LoadingView out and false hides it at once; the two-argument constructor
     * passes true.
     */
    private boolean useLoadingView;

    public LoadingViewHelper(View view, LoadingView loadingView) {
        this(view, loadingView, true);
    }

    public LoadingViewHelper(View view, LoadingView loadingView, boolean useLoadingView) {
        this.view = view;
        this.loadingView = loadingView;
        this.useLoadingView = useLoadingView;
    }

    @Override
    public void showContent() {
        view.setVisibility(View.VISIBLE);
        if (useLoadingView) {
            loadingView.fadeOut();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void showLoading() {
        view.setVisibility(View.INVISIBLE);
        loadingView.applyCode(111101);
    }

    @Override
    public void showEmpty() {
        view.setVisibility(View.INVISIBLE);
        if (useLoadingView) {
            loadingView.fadeOut();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void showError(boolean hasError, Throwable e) {
        Context context = view.getContext();
        // False keeps the current screen and only shows a toast; true picks the code by whether
        // the network is available.
        if (hasError) {
            view.setVisibility(View.INVISIBLE);
            if (NetworkUtils.isNetworkAvailable(context)) {
                loadingView.applyCode(20200001);
            } else {
                loadingView.applyCode(30300001);
            }
        } else {
            ToastHelper.showToastByIdSafe(context, R.string.no_internetbroken);
        }
    }

    @Override
    public void setOnReloadListener(final com.levylin.loader.helper.listener.OnReloadListener reloadListener) {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前LoadingView的状态是网络错误或者服务器错误
                if (loadingView.getCode() == 30300001
                        || loadingView.getCode() == 20200001) {
                    reloadListener.onReload();
                }
            }
        });
    }
}
