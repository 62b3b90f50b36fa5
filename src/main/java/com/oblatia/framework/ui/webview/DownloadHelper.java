/*
 * Wraps DownloadManager for downloads started from web pages. startDownload builds a config with
 * notification progress and progress broadcasts switched on, pause and resume change the
 * notification title before passing the config on, and getTask looks up the manager's record by
 * URL. Status broadcasts arrive through a single DownloadReceiver, created by the first
 * startDownload call made while at least one listener is registered. The receiver rebuilds
 * WebViewParamsExtra from config.mExtra and passes each event to every listener, so a listener has
 * to be registered before some download starts for any events to reach it.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadRecord;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.util.StorageUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 辅助下载
 *
 */
public class DownloadHelper {

    /**
     * Created lazily and kept for the helper's lifetime; null means no start has yet happened
     * while listeners were present.
     */
    private DownloadReceiver receiver;
    /**
     * A synchronized list, because listeners can be added or removed from other threads; dispatch
     * works on a copy.
     */
    private List<DownloadStatusListener> listeners = Collections.synchronizedList(new ArrayList<DownloadStatusListener>());

    public void startDownload(final String url, @Nonnull Object task, WebViewParamsExtra params) {
        final Context context = AppContext.getContext();
        DownloadConfig config = new DownloadConfig();
        config.notify_title = "正在下载";
        config.isShowNotificationProgress = true;
        config.isBrocastProgress = true;
        config.dirPath = StorageUtil.getDownloadDirPath(context.getApplicationContext());
        // Every space is removed, so "my app.apk" becomes "myapp.apk".
        config.url = url.replace(" ", "");  // 去除URL中所有空格后再进行下载
        config.object = task;
        // mExtra carries the dilution URI through the download and back to the receiver; it is an
        // empty string when no params are given.
        config.mExtra = params != null ? params.getDilutionUri() : "";
        DownloadManager.getInstance().startDownload(context.getApplicationContext(), config);
        if (listeners.size() > 0 && receiver == null) {
            receiver = new DownloadReceiver(AppContext.getContext()) {

                @Override
                public void onStatusChanged(DownloadStatus status, DownloadConfig config) {
                    WebViewParamsExtra params = new WebViewParamsExtra();
                    // When mExtra is empty, listeners get a fresh WebViewParamsExtra with no
                    // dilution URI set.
                    if (!StringUtils.isEmpty(config.mExtra)) {
                        params.setDilutionUri(config.mExtra);
                    }
                    dispatchStatus(status, config, params);
                }
            };
        }
    }

    /**
     * 添加下载监听
     *
     * @param listener
     */
    public void addListener(DownloadStatusListener listener) {
        if (listener != null && listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * 删除下载监听
     *
     * @param listener
     */
    public void removeListener(DownloadStatusListener listener) {
        try {
            if (listener != null && listeners != null) {
                listeners.remove(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送下载状态，外部插件或自定义View进行回调
     *
     * @param status
     */
    private void dispatchStatus(DownloadStatus status, DownloadConfig config, WebViewParamsExtra params) {
        // Looping over a copy lets a listener remove itself during the callback. The catch for
        // each listener keeps one failure from stopping the rest.
        for (DownloadStatusListener listener : new ArrayList<DownloadStatusListener>(listeners)) {
            try {
                listener.onDownloadStatus(status, config, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停下载
     *
     * @param config
     */
    public void pauseDownload(DownloadConfig config) {
        final Context context = AppContext.getContext();
        // The title is written onto the caller's config object itself, so that object keeps "下载暂停"
        // afterwards.
        config.notify_title = "下载暂停";
        DownloadManager.getInstance().pauseDownload(context.getApplicationContext(), config);
    }

    public void resumeDownload(DownloadConfig config) {
        final Context context = AppContext.getContext();
        config.notify_title = "正在下载";
        // Resuming is a new startDownload call with the existing config; DownloadButtonController
        // also uses this path for restarts.
        DownloadManager.getInstance().startDownload(context.getApplicationContext(), config);
    }

    public DownloadRecord getTask(String url) {
        return DownloadManager.getInstance().getRecord(url);
    }

    /**
     * 设置下载状态的回调接口
     *
     */
    public static interface DownloadStatusListener {
        void onDownloadStatus(DownloadStatus status, DownloadConfig config, WebViewParamsExtra params);
    }
}
