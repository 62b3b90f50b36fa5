package com.oblatia.sdk.common.image.listener;

/** Told of each image url the ImageLoader loads. */
public interface ImageLoadListener {
    void onNotify(String url);
}
