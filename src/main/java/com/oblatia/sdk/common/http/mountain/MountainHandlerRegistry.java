/*
 * Keeps the single process-wide list of handlers that MountainRequest.execute runs on each request
 * and again on each response.
 */
package com.oblatia.sdk.common.http.mountain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The handlers every mountain request passes, ordered by priority (highest first). */
public class MountainHandlerRegistry {
    private static final MountainHandlerRegistry INSTANCE = new MountainHandlerRegistry();
    private final List<HttpInterceptor> handlers = new ArrayList<HttpInterceptor>();

    public static MountainHandlerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(HttpInterceptor handler) {
        // A handler already present (by equals) is ignored, and the list is re-sorted after every
        // add.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
            Collections.sort(handlers, new Comparator<HttpInterceptor>() {
                @Override
                public int compare(HttpInterceptor a, HttpInterceptor b) {
                    // Comparing b to a gives descending priority. Collections.sort is stable, so
                    // handlers with equal priority keep their registration order.
                    return Integer.compare(b.getPriority(), a.getPriority());
                }
            });
        }
    }

    public synchronized void unregister(HttpInterceptor handler) {
        handlers.remove(handler);
    }

    synchronized List<HttpInterceptor> getHandlers() {
        // Returns a copy, so handlers run outside the lock and may register or unregister others
        // during a request.
        return new ArrayList<HttpInterceptor>(handlers);
    }
}
