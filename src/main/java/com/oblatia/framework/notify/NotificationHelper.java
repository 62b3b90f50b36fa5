/*
 * A lazily created singleton keeps one DisplayConfig, which show(NotificationBuilder) reads on
 * every call. That call resolves what a tap opens, picks the icons, sets the sound and vibration
 * defaults, and posts through a NotificationManager. The manager creates the channel first when it
 * is missing. cancel removes a notification by the same id that was used to post it.
 */
package com.oblatia.framework.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.oblatia.framework.context.AppContext;

/**
 * Posts the app's notifications with the display settings the app gives in
 * {@link #show(Context, DisplayConfig)}: flag B is "do not disturb" (no sound, no vibration),
 * "visible" turns the sound on, flag A the vibration; "level" is the small icon and
 * "priority" the large one.
 */
public class NotificationHelper {
    static final String CHANNEL_ID = "reminder";
    private static NotificationHelper instance;
    /**
     * Starts with the builder's defaults, so notifications shown before any settings arrive use
     * those defaults.
     */
    private DisplayConfig config = DisplayConfig.builder().build();

    protected NotificationHelper() {
    }

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Keeps the display settings for the notifications that follow.
     */
    public void show(Context context, DisplayConfig displayConfig) {
        // A null config is ignored and the previous settings stay.
        if (displayConfig != null) {
            config = displayConfig;
        }
    }

    public DisplayConfig getConfig() {
        return config;
    }

    private NotificationManager manager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The channel is created once and then found by its id,
        // so later changes here to its name or importance do not reach a channel that already
        // exists.
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }

    public void show(NotificationBuilder message) {
        Context context = AppContext.getContext();
        PendingIntent tap = message.pendingIntent;
        if (tap == null && message.intent != null) {
            // With notifyId as the request code and FLAG_UPDATE_CURRENT, notifications with
            // different ids keep separate intents. Showing the same id again updates that id's
            // intent extras.
            tap = PendingIntent.getActivity(context, message.notifyId, message.intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // A level of 0 means no icon was set, so the application's own icon is used.
        int smallIcon = config.getLevel() != 0 ? config.getLevel() : context.getApplicationInfo().icon;
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true)
                .setContentIntent(tap);
        if (config.getPriority() != 0) {
            b.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.getPriority()));
        }
        // Flag B wins: when it is set, defaults stays 0 whatever visible and flag A say. With flag
        // B off, visible on and flag A on give both sound and vibration, and both off give
        // silence.
        int defaults = 0;
        if (!config.isFlagB()) {
            if (config.isVisible()) {
                defaults |= Notification.DEFAULT_SOUND;
            }
            if (config.isFlagA()) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
        }
        b.setDefaults(defaults);
        manager(context).notify(message.notifyId, b.build());
    }

    public void cancel(int notifyId) {
        manager(AppContext.getContext()).cancel(notifyId);
    }
}
