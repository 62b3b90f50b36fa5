// Stand-in for the levylin loader library (not served by any registry): called members only.
package com.levylin.loader.helper.intf;

import com.levylin.loader.helper.listener.OnLoadMoreListener;
import com.levylin.loader.helper.listener.OnReloadListener;

/**
 * Drives the load-more footer of a list as pages arrive.
 */
public interface ILoadMoreHelper {
    void setHasMore();

    void showLoading();

    void showNoMore();

    void showError();

    boolean isLoading();

    void onItemRangeInserted(int start, int count);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setOnReloadListener(OnReloadListener listener);
}
