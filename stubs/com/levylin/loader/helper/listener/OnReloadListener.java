// Stand-in for the levylin loader library (not served by any registry): called members only.
package com.levylin.loader.helper.listener;

/**
 * Asked to load again after the user taps an error view.
 */
public interface OnReloadListener {
    void onReload();
}
