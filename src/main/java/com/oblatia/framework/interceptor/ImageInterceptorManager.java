/*
 * Lazily created singleton that owns one ImageInterceptor. Each applyConfig call swaps that
 * interceptor's HttpInterceptor and installs the interceptor as ImageLoader's URL processor.
 */
package com.oblatia.framework.interceptor;

import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;
import com.oblatia.sdk.common.image.ImageLoader;

public class ImageInterceptorManager {

    private static ImageInterceptorManager instance;
    private final ImageInterceptor imageInterceptor;

    public synchronized static ImageInterceptorManager getInstance() {
        if (instance == null) {
            instance = new ImageInterceptorManager();
        }
        return instance;
    }

    public ImageInterceptorManager() {
        imageInterceptor = new ImageInterceptor();
    }

    public void applyConfig(HttpInterceptor config) {
        if (imageInterceptor != null) {
            imageInterceptor.setConfig(config);
            ImageLoader.getInstance().setUrlProcessor(imageInterceptor);
        }
    }
}
