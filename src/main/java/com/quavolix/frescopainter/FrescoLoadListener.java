package com.quavolix.frescopainter;

import android.graphics.Bitmap;

/** Hears an image fetch: its bitmap, its failure, and its progress (in percent of 100). */
public abstract class FrescoLoadListener {
    public abstract void onSuccess(String url, Bitmap bitmap);

    public abstract void onFail(String url, Throwable throwable);

    public void onProgress(String id, int progress, int total) {
    }
}
