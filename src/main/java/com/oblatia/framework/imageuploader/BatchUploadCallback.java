package com.oblatia.framework.imageuploader;

import java.util.List;

/**
 * Result of a whole batch of uploads.
 */
public interface BatchUploadCallback {
    void onSuccess();

    void onFail(List<String> failedPaths, String code, String message);

    void onProgress(int percent);
}
