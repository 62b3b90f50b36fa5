package com.oblatia.sdk.common.download.listener;

import java.io.File;

/** Hears one download; override what you need. Progress is in percent. */
public abstract class DownloadListener {
    public void onStart(String fileName, String url) {
    }

    public boolean onConnect(int code, String url) {
        return true;
    }

    public void onProgress(int percent) {
    }

    public void onFinish(File file) {
    }

    public void onError(String message) {
    }
}
