package com.oblatia.framework.ui.imagecache;

import android.graphics.Bitmap;

/** Gets the loaded image, or the failure. */
public interface ImageLoadCallback {
    void onLoaded(Bitmap bitmap);

    void onFailed();
}
