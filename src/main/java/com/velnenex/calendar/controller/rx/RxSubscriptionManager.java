package com.velnenex.calendar.controller.rx;

/**
 * The name the screens use for the subscriptions that DisposableManager keeps per key.
 */
public class RxSubscriptionManager {
    private static final RxSubscriptionManager instance = new RxSubscriptionManager();

    public static RxSubscriptionManager getInstance() {
        return instance;
    }

    public void unsubscribe(String key) {
        DisposableManager.getInstance().removeDisposable(key);
    }
}
