// Stand-in for the levylin loader library (not served by any registry): called members only.
package com.levylin.loader.helper.intf;

import com.levylin.loader.helper.listener.OnReloadListener;

/**
 * Switches a page between its content, a loading view and an error view.
 */
public interface ILoadStateHelper {
    void showContent();

    void showLoading();

    void showEmpty();

    void showError(boolean hasError, Throwable e);

    void setOnReloadListener(OnReloadListener listener);
}
