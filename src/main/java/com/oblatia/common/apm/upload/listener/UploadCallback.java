/*
 * Single no-argument notification, onFinished, passed to LogUploader.upload.
 */
package com.oblatia.common.apm.upload.listener;

public interface UploadCallback
{
    void onFinished();
}
