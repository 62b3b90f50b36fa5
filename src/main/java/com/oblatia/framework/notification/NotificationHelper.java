package com.oblatia.framework.notification;

/**
 * The same helper as {@link com.oblatia.framework.notify.NotificationHelper}, under the name
 * its callers use.
 */
public class NotificationHelper extends com.oblatia.framework.notify.NotificationHelper {
    private NotificationHelper() {
    }
}
