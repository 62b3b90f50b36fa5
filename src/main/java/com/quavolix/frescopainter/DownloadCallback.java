package com.quavolix.frescopainter;

import java.io.File;

/** Hears an image download into the disk cache. */
public interface DownloadCallback {
    void onSuccess(File file);

    void onFail(Throwable throwable);
}
