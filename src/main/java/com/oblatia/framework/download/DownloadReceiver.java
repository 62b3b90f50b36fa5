/*
 * Base class for listeners of download status broadcasts. The context constructor registers it
 * with LocalBroadcastManager for the status actions. Each received intent is turned back into a
 * DownloadStatus and the config that was sent, and both are handed to onStatusChanged.
 */
package com.oblatia.framework.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.framework.app.AppContext;

public abstract class DownloadReceiver extends BroadcastReceiver {
    /**
     * Set only by the context constructor. An instance built with the no-argument constructor is
     * never registered, and its unregister does nothing.
     */
    boolean registered = false;
    private Context context;

    public DownloadReceiver() {
    }

    public DownloadReceiver(Context context) {
        this.context = context;
        // Six status codes are subscribed; DOWNLOAD_WAIT is not among them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(String.valueOf(DownloadStatus.DOWNLOAD_START.value()));
        filter.addAction(String.valueOf(DownloadStatus.DOWNLOAD_ING.value()));
        filter.addAction(String.valueOf(DownloadStatus.DOWNLOAD_FAIL.value()));
        filter.addAction(String.valueOf(DownloadStatus.DOWNLOAD_COMPLETE.value()));
        filter.addAction(String.valueOf(DownloadStatus.DOWNLOAD_PAUSE.value()));
        filter.addAction(String.valueOf(DownloadStatus.DOWNLOAD_STOP.value()));
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(this, filter);
        registered = true;
    }

    public void unregister() {
        if (registered) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        try {
            String action = intent.getAction();
            DownloadConfig config = (DownloadConfig) intent.getSerializableExtra(DownloadManager.EXTRA_DATA);
            try {
                // A numeric action outside the known codes gives a null status, which is still
                // passed on. A missing config extra arrives as null.
                DownloadStatus status = DownloadStatus.valueOf(Integer.parseInt(action));
                onStatusChanged(status, config);
            } catch (NumberFormatException ignore) {
                // actions that are not download status codes are ignored
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onStatusChanged(DownloadStatus status, DownloadConfig config);
}
