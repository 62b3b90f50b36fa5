package com.oblatia.common.apm.upload2;

/** Hears how an APM file upload ended. */
public interface UploadCallback {
    void onSuccess(String fileName);

    void onFailure(String taskId);
}
