/*
 * Shows download progress and results as notifications, giving each url its own id. The first time
 * a config is shown, idOf takes an id from the url map or the next counter value and stores it in
 * the config. Later calls for that config reuse its notify_id, so progress, result and cancel all
 * act on the same notification.
 */
package com.oblatia.framework.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a download's progress and result in a notification, one notification per url.
 */
public class DownloadNotifier {
    /**
     * On API 26 and above, notifications are posted to this channel, which the constructor creates
     * with low importance.
     */
    static final String CHANNEL_ID = "download";
    private static final int PAUSED = 101;
    private final Context context;
    private final NotificationManager manager;
    /**
     * Maps each url to its notification id and grows as new urls are shown; it is guarded by this
     * object's lock.
     */
    private final Map<String, Integer> ids = new HashMap<String, Integer>();
    /**
     * Counts up from here: the first new url gets 0x4400, and the next gets 0x4401.
     */
    private int nextId = 0x4400;

    public DownloadNotifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The notification id of the url, or -1 when it has none yet.
     */
    public synchronized int getNotifyId(String url) {
        Integer id = url == null ? null : ids.get(url);
        return id == null ? -1 : id;
    }

    private synchronized int idOf(DownloadConfig config) {
        // An id already in the config wins, even if the url map holds a different one.
        if (config.notify_id != -1) {
            return config.notify_id;
        }
        int id = getNotifyId(config.url);
        if (id == -1) {
            // A url seen for the first time gets the next counter value, which is recorded under
            // that url so later configs for it share the notification.
            id = nextId++;
            ids.put(config.url, id);
        }
        config.notify_id = id;
        return id;
    }

    private NotificationCompat.Builder builder(DownloadConfig config) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(config.notify_title == null ? "" : config.notify_title);
    }

    /**
     * Progress 0 to 100; 101 means paused.
     */
    public void showProgress(DownloadConfig config, int progress, boolean ongoing) {
        NotificationCompat.Builder b = builder(config).setOngoing(ongoing);
        // For PAUSED the bar is dropped and only "paused" is shown; any other value, such as 42,
        // is drawn as a bar at 42 of 100 with the text "42%".
        if (progress == PAUSED) {
            b.setContentText("paused");
        } else {
            b.setProgress(100, progress, false).setContentText(progress + "%");
        }
        manager.notify(idOf(config), b.build());
    }

    /**
     * 100 for a finished download, anything else for a failed one.
     */
    public void showResult(DownloadConfig config, int result) {
        // Auto-cancel lets a tap dismiss the result; for any result other than 100, the error icon
        // and "failed" are used.
        NotificationCompat.Builder b = builder(config).setAutoCancel(true)
                .setSmallIcon(result == 100 ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                .setContentText(result == 100 ? "100%" : "failed");
        manager.notify(idOf(config), b.build());
    }

    public void cancelNotification(DownloadConfig config) {
        // A config without an id gets one assigned here first, so the url is registered even when
        // only cancel is called.
        manager.cancel(idOf(config));
    }
}
