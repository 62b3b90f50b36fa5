/*
 * An immutable value object filled by the nested Builder. build() copies the five fields once, and
 * NotificationHelper reads them directly as public finals. Fields left unset stay 0 or null.
 */
package com.oblatia.framework.notify;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * One notification to show: its id, texts and what a tap opens.
 */
public class NotificationBuilder {
    /**
     * Also the id that cancel takes. Showing again with the same id replaces the earlier
     * notification.
     */
    public final int notifyId;
    public final String title;
    public final String content;
    public final PendingIntent pendingIntent;
    /**
     * Used only when pendingIntent is null. NotificationHelper then wraps it in an activity
     * PendingIntent whose request code is notifyId.
     */
    public final Intent intent;

    NotificationBuilder(Builder b) {
        notifyId = b.notifyId;
        title = b.title;
        content = b.content;
        pendingIntent = b.pendingIntent;
        intent = b.intent;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int notifyId;
        private String title;
        private String content;
        private PendingIntent pendingIntent;
        private Intent intent;

        public Builder setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /** What a tap on the notification starts. */
        public Builder setPendingIntent(PendingIntent pendingIntent) {
            this.pendingIntent = pendingIntent;
            return this;
        }

        /** The screen a tap opens when no pending intent is given. */
        public Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public NotificationBuilder build() {
            return new NotificationBuilder(this);
        }
    }
}
