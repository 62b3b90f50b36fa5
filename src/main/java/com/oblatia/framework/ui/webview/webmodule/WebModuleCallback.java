/*
 * Listener for WebApiModule results: cached data loaded, network result alongside the earlier
 * cached value, or missing configuration.
 */
package com.oblatia.framework.ui.webview.webmodule;

public interface WebModuleCallback {
    public void onApiLoaded(String url, String data);

    public void onApiLoadedWithData(String url, String originData, String newData);

    public void onEmpty();
}
