// Stand-in for the levylin loader library (not served by any registry): called members only.
package com.levylin.loader.helper.listener;

/**
 * Asked for the next page when a list nears its end.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
