// Stand-in for the levylin loader library (not served by any registry): called members only.
package com.levylin.loader.helper.intf;

import android.view.View;

import com.levylin.loader.helper.listener.OnReloadListener;

/**
 * The footer view a load-more helper shows below a list.
 */
public interface ILoadMoreView {
    View getView();

    void setOnReloadListener(OnReloadListener listener);

    void showNormal();

    void showLoading();

    void showNoMore();

    void showError();

    boolean isIdle();

    boolean isLoading();

    boolean isHidden();
}
