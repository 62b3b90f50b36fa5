/*
 * Holds one process-wide exception callback and forwards throwables to it once
 * setExceptionCallback has stored one.
 */
package com.quavolix.anna.client.impl;

public class AnnaManager {

    private static Callback callback;

    public static void handleException(Throwable throwable) {
        // Calls with no callback set, or with a null throwable, are dropped silently.
        if (callback != null && throwable != null) {
            callback.onException(throwable);
        }
    }

    public static void setExceptionCallback(Callback callback) {
        AnnaManager.callback = callback;
    }

    public interface Callback {
        void onException(Throwable throwable);
    }
}
